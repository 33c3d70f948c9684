/*
 * Receives vivo push callbacks. A new registration id is saved as vivoToken in the devInfo
 * preferences and announced in a toast. Pass-through messages are shown in a toast and logged,
 * with no further handling.
 */
package com.telnono.standards.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnono.standards.Utils.ToastUtil;
import com.telnono.standards.Utils.json.DebugLog;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    @Override
    public void onReceiveRegId(Context context, String regId) {
        DebugLog.d("vivo onReceiveRegId= " + regId);

        SharedPreferences preferences =context.getSharedPreferences("devInfo", Context.MODE_PRIVATE);

        // Each new id overwrites the previous token, and apply writes asynchronously.
        preferences.edit().putString("vivoToken", regId).apply();
        ToastUtil.show("vivo推送成功注册 ID:"+regId);
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage unvarnishedMessage) {
        // The base handling runs before the message is shown.
        super.onTransmissionMessage(context, unvarnishedMessage);
        ToastUtil.show("vivo-收到透传通知： "+unvarnishedMessage.getMessage());

        DebugLog.i("vivo-收到透传通知 getMessage= "+unvarnishedMessage.getMessage());

    }

}
