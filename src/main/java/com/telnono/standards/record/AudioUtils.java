/*
 * Wraps recording actions for a MainActivity. startRecorder hands off to BallUtils to set up its
 * ball view. startRecordVideo requires camera, audio and storage permissions through
 * EasyPermissions. It either requests those permissions and returns, or starts the recorder
 * library's video capture with the caller's result callback.
 */
package com.telnono.standards.record;

import android.Manifest;

import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoRequestOption;
import com.mingyuechunqiu.recordermanager.feature.record.RecorderManagerProvider;
import com.mingyuechunqiu.recordermanager.framework.RMRecordVideoResultCallback;
import com.telnono.standards.MainActivity;
import com.telnono.standards.view.ball.BallUtils;

import pub.devrel.easypermissions.EasyPermissions;

public class AudioUtils {
    public static final int RECORDER_CODE=1001;
    /**
     * All four must be granted together; if any one is missing, the whole request is raised again.
     */
    private static final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity  activity;
    public AudioUtils(MainActivity activity) {
        this.activity = activity;
    }


    public void startRecorder() {
        BallUtils.getBallUtils(activity).initBall();
    }


    public void startRecordVideo(RMRecordVideoResultCallback callback) {
        if (!EasyPermissions.hasPermissions(activity, permissions)) {
            //请求权限
            EasyPermissions.requestPermissions(activity, "请求拍摄", 1, permissions);
            return;
        }
        RecordVideoRequestOption recordVideoRequestOption = new RecordVideoRequestOption();
        // The maximum duration is 10 * 60 = 600 in the option's own unit.
        recordVideoRequestOption.setMaxDuration(10 * 60);
        RecorderManagerProvider.getRecordVideoRequester().startRecordVideo(activity, recordVideoRequestOption, callback);
    }


    public void playRecord(String path) {
    }



    public static final String EXTRA_VIDEO_FILE_PATH = "EXTRA_VIDEO_FILE_PATH";
}
