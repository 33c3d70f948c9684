package com.telnono.standards.view.ball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnono.standards.MainActivity;
import com.telnono.standards.Utils.DensityUtil;
import com.telnono.standards.Utils.FileUtils;
import com.telnono.standards.Utils.ToastUtil;
import com.telnono.standards.Utils.json.DebugLog;

import java.io.File;

/**
 * 悬浮录音球：点一下开始录音，再点一下停止并上传
 */
public class BallUtils {
    private static BallUtils ballUtils;
    private Context context;
    private TextView ball;
    private MediaRecorder recorder;
    private File recordFile;

    public static BallUtils getBallUtils(Context context) {
        if (ballUtils == null) {
            ballUtils = new BallUtils();
        }
        ballUtils.context = context;
        return ballUtils;
    }

    public void initBall() {
        if (ball != null) {
            return;
        }
        ball = new TextView(context);
        ball.setText("录音");
        ball.setTextColor(Color.WHITE);
        ball.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#E53935"));
        ball.setBackground(circle);
        int size = DensityUtil.dip2px(context, 64);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
        ((Activity) context).addContentView(ball, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private void startRecord() {
        File dir = new File(FileUtils.getPath(), "aVoice");
        dir.mkdirs();
        recordFile = new File(dir, System.currentTimeMillis() + ".mp3");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            ball.setText("停止");
        } catch (Exception e) {
            DebugLog.e("录音失败：" + e.getMessage());
            recorder.release();
            recorder = null;
            ToastUtil.show("录音失败");
        }
    }

    private void stopRecord() {
        recorder.stop();
        recorder.release();
        recorder = null;
        ball.setText("录音");
        ((MainActivity) context).uploadMediaFile(recordFile, false);
    }

    public void closeDesk() {
        if (ball != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
            ball = null;
        }
    }
}
