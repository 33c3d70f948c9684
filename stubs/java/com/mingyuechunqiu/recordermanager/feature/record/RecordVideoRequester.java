// Stand-in for RecorderManager's recorder (not served here): no camera here, so the newest video (.mp4 .3gp, by lastModified) already in the DCIM folder is taken as the recording.
package com.mingyuechunqiu.recordermanager.feature.record;

import android.media.MediaMetadataRetriever;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoRequestOption;
import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoResultInfo;
import com.mingyuechunqiu.recordermanager.data.exception.RecorderManagerException;
import com.mingyuechunqiu.recordermanager.framework.RMRecordVideoResultCallback;

import java.io.File;

public class RecordVideoRequester {
    /**
     * The option is ignored and the callback fires before this method returns, whereas the library
     * opens its recording screen and reports once the user finishes.
     */
    public void startRecordVideo(FragmentActivity activity, RecordVideoRequestOption option,
                                 RMRecordVideoResultCallback callback) {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        File newest = null;
        for (File f : files == null ? new File[0] : files) {
            String n = f.getName().toLowerCase();
            if (f.isFile() && (n.endsWith(".mp4") || n.endsWith(".3gp"))
                    && (newest == null || f.lastModified() > newest.lastModified())) {
                newest = f;
            }
        }
        if (newest == null) {
            callback.onFailure(new RecorderManagerException(1, "no video on the device's storage"));
            return;
        }
        callback.onResponseRecordVideoResult(new RecordVideoResultInfo(duration(newest), newest.getAbsolutePath()));
    }

    private static int duration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
