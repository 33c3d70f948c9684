/*
 * Wraps the four Android log levels under a single tag, and writes only while the SHOW_DEBUG
 * switch is on.
 */
package com.telnono.standards.Utils.json;

import android.util.Log;

/**
 *  * Describe: 统一封装Log输出
 **/
public class DebugLog {

    /**
     * A static boolean defaults to false. Each of the four methods checks this flag before calling
     * Log, so nothing is written until it is set.
     */
    private static boolean SHOW_DEBUG;
    private static String TAG = "DebugLog";

    public static void d(String msg){
        if (SHOW_DEBUG) {
            Log.d(TAG, msg);
        }
    }
    public static void i(String msg){
        if (SHOW_DEBUG) {
            Log.i(TAG, msg);
        }
    }
    public static void w(String msg){
        if (SHOW_DEBUG) {
            Log.w(TAG, msg);
        }
    }
    public static void e(String msg){
        if (SHOW_DEBUG) {
            Log.e(TAG, msg);
        }
    }
}
