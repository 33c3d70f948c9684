/*
 * Starts a QR code scan through QrManager from an Activity held by a lazily created singleton.
 * initScanUtils must set that Activity before scanCode runs, and the result comes back through the
 * library's callback.
 */
package com.telnono.standards.scan;

import android.app.Activity;

import cn.bertsir.zbar.QrManager;

/**
 * 扫一扫
 */
public class ScanUtils {
    private static ScanUtils scanUtils;
    private Activity activity;

    public static ScanUtils getScanUtils() {
        if (scanUtils == null) {
            scanUtils = new ScanUtils();
        }
        return scanUtils;
    }

    public ScanUtils initScanUtils(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void scanCode(QrManager.OnScanResultCallback callback) {
        // Each scan uses the Activity that was set most recently.
        QrManager.getInstance().startScan(activity, callback);
    }
}
