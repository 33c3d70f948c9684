/*
 * Receives Xiaomi push callbacks. Pass-through and arrived notifications are both read for a
 * title, a content and a link, and a title that matches one of five fixed strings plays the
 * matching bundled ring file through the application instance. The two paths take their k1, k2 and
 * k3 values from different places: pass-through reads the extras map directly, while arrived
 * notifications read one string that is first rewritten into json and parsed. Both then share the
 * same title dispatch. Click callbacks only record the content, topic or alias. Command results
 * are kept in fields, and a successful registration id is saved to the devInfo preferences.
 */
package com.telnono.standards.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telnono.standards.MyApp;
import com.telnono.standards.Utils.json.DebugLog;
import com.telnono.standards.bean.MIUIMessage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

//    小米消息接收处理
public class MIUIMessageReceiver extends PushMessageReceiver {
    private String fileName;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;
    private SharedPreferences sharedPreferences;
    /**
     * Set only when a register command result reports success; once set, every later command
     * result writes it to preferences again.
     */
    private String mRegId;
    private String content;
    private String linkUrl;
    private String title;
    private String pathUrl;
    /**
     * One Gson instance, reused for each arrived notification.
     */
    private Gson gson = new Gson();

//    消息接受回调 透传消息
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.i("小米透传消息", "onReceivePassThroughMessage");
        DebugLog.i("小米透传消息  getContent: "+message.getContent()+"\n getExtra: "+message.getExtra()+"\n getTo: "+message.getCategory()+"\n getMessageId: "+message.getMessageId()+"\n getSentTime: "+message.getTopic()+"\n getDataMap: "+message.getDescription()+"\n getMessageType: "+message.getMessageType()+"\n getTtl: "+message.getAlias()+"\n getToken: "+message.getNotifyId());
        Map<String,String> extra=message.getExtra();

        // The extras map carries the body under k1, a link under k2 and the title under k3; a
        // missing key gives null.
        content=extra.get("k1");
        linkUrl=extra.get("k2");
        title=extra.get("k3");

        DebugLog.i("消息标题:"+title);

        // Without a title there is no ring to choose, so the message ends here.
        if (TextUtils.isEmpty(title)){
            return ;
        }
        // Only exact, case-sensitive matches count, and a title outside these five leaves the
        // message silent; for example, a title of 催单 plays ring/cuidan.mp3.
        if (title.equals("新工单")) {
            DebugLog.i("=========新工单==========");
            // The arguments are title, content, pathUrl and the asset path of the ring to play.
            MyApp.getAppInstants().playVoicesLocal(title,content,pathUrl,"ring/xinde.mp3");
        } else if (title.equals("维修班组")) {
            DebugLog.i("=========维修班组==========");
            MyApp.getAppInstants().playVoicesLocal(title,content,pathUrl,"ring/weixiubanzu.mp3");
        } else if (title.equals("工单池")) {
            DebugLog.i("=========工单池==========");
            MyApp.getAppInstants().playVoicesLocal(title,content,pathUrl,"ring/gongdanchi.mp3");
        } else if (title.equals("催单")) {
            DebugLog.i("=========催单==========");
            MyApp.getAppInstants().playVoicesLocal(title,content,pathUrl,"ring/cuidan.mp3");
        } else if (title.equals("审批")) {
            DebugLog.i("=========审批==========");
            MyApp.getAppInstants().playVoicesLocal(title,content,pathUrl,"ring/shenpi.mp3");
        }

    }


    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        DebugLog.i("==MIUIMessageReceiver====onNotificationMessageClicked======== MiPushMessage:"+message.getTitle());
        mMessage = message.getContent();
        // Topic wins over alias: the alias is recorded only when the message has no topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

    }


    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

        // On this path the data arrives as one string under the extras key message, not as
        // separate k1 to k3 keys.
        String messageStr=message.getExtra().get("message");
        // A notification whose extra has no "message" key carries nothing to read and is skipped.
        if (messageStr == null) {
            return;
        }
//        将 Message(k=v) 格式的字符串转换成 json 后再解析
        String json= messageStr.replace("(","{").replace(")","}").replace("=",":").replaceFirst("^Message","");

        // Worked example: Message(data=(k1=a, k3=审批)) becomes {data:{k1:a, k3:审批}} once brackets
        // turn into braces, equals signs turn into colons and the leading Message is cut; names
        // and values stay unquoted.
        DebugLog.i("==MIUIMessageReceiver====onNotificationMessageArrived======== MiPushMessage3:"+json);
        MIUIMessage miuiMessage;
        try {
            miuiMessage= gson.fromJson(json,MIUIMessage.class);
        } catch (JsonSyntaxException e) {
            // 内容里的符号让它不能按 json 读出，跳过该消息
            DebugLog.i("==MIUIMessageReceiver====onNotificationMessageArrived======== 无法解析:"+e.getMessage());
            return;
        }
        // A message with no data part (or an empty string) has nothing to read and is skipped.
        if (miuiMessage == null || miuiMessage.getData() == null) {
            return;
        }
        // The same layout as the pass-through path (k1 body, k2 link, k3 title), read here from
        // the parsed data object instead of the extras map.
        content=miuiMessage.getData().getK1();
        linkUrl=miuiMessage.getData().getK2();
        title=miuiMessage.getData().getK3();

        DebugLog.i("==MIUIMessageReceiver====onNotificationMessageArrived======== k1:"+content);
        DebugLog.i("==MIUIMessageReceiver====onNotificationMessageArrived======== k2:"+linkUrl);
        DebugLog.i("==MIUIMessageReceiver====onNotificationMessageArrived======== k3:"+title);
        DebugLog.i("消息标题:"+title);

        // From here the dispatch matches onReceivePassThroughMessage: an empty title stops, and
        // the five known titles each pick a ring file.
        if (TextUtils.isEmpty(title)){
            return ;
        }
        if (title.equals("新工单")) {
            DebugLog.i("=========新工单==========");
            MyApp.getAppInstants().playVoicesLocal(title,content,pathUrl,"ring/xinde.mp3");
        } else if (title.equals("维修班组")) {
            DebugLog.i("=========维修班组==========");
            MyApp.getAppInstants().playVoicesLocal(title,content,pathUrl,"ring/weixiubanzu.mp3");
        } else if (title.equals("工单池")) {
            DebugLog.i("=========工单池==========");
            MyApp.getAppInstants().playVoicesLocal(title,content,pathUrl,"ring/gongdanchi.mp3");
        } else if (title.equals("催单")) {
            DebugLog.i("=========催单==========");
            MyApp.getAppInstants().playVoicesLocal(title,content,pathUrl,"ring/cuidan.mp3");
        } else if (title.equals("审批")) {
            DebugLog.i("=========审批==========");
            MyApp.getAppInstants().playVoicesLocal(title,content,pathUrl,"ring/shenpi.mp3");
        }

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        DebugLog.i("==MIUIMessageReceiver====onCommandResult======== MiPushMessage:"+message.getCategory());
        DebugLog.i("onCommandResult is called. " + message.toString());
        // Each command result carries its name and arguments; a result code of 0 is treated as
        // success, and only then is the first argument kept.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Assumes a successful register result has at least one argument, the registration
                // id.
                mRegId = arguments.get(0);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = arguments.get(0);
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = arguments.get(0);
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = arguments.get(0);
            }
        }
        DebugLog.i("==MIUIMessageReceiver====onCommandResult======== mRegId:"+mRegId);
        DebugLog.i("==MIUIMessageReceiver====onCommandResult======== mAlias:"+mAlias);
        DebugLog.i("==MIUIMessageReceiver====onCommandResult======== mAccount:"+mAccount);
        DebugLog.i("==MIUIMessageReceiver====onCommandResult======== mTopic:"+mTopic);

//        存储本机的推送id
        sharedPreferences =context.getSharedPreferences("devInfo", Context.MODE_PRIVATE);
        // Only a register result carries the id; other commands keep the stored one.
        if (mRegId != null) {
            sharedPreferences.edit().putString("MIUI_PUSH_ID",mRegId).apply();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

        // Only logs the registration result; storing the id happens in onCommandResult, on a
        // successful register command.
        DebugLog.i("==MIUIMessageReceiver====onReceivePassThroughMessage======== MiPushMessage:"+message.getCategory());
        DebugLog.i("==MIUIMessageReceiver====onReceivePassThroughMessage======== MiPushMessage:"+message.getReason());
        DebugLog.i("==MIUIMessageReceiver====onReceivePassThroughMessage======== MiPushMessage:"+message.getCommand());
        DebugLog.i("==MIUIMessageReceiver====onReceivePassThroughMessage======== MiPushMessage:"+message.getAutoMarkPkgs());
        DebugLog.i("==MIUIMessageReceiver====onReceivePassThroughMessage======== MiPushMessage:"+message.getResultCode());
        DebugLog.i("==MIUIMessageReceiver====onReceivePassThroughMessage======== MiPushMessage:"+message.getCommandArguments());
    }

}
