/*
 * Tests the scan call. The scanner reads the newest picture on storage, so a plain picture sends
 * nothing to the page, while a QR code holding A-100 makes the page receive callWebUploadScan with
 * that text.
 */
package com.telnono.standards;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    private static File qr(String text) throws Exception {
        // Each module of the 200×200 ZXing matrix becomes one black or white pixel, and the bitmap
        // is then saved as lossless PNG for the reader.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return PhotoTest.png("qr.png", bitmap);
    }

    @Test
    public void theScannedCodesTextGoesToThePageAndAPictureWithoutACodeGivesNothing() throws Exception {
        MainActivity activity = Start.firstStart(Start.server());
        String before = Start.page(activity).getLastEvaluatedJavascript();
        // Setting lastModified back to 1000 ms makes the QR picture stored later count as the
        // newer one.
        Start.putOnStorage(PhotoTest.picture("plain.png", 200, 200)).setLastModified(1000);
        Start.call(activity, "scan");
        // When no code is found no script runs, so the page's last script is unchanged.
        assertEquals(before, Start.page(activity).getLastEvaluatedJavascript());

        Start.putOnStorage(qr("A-100"));
        Start.call(activity, "scan");
        Start.settle();
        assertEquals("callWebUploadScan(\"A-100\")", Start.page(activity).getLastEvaluatedJavascript());
    }
}
