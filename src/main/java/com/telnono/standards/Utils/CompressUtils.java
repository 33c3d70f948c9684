/*
 * Shrinks photos and videos before use. A photo is decoded with a power-of-two sample size and
 * saved again as JPEG in the cache directory; this runs on the calling thread. A video is
 * transcoded through FileUtils into the app storage, and the result comes back through the
 * transcoder's listener. Both report through the small callback interfaces at the end of the file.
 */
package com.telnono.standards.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.telnono.standards.Utils.json.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressUtils {
    /**
     * Bound in pixels for the longest side of a decoded photo.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * 图片压缩为较小的 jpg，放在缓存目录
     */
    public static void compressPhoto(Context context, String path, CompressPhotoCallBack callBack) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side divided by it is at most 1280. For a
        // 4000x3000 photo: 4000/1 is 4000, 4000/2 is 2000, 4000/4 is 1000, so inSampleSize is 4
        // and the bitmap is 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A null bitmap means the file could not be decoded as an image.
        if (bitmap == null) {
            callBack.onFailure("不是图片：" + path);
            return;
        }
        // A timestamped name keeps each result separate; the files stay in the cache directory for
        // the caller.
        File file = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 70 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        } catch (IOException e) {
            callBack.onFailure(e.getMessage());
            return;
        }
        callBack.onSuccess(file);
    }

    /**
     * 视频压缩；压缩失败时返回原视频地址
     */
    public static void compressVideo(Context context, final String path, final CallBack callBack) {
        // Output goes into the aCompressVideo folder under the app storage path.
        FileUtils.compressVideo(context, path, FileUtils.getPath() + "/aCompressVideo/", new PLVideoSaveListener() {
            @Override
            public void onSaveVideoSuccess(String filePath) {
                callBack.onResult(filePath);
            }

            @Override
            public void onSaveVideoFailed(int errorCode) {
                DebugLog.e("视频压缩失败：" + errorCode);
                // Failure and cancellation both fall back to the original path, so onResult gets a
                // usable path in every case and callers need no separate error branch.
                callBack.onResult(path);
            }

            @Override
            public void onSaveVideoCanceled() {
                callBack.onResult(path);
            }

            @Override
            public void onProgressUpdate(float percentage) {
            }
        });
    }

    public interface CompressPhotoCallBack {
        void onSuccess(File file);

        void onFailure(String error);
    }

    public interface CallBack {
        void onResult(String path);
    }
}
