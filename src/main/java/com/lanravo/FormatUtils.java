package com.lanravo;

import android.content.Context;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Holds utility methods relating to data formatting.
 */
public final class FormatUtils extends AppUtils {

    /**
     * Uses the default locale and is shared without synchronization.
     */
    private static SimpleDateFormat simpleDate = new SimpleDateFormat("MMM d, yyyy");

    private static NumberFormat currencyFormat;

    /**
     * Formats a string using a resource id and optional formatting arguments.
     * 
     * @return the formatted string
     */
    public static String formatString(Context context, int resId, Object ... formatArgs) {
        String localString = context.getResources().getString(resId);
        return String.format(localString, formatArgs);
    }

    public static String digitsOnly(String value) {
        return value != null ? value.replaceAll("\\D", "") : "";
    }

    public static String formatCurrency(double amount) {
        return formatCurrency(amount, true);
    }

    public static String formatCurrency(double amount, boolean removePoint) {
        if (currencyFormat == null) {
            // Always US formatting, for example 12.00 becomes "$12.00".
            currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
        }
        String formattedAmount = currencyFormat.format(amount);
        // Only amounts above 9.99 lose ".00", so 12.00 shows "$12" while 5.00 stays "$5.00".
        if (removePoint && amount > 9.99) {
            formattedAmount = formattedAmount.replaceAll("\\.00", "");
        }
        return formattedAmount;
    }

    /**
     * The tens check catches 11 to 13, so 11 gives "th" and 21 gives "st". Negative input gives
     * negative remainders and ends in "th".
     */
    public static String ordinalSuffix(int i) {
        int j = i % 100;
        int k = i % 10;
        return (j - k == 10) ? "th"
                : k == 1 ? "st"
                        : k == 2 ? "nd"
                                : k == 3 ? "rd" : "th";
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * Formats a prize amount: a positive amount is formatted as currency, otherwise the result is
     * 'z' followed by the ticket count.
     * 
     * @param amount currency amount
     * @param prizeTickets ticket amount
     */
    public static String formatAmount(double amount, int prizeTickets, boolean removePoint) {
        String str;
        // removePoint is ignored and true is always passed. A zero or negative amount gives "z"
        // plus the ticket count, for example "z0".
        if (amount > 0.0D)
            str = formatCurrency(amount, true);
        else
            str = prizeTickets > 0 ? "z" + Integer.toString(prizeTickets) : "z" + Integer.toString(prizeTickets);
        return str;
    }
}
