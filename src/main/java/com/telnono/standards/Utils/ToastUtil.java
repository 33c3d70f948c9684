/*
 * Shows short toasts with the application context from any thread by posting to the main looper;
 * the middle variant centres the toast on the screen.
 */
package com.telnono.standards.Utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.telnono.standards.MyApp;

/**
 * 任意线程可调用，在主线程显示
 */
public class ToastUtil {

    public static void show(String msg) {
        show(msg, false);
    }

    public static void showCustomMiddleToast(String msg) {
        show(msg, true);
    }

    private static void show(final String msg, final boolean middle) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so no Activity is needed; MyApp must have been
                // created by the time this runs.
                Toast toast = Toast.makeText(MyApp.getAppInstants(), msg, Toast.LENGTH_SHORT);
                if (middle) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        });
    }
}
