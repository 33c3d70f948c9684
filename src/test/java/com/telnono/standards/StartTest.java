/*
 * Follows the launch sequence. A first launch shows the privacy dialog, and agreeing opens the
 * environment dialog. After firstStart saves an address, each later launch loads that address's
 * index.html with no dialog showing, or the pathUrl extra when the intent carries one.
 */
package com.telnono.standards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebSettings;

import com.telnono.standards.dialog.CommonFullScreenDialog;
import com.telnono.standards.dialog.PrivacyUserProtocalDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunAsksForPrivacyThenTheEnvironmentAndLaterRunsLoadTheSavedOrPushedPage() throws Exception {
        MainActivity first = Start.launch(new Intent());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyUserProtocalDialog);
        Start.tap(first, "同意");
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonFullScreenDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        String server = Start.server();
        Start.firstStart(server);
        MainActivity later = Start.launch(new Intent());
        assertEquals(server + "/index.html", Start.page(later).getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Mixed content is never allowed, so a page served over https cannot load http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, Start.webView(later).getSettings().getMixedContentMode());

        // A pathUrl extra, like the one a push notification sets, replaces the saved page.
        MainActivity pushed = Start.launch(new Intent().putExtra("pathUrl", server + "/files/order.html"));
        assertEquals(server + "/files/order.html", Start.page(pushed).getLastLoadedUrl());
    }
}
