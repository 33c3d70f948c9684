/*
 * Handles incoming push data messages. The base service processes each one first, then the content
 * and extra strings are logged and shown in a toast; nothing is parsed or stored.
 */
package com.telnono.standards.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.telnono.standards.Utils.ToastUtil;
import com.telnono.standards.Utils.json.DebugLog;

public class OppoNotificationPushMessageService extends DataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);
        String content = message.getContent();
        String extra = message.getDataExtra();
        DebugLog.i("oppo 收到消息 DataMessageCallbackService "+" getContent: "+content+"\n getExtra: "+ extra);
        ToastUtil.show("oppo 接收消息成功 DataMessageCallbackService getContent："+content+"\n getExtra: "+ extra);

    }
}
