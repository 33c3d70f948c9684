// Stand-in for the GeTui push SDK (not served here): only the members this app calls.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private IUserLoggerInterface logger;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("getui_sdk", Context.MODE_PRIVATE);
    }

    public void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            // A random local id is made here, whereas the SDK gets the client id from GeTui's
            // server and reports it through onReceiveClientId.
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        if (logger != null) {
            logger.log("initialize, clientid = " + cid);
        }
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    public String getClientid(Context context) {
        return prefs(context).getString("cid", null);
    }
}
