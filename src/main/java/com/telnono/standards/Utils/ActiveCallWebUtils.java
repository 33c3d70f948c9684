/*
 * Calls global JavaScript functions of the same name in the page loaded in one WebView, passing a
 * single string argument and handing the script's result to a ValueCallback. initWebView must set
 * the WebView on the singleton before any callWeb* method runs. Each public method only picks the
 * function name and defers to callWeb.
 */
package com.telnono.standards.Utils;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.telnono.standards.Utils.json.DebugLog;

import org.json.JSONObject;

/**
 * 主动调用 H5 的 js 方法，方法名与本类的方法同名，参数为字符串
 */
public class ActiveCallWebUtils {
    private static ActiveCallWebUtils activeCallWebUtils;
    /**
     * Last WebView passed to initWebView; every call goes to whichever view is set at that moment.
     */
    private WebView webView;

    public static ActiveCallWebUtils getActiveCallWebUtils() {
        if (activeCallWebUtils == null) {
            activeCallWebUtils = new ActiveCallWebUtils();
        }
        return activeCallWebUtils;
    }

    public ActiveCallWebUtils initWebView(WebView webView) {
        this.webView = webView;
        return this;
    }

    public void callWebAddress(String data, ValueCallback<String> callback) {
        callWeb("callWebAddress", data, callback);
    }

    public void callWebUploadScan(String data, ValueCallback<String> callback) {
        callWeb("callWebUploadScan", data, callback);
    }

    public void callWebUploadVideo(String data, ValueCallback<String> callback) {
        callWeb("callWebUploadVideo", data, callback);
    }

    public void callWebUploadRecord(String data, ValueCallback<String> callback) {
        callWeb("callWebUploadRecord", data, callback);
    }

    public void callWebUploadPhotos(String data, ValueCallback<String> callback) {
        callWeb("callWebUploadPhotos", data, callback);
    }

    private void callWeb(String function, String data, final ValueCallback<String> callback) {
        // Captured now, so a later initWebView does not redirect a call that is already queued.
        final WebView target = webView;
        // JSONObject.quote turns data into a quoted, escaped string literal. For example, data
        // ok"x becomes callWebAddress("ok\"x").
        final String script = function + "(" + JSONObject.quote(data) + ")";
        DebugLog.i("调用H5：" + script);
        // evaluateJavascript must run on the UI thread, so the call is posted to the main looper.
        // Callers may use any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.evaluateJavascript(script, callback);
            }
        });
    }
}
