/*
 * Throttles repeated taps through one static timestamp shared by both methods, so a call to either
 * one affects the other.
 */
package com.selvalin.entity;

public class CommonUtils {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // E.g. last accepted at 1000 ms, call at 1500: gap 500 is under 800, so it returns true
        // without updating.
        if ( 0 < timeD  && timeD < 800 ) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    public static boolean isfastClick(int millis) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < millis) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
