// Stand-in for the zbar scanner (not served here): no camera here, so what it sees is the newest picture (.jpg .jpeg .png, by lastModified) already in the DCIM folder, read for a QR code with ZXing.
package cn.bertsir.zbar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.bertsir.zbar.Qr.ScanResult;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

public class QrManager {
    private static final QrManager INSTANCE = new QrManager();

    public interface OnScanResultCallback {
        void onScanSuccess(ScanResult result);
    }

    public static QrManager getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike the real scanner, which opens a camera activity and calls back later, this stub calls
     * onScanSuccess before returning. With no picture or no code it returns without any callback.
     */
    public void startScan(Activity activity, OnScanResultCallback callback) {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        File newest = null;
        for (File f : files == null ? new File[0] : files) {
            String n = f.getName().toLowerCase();
            if (f.isFile() && (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png"))
                    && (newest == null || f.lastModified() > newest.lastModified())) {
                newest = f;
            }
        }
        Bitmap bitmap = newest == null ? null : BitmapFactory.decodeFile(newest.getAbsolutePath());
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        ScanResult result = new ScanResult();
        try {
            result.content = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            return;
        }
        callback.onScanSuccess(result);
    }
}
