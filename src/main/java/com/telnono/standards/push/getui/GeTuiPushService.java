/*
 * Handles callbacks from the Getui push SDK: a pass-through message's payload becomes a ring
 * played through the app instance, and the client id is stored in the "devInfo" preferences under
 * "GeTuiToken". onReceiveMessageData decodes the payload bytes to text, parses it into
 * GeTuiMsgRespond, and copies four parameter entries into instance fields. It then picks one of
 * five ring assets by exact match on the message title. Title, content and path go to
 * playVoicesLocal. The command and notification callbacks only write to the debug log.
 */
package com.telnono.standards.push.getui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.telnono.standards.MyApp;
import com.telnono.standards.Utils.FileUtils;
import com.telnono.standards.Utils.json.DebugLog;
import com.telnono.standards.Utils.json.JsonUtil;
import com.telnono.standards.bean.GeTuiMsgRespond;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GeTuiPushService extends GTIntentService {

    /**
     * Overwritten by each parsed payload; a key absent from the parameter map sets the field to
     * null.
     */
    private String content;
    private String fileName;
    private String linkUrl;
    private String pathUrl;
    private String title;
    private final String path = FileUtils.getPath() + File.separator + "aVoice" + File.separator;
    /**
     * Resolved once per service instance through the application object, so the app instance must
     * exist before this service is built.
     */
    private SharedPreferences sharedPreferences = MyApp.getAppInstants().getSharedPreferences("devInfo", Context.MODE_PRIVATE);

    private long beforeTime = System.currentTimeMillis();
    private int fastTimes = 0;


    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        // The bytes are decoded with the platform default charset, both here and for the JSON
        // below.
        DebugLog.i("处理透传消息:" + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\nplayload = " + new String(payload));
        String json = new String(payload);
        // An empty payload ends handling with no sound and no error.
        if (!TextUtils.isEmpty(json)) {
            GeTuiMsgRespond geTuiMsgRespond = JsonUtil.parseJsonObject(json, GeTuiMsgRespond.class);
            // A payload that does not parse as GeTuiMsgRespond is dropped silently.
            if (geTuiMsgRespond == null) {
                return;
            }
            // A payload lacking the parameter map is read as one with no parameters.
            Map<String, String> parameter = geTuiMsgRespond.getParameter();
            if (parameter == null) {
                parameter = new HashMap<>();
            }
            // Of these four values, only content and pathUrl are passed on to playback below.
            content = parameter.get("k1");
            linkUrl = parameter.get("k5");
            title = parameter.get("k3");
            pathUrl = parameter.get("k4");
            String msgTitle = geTuiMsgRespond.getTitle();
            DebugLog.i("消息标题:" + msgTitle);
            // Without a title there is no category to match, so nothing plays.
            if (TextUtils.isEmpty(msgTitle)) {
                return;
            }
            // Play the ring that matches the message category
            if (msgTitle.equals("新工单")) {
                DebugLog.i("=========新工单==========");
                MyApp.getAppInstants().playVoicesLocal(msgTitle, content, pathUrl, "ring/xinde.mp3");
            } else if (msgTitle.equals("维修班组")) {
                DebugLog.i("=========维修班组==========");
                MyApp.getAppInstants().playVoicesLocal(msgTitle, content, pathUrl, "ring/weixiubanzu.mp3");
            } else if (msgTitle.equals("工单池")) {
                DebugLog.i("=========工单池==========");
                MyApp.getAppInstants().playVoicesLocal(msgTitle, content, pathUrl, "ring/gongdanchi.mp3");
            } else if (msgTitle.equals("催单")) {
                DebugLog.i("=========催单==========");
                MyApp.getAppInstants().playVoicesLocal(msgTitle, content, pathUrl, "ring/cuidan.mp3");
            } else if (msgTitle.equals("审批")) {
                // Matching is exact and case-sensitive. A title that matches none of the five
                // branches plays nothing. Each asset path is relative, for example
                // "ring/shenpi.mp3".
                DebugLog.i("=========审批==========");
                MyApp.getAppInstants().playVoicesLocal(msgTitle, content, pathUrl, "ring/shenpi.mp3");
            }

        }

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // apply() commits asynchronously and replaces any earlier id, so the preference always
        // holds the most recent client id.
        sharedPreferences.edit().putString("GeTuiToken", clientid).apply();
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage msg) {
        DebugLog.i("各种事件处理回执:" + msg);
    }


    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        DebugLog.i("通知到达1:" + msg.toString());
        DebugLog.i("通知到达2:" + msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        DebugLog.i("通知点击:" + msg);
    }

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }


    private void dealMsg() {
    }

}
