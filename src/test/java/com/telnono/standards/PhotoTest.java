/*
 * Tests the photo call and compressPhoto with native graphics mode, so bitmaps are really encoded
 * and decoded. picture fills a bitmap with a single colour and png writes any bitmap to the cache
 * directory; both are reused by ScanTest and PrinterTest. Without camera permission the photo call
 * only shows a toast. With that permission, two pictures chosen from the album are uploaded as jpg
 * and the page is told.
 */
package com.telnono.standards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.telnono.standards.Utils.CompressUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    static File picture(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return png(name, bitmap);
    }

    static File png(String name, Bitmap bitmap) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored and the file keeps the exact
            // pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void albumPicturesAreCompressedUploadedWithThePagesFieldsAndHandedToThePage() throws Exception {
        MainActivity activity = Start.firstStart(Start.server());
        Start.call(activity, "photo", "{\"applyId\":\"7\",\"token\":\"t\"}");
        // No permission has been granted yet, so this first call ends with the toast.
        assertEquals("应用未打开相机权限与存储权限", ShadowToast.getTextOfLatestToast());

        Start.putOnStorage(picture("a.png", 40, 30));
        Start.putOnStorage(picture("b.png", 40, 30));
        shadowGrant(Manifest.permission.CAMERA);
        Start.call(activity, "photo", "{\"applyId\":\"7\",\"token\":\"t\"}");
        Start.tap(activity, "从相册选择");
        // Each upload is kept under a name of 7_, digits and .jpg, so two matching names mean both
        // PNG pictures went up as JPEG.
        Start.waitFor("two uploads", () -> Start.serverFiles().list((dir, name) -> name.matches("7_\\d+\\.jpg")).length == 2);
        assertTrue(MediaTest.stored("7", "jpg")[1].contains("\"filesType\":\"jpg\",\"id\":\"7\",\"token\":\"t\""));
        Start.waitFor("the page told", () -> String.valueOf(Start.page(activity).getLastEvaluatedJavascript()).startsWith("callWebUploadPhotos("));
        // The script handed to the page must contain 7_, the prefix of the kept names.
        assertTrue(Start.page(activity).getLastEvaluatedJavascript().contains("7_"));
    }

    private static void shadowGrant(String permission) {
        // Grants a single runtime permission to the application under test.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    @Test
    public void compressPhotoMakesASmallerJpegAndRejectsAFileThatIsNoPicture() throws Exception {
        // Success and failure each get their own slot, so the two cases can be checked separately.
        final File[] result = new File[1];
        final String[] error = new String[1];
        CompressUtils.CompressPhotoCallBack callBack = new CompressUtils.CompressPhotoCallBack() {
            @Override
            public void onSuccess(File file) {
                result[0] = file;
            }

            @Override
            public void onFailure(String message) {
                error[0] = message;
            }
        };
        // A 3000×2000 picture is far above 1280, so the width check shows the image was scaled
        // down and not just re-encoded.
        CompressUtils.compressPhoto(RuntimeEnvironment.getApplication(), picture("big.png", 3000, 2000).getPath(), callBack);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, filling outMimeType and outWidth without
        // decoding the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result[0].getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertTrue(options.outWidth <= 1280);

        // Text saved under a .jpg name cannot be decoded, and the failure message must name the
        // file.
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.jpg");
        Files.write(text.toPath(), "not a picture".getBytes("UTF-8"));
        CompressUtils.compressPhoto(RuntimeEnvironment.getApplication(), text.getPath(), callBack);
        assertTrue(error[0].contains("note.jpg"));
    }
}
