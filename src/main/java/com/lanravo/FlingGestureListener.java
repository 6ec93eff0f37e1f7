/*
 * Treats a fling as a swipe only when it travels mostly along one axis: at least 150 px along it,
 * less than 100 px across it, and at least 100 px/s of velocity along it.
 */
package com.lanravo;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static int longDistance = 150;
    private static int shortDistance = 100;
    private static int velocityThreshold = 100;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Either event can be null, and then the fling is not consumed.
        if (e1 == null || e2 == null) {
            return false;
        }

        // Get swipe delta value in x axis.
        float deltaX = e2.getX() - e1.getX();

        // Get swipe delta value in y axis.
        float deltaY = e1.getY() - e2.getY();

        // vertical swipe
        if (Math.abs(deltaX) < shortDistance && Math.abs(velocityY) >= velocityThreshold && Math.abs(deltaY) >= longDistance) {

            return true;
        }

        // horizontal swipe
        if (Math.abs(deltaY) < shortDistance && Math.abs(velocityX) >= velocityThreshold && Math.abs(deltaX) >= longDistance) {

            return true;
        }

        // A diagonal fling fails both tests and is not consumed. For example, 120 px across and
        // 160 px along fails because 120 is not under 100 and 160 is not under 100.
        return false;

    }

    protected static void reset() {
    }

}
