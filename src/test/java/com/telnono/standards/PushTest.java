package com.telnono.standards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.telnono.standards.push.MIUIMessageReceiver;
import com.telnono.standards.push.getui.GeTuiPushService;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void listen() {
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    private DataSource ring(String name) throws Exception {
        return DataSource.toDataSource("asset@" + app.getAssets().openFd("ring/" + name).getStartOffset());
    }

    private void geTui(String title) {
        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload(("{\"title\":\"" + title + "\",\"content\":\"c\",\"payloadData\":{\"id\":\"1\",\"type\":\"t\",\"isSpeech\":\"1\"},"
                + "\"parameter\":{\"k1\":\"内容\",\"k4\":\"http://127.0.0.1:1/order\"}}").getBytes());
        Robolectric.buildService(GeTuiPushService.class).create().get().onReceiveMessageData(app, message);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aGeTuiMessagePlaysTheRingOfItsTitleAndItsNotificationOpensItsPage() throws Exception {
        geTui("新工单");
        assertEquals(ring("xinde.mp3"), played.get(0));
        Notification notification = notifications().get(0);
        assertEquals("新工单", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("内容", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/order", open.getStringExtra("pathUrl"));

        geTui("催单");
        assertEquals(ring("cuidan.mp3"), played.get(1));
        geTui("其他");
        assertEquals(2, played.size());
        assertEquals(2, notifications().size());
    }

    @Test
    public void xiaomiPassThroughAndArrivedMessagesPlayTheRingOfTheirTitle() throws Exception {
        MiPushMessage passThrough = new MiPushMessage();
        Map<String, String> extra = new HashMap<>();
        extra.put("k1", "a");
        extra.put("k3", "工单池");
        passThrough.setExtra(extra);
        new MIUIMessageReceiver().onReceivePassThroughMessage(app, passThrough);
        assertEquals(ring("gongdanchi.mp3"), played.get(0));

        MiPushMessage arrived = new MiPushMessage();
        Map<String, String> message = new HashMap<>();
        message.put("message", "Message(data=(k1=a,k2=b,k3=审批))");
        arrived.setExtra(message);
        new MIUIMessageReceiver().onNotificationMessageArrived(app, arrived);
        assertEquals(ring("shenpi.mp3"), played.get(1));
    }

    @Test
    public void theClientIdIsKeptAndGetDevPushIdHandsItToThePage() throws Exception {
        Robolectric.buildService(GeTuiPushService.class).create().get().onReceiveClientId(app, "cid-1");
        assertEquals("cid-1", app.getSharedPreferences("devInfo", 0).getString("GeTuiToken", null));

        MainActivity activity = Start.firstStart(Start.server());
        JSONObject answer = new JSONObject((String) Start.call(activity, "getDevPushId"));
        assertEquals(PushManager.getInstance().getClientid(app), answer.getString("pushToken"));
        assertEquals("robolectric", answer.getString("manufacturer"));
    }
}
