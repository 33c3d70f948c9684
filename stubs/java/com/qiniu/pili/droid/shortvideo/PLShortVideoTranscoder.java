// Stand-in for the Qiniu short-video transcoder (not served here): no codec here, so the output is a byte copy of the input (size and bitrate are not applied), done synchronously.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class PLShortVideoTranscoder {
    private final String srcFilePath;
    private final String dstFilePath;

    public PLShortVideoTranscoder(Context context, String srcFilePath, String dstFilePath) {
        this.srcFilePath = srcFilePath;
        this.dstFilePath = dstFilePath;
    }

    public boolean transcode(int width, int height, int bitrate, PLVideoSaveListener listener) {
        File src = new File(srcFilePath);
        File dst = new File(dstFilePath);
        if (!src.isFile()) {
            listener.onSaveVideoFailed(1);
            return false;
        }
        try {
            if (dst.getParentFile() != null) {
                dst.getParentFile().mkdirs();
            }
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            listener.onSaveVideoFailed(2);
            return false;
        }
        // One progress report at 1 here; the SDK reports progress repeatedly while encoding.
        listener.onProgressUpdate(1f);
        listener.onSaveVideoSuccess(dstFilePath);
        return true;
    }
}
