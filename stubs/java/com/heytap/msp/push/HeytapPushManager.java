// Stand-in for the OPPO HeyTap push SDK (not served here): only the members this app calls.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;

public class HeytapPushManager {
    public static boolean isSupportPush(Context context) {
        String maker = Build.MANUFACTURER;
        return "oppo".equalsIgnoreCase(maker) || "oneplus".equalsIgnoreCase(maker) || "realme".equalsIgnoreCase(maker);
    }

    /**
     * Empty here, unlike the SDK, which resumes push delivery.
     */
    public static void resumePush() {
    }

    public static void pausePush() {
    }
}
