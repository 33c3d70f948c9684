/*
 * Keeps the running Application in a static field so helpers without a Context can reach it, and
 * posts local alerts that play a sound from the assets and then show a notification.
 * getAppInstants returns null until onCreate has run. Tapping an alert opens MainActivity with the
 * page path in the pathUrl extra.
 */
package com.telnono.standards;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;

import com.telnono.standards.Utils.json.DebugLog;

public class MyApp extends Application {
    /**
     * Channel id used for every notification posted here; on Android O and later, creating a
     * channel whose id already exists does not add a second channel.
     */
    private static final String CHANNEL_ID = "push";
    private static MyApp appInstants;

    public static MyApp getAppInstants() {
        return appInstants;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here so static helpers such as ToastUtil and FileUtils can get the application
        // context.
        appInstants = this;
    }

    /**
     * 播放本地铃声，并显示通知，点击通知打开 pathUrl 页面
     */
    public void playVoicesLocal(String title, String content, String pathUrl, String ring) {
        try {
            // ring is a path inside the app's assets. Any failure from here to start() skips only
            // the sound.
            AssetFileDescriptor fd = getAssets().openFd(ring);
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases the player when playback ends; each call builds its own player, so
                    // alerts that overlap each play their own sound.
                    mp.release();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            // A sound failure is only logged, and the notification below is still posted.
            DebugLog.e("铃声播放失败：" + e.getMessage());
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("pathUrl", pathUrl);
        // CLEAR_TOP removes activities stacked above an existing MainActivity. NEW_TASK allows the
        // launch from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The current time cast to int is both the notification id and the request code. Each
        // alert therefore gets its own entry and its own PendingIntent, instead of replacing the
        // previous one.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
