/*
 * Turns numbers into short decimal text: at most five fraction digits and no trailing zeros, with
 * extra digits cut off rather than rounded on API 9 and later. formatObject parses an object's
 * string form before formatting it.
 */
package com.lanravo;

import android.os.Build;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public final class DecimalFormatter {

    private static DecimalFormat decimalFormat = new DecimalFormat("0.#####");

    public static String format(double unformattedNumber) {
        // Below API 9 the format keeps its default half-even rounding. With DOWN, 1.2345678 gives
        // "1.23456"; half-even would give "1.23457". A value of 3.0 gives "3".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
        }
        return decimalFormat.format(unformattedNumber);
    }

    public static String formatObject(Object object) {
        if (object == null) {
            return "Unknown";
        }
        String formattedScore;
        String unformattedGameScore = String.valueOf(object);
        if (unformattedGameScore == null) {
            formattedScore = "Unknown";
        } else {
            // Non-numeric text throws NumberFormatException here. An Integer 7 gives "7", and a
            // null object gives "Unknown" earlier.
            double unformattedscore = Double.valueOf(unformattedGameScore);
            formattedScore = format(unformattedscore);
        }
        return formattedScore;
    }
}
