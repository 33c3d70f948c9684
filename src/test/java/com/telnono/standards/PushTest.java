/*
 * Tests the push receivers of several services. Each message is fed in through Start.push, and the
 * test checks the ring paths recorded by Start.listenToRings and the notifications shown. The
 * title chooses the ring, and a title with no ring of its own plays nothing. GeTui messages also
 * post a notification whose intent opens MainActivity at the pathUrl from the message. GeTui,
 * Xiaomi and vivo registration ids are kept in the devInfo preferences, and oppo and vivo messages
 * are echoed in toasts.
 */
package com.telnono.standards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.telnono.standards.push.MIUIMessageReceiver;
import com.telnono.standards.push.getui.GeTuiPushService;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * JUnit makes a new instance for each test method, so these fields are rebuilt and played
     * starts empty every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> played = Start.listenToRings();

    private void geTui(String title) {
        // In the parameter object, k1 becomes the notification text and k4 the page address that
        // the notification opens.
        Start.push("getui", "{\"title\":\"" + title + "\",\"content\":\"c\",\"payloadData\":{\"id\":\"1\",\"type\":\"t\",\"isSpeech\":\"1\"},"
                + "\"parameter\":{\"k1\":\"内容\",\"k4\":\"http://127.0.0.1:1/order\"}}");
    }

    @Test
    public void aGeTuiMessagePlaysTheRingOfItsTitleAndItsNotificationOpensItsPage() throws Exception {
        geTui("新工单");
        // played holds asset paths in the order the rings were played.
        assertEquals("ring/xinde.mp3", played.get(0));
        Notification notification = Start.notifications().get(0);
        assertEquals("新工单", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("内容", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/order", open.getStringExtra("pathUrl"));

        geTui("催单");
        assertEquals("ring/cuidan.mp3", played.get(1));
        geTui("其他");
        // A title with no ring adds neither a sound nor a notification, so both counts stay at
        // two.
        assertEquals(2, played.size());
        assertEquals(2, Start.notifications().size());
    }

    @Test
    public void xiaomiPassThroughAndArrivedMessagesPlayTheRingOfTheirTitle() throws Exception {
        // Xiaomi messages are text split by |, and the last part is the title that picks the ring,
        // so 工单池 and 审批 each pick their own file.
        Start.push("xiaomi", "a||工单池");
        assertEquals("ring/gongdanchi.mp3", played.get(0));
        Start.push("xiaomi-arrived", "a|b|审批");
        assertEquals("ring/shenpi.mp3", played.get(1));
    }

    @Test
    public void messagesMissingTheirPartsOrWithOddWordsDoNotStopTheReceiversAndOtherCommandsKeepTheXiaomiId() throws Exception {
        // A GeTui message with nothing but a title still plays its ring.
        Start.push("getui", "{\"title\":\"审批\"}");
        assertEquals("ring/shenpi.mp3", played.get(0));

        // Each of these calls must return without throwing. The message whose first part is
        // NewMessage must still show it as a notification's text.
        new MIUIMessageReceiver().onNotificationMessageArrived(app, new MiPushMessage());
        MiPushMessage noData = new MiPushMessage();
        noData.getExtra().put("message", "Message(topic=t)");
        new MIUIMessageReceiver().onNotificationMessageArrived(app, noData);
        Start.push("xiaomi-arrived", "a|http://127.0.0.1:1/order|催单");
        Start.push("xiaomi-arrived", "NewMessage|b|审批");
        // Each text is followed by |, so the check finds NewMessage as a whole text.
        String shown = "";
        for (Notification notification : Start.notifications()) {
            shown += notification.extras.getString(Notification.EXTRA_TEXT) + "|";
        }
        assertTrue(shown.contains("NewMessage|"));

        // register stores its argument as MIUI_PUSH_ID, and the later set-alias command must leave
        // it at r1.
        xiaomiCommand("register", "r1");
        xiaomiCommand("set-alias", "a1");
        assertEquals("r1", app.getSharedPreferences("devInfo", 0).getString("MIUI_PUSH_ID", null));
    }

    private void xiaomiCommand(String command, String argument) {
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.setCommand(command);
        message.setCommandArguments(Collections.singletonList(argument));
        new MIUIMessageReceiver().onCommandResult(app, message);
    }

    @Test
    public void oppoAndVivoMessagesAreShownInAToastAndVivosRegistrationIdIsKept() throws Exception {
        Start.push("oppo", "c|e");
        // Idling the main looper runs the posted toast before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("oppo 接收消息成功 DataMessageCallbackService getContent：c\n getExtra: e", ShadowToast.getTextOfLatestToast());
        Start.push("vivo", "m");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("vivo-收到透传通知： m", ShadowToast.getTextOfLatestToast());
        Start.push("vivo-regid", "r1");
        // The vivo registration id is kept under vivoToken.
        assertEquals("r1", app.getSharedPreferences("devInfo", 0).getString("vivoToken", null));
    }

    @Test
    public void theClientIdIsKeptAndGetDevPushIdHandsItToThePage() throws Exception {
        // Robolectric builds and creates the service, and onReceiveClientId is then called on it
        // directly.
        Robolectric.buildService(GeTuiPushService.class).create().get().onReceiveClientId(app, "cid-1");
        assertEquals("cid-1", app.getSharedPreferences("devInfo", 0).getString("GeTuiToken", null));

        MainActivity activity = Start.firstStart(Start.server());
        JSONObject answer = new JSONObject((String) Start.call(activity, "getDevPushId"));
        // getDevPushId answers with a JSON object. pushToken must equal the client id PushManager
        // reports, and manufacturer is robolectric, the value Robolectric's Build reports.
        assertEquals(PushManager.getInstance().getClientid(app), answer.getString("pushToken"));
        assertEquals("robolectric", answer.getString("manufacturer"));
    }
}
