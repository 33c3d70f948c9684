/*
 * Handles push data messages on the compatible callback base. It hands the base the application
 * context, then logs the message content and extra string and shows both in a toast.
 */
package com.telnono.standards.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.telnono.standards.Utils.ToastUtil;
import com.telnono.standards.Utils.json.DebugLog;

public class OppoPushMessageService extends CompatibleDataMessageCallbackService {
    private String fileName;
    private String content;
    private String linkUrl;
    private String title;
    private String pathUrl;

    @Override
    public void processMessage(Context context, DataMessage message) {
        // The base call receives the application context rather than the service context that was
        // passed in.
        super.processMessage(context.getApplicationContext(), message);
        // A local variable that hides the content field, so the field stays untouched.
        String content = message.getContent();
        String extra = message.getDataExtra();

        DebugLog.i("oppo 收到消息 CompatibleDataMessageCallbackService "+" getContent: "+content+"\n getExtra: "+ extra);
        ToastUtil.show("oppo 接收消息成功 CompatibleDataMessageCallbackService getContent："+content+"\n getExtra: "+ extra);

    }
}
