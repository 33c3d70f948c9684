/*
 * Drives MainActivity through its address-entry flow with the Start helpers. Each run launches the
 * activity, agrees to the privacy dialog, types an address, confirms, and lets pending work finish
 * before checking results. The tests cover a reachable address, which is loaded, passed to the
 * page through callWebAddress and saved. They also cover a malformed or unreachable address, which
 * only raises a toast, the isValid rule by itself, and the changeEnv, clearCaches and back-key
 * paths of a running activity. Methods the page calls on the activity are reached by name through
 * Start.call.
 */
package com.telnono.standards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.telnono.standards.Utils.FileUtils;
import com.telnono.standards.dialog.CommonFullScreenDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentTest {

    @Test
    public void aGoodAddressLoadsTheServersPageHandsItsAddressToThePageAndIsSaved() throws Exception {
        String server = Start.server();
        MainActivity activity = Start.launch(new Intent());
        Start.tap(activity, "同意");
        Start.type(server);
        Start.tap(activity, "确定");
        Start.settle();

        assertEquals(server + "/index.html", Start.page(activity).getLastLoadedUrl());
        // The address goes through JSONObject.quote, so the script receives it as a JSON string
        // literal with its quotes and escapes.
        assertEquals("callWebAddress(" + org.json.JSONObject.quote(server) + ")", Start.page(activity).getLastEvaluatedJavascript());
        // The dialog is still up after the page loads, and it closes only once the page has
        // answered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Start.answerPage(activity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // getEnvAddress returns the saved address inside JSON text under the key object, so the
        // check looks for that fragment rather than the whole value.
        assertTrue(((String) Start.call(activity, "getEnvAddress")).contains("\"object\":\"" + server + "\""));
    }

    @Test
    public void aBadOrRefusedAddressGetsAToastAndNothingIsSaved() throws Exception {
        MainActivity activity = Start.launch(new Intent());
        Start.tap(activity, "同意");
        Start.type("abc");
        Start.tap(activity, "确定");
        Start.settle();
        assertEquals("请输入正确的地址!", ShadowToast.getTextOfLatestToast());

        int port;
        // Binding to port 0 lets the system pick a free port. Closing the socket at once leaves a
        // port where nothing listens, so the connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The count is taken before the attempt so that waitFor can spot the new failure toast,
        // whose text is the same as the one already shown for abc.
        int toasts = ShadowToast.shownToastCount();
        Start.type("http://127.0.0.1:" + port);
        Start.tap(activity, "确定");
        Start.waitFor("the failure toast", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("请输入正确的地址!", ShadowToast.getTextOfLatestToast());
        // A refused address leaves no page load, no env file and an empty answer from
        // getEnvAddress.
        assertNull(Start.page(activity).getLastLoadedUrl());
        assertFalse(FileUtils.isEnvFileExist());
        assertEquals("", Start.call(activity, "getEnvAddress"));
    }

    @Test
    public void anAddressNeedsAValidUrlWithAPortOfTwoDigitsOrMore() {
        // 8080 and 443 have two or more digits and pass, while the single-digit port 8 fails just
        // like the text abc.
        assertTrue(CommonFullScreenDialog.isValid("http://127.0.0.1:8080"));
        assertTrue(CommonFullScreenDialog.isValid("https://example.com:443"));
        assertFalse(CommonFullScreenDialog.isValid("abc"));
        assertFalse(CommonFullScreenDialog.isValid("http://127.0.0.1:8"));
    }

    @Test
    public void changeEnvOffersCancelClearCachesEmptiesTheCacheAndReloadsAndBackGoesBackInThePageWhichForeignLinksLeave() throws Exception {
        MainActivity activity = Start.firstStart(Start.server());

        Start.call(activity, "changeEnv");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // When the dialog is opened again through changeEnv, it shows its cancel control, so 取消
        // can close it.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_cancel).getVisibility());
        Start.tap(activity, "取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A file placed in the cache directory must be gone after clearCaches, and the web view
        // must have been reloaded exactly once.
        File cached = new File(activity.getCacheDir(), "page.cache");
        assertTrue(cached.createNewFile());
        Start.call(activity, "clearCaches");
        assertFalse(cached.exists());
        assertEquals(1, Start.page(activity).getReloadInvocations());

        // server holds the URL loaded at first start. The two follows show that a link under it
        // loads in the web view, while a foreign host is handed to another activity through an
        // intent.
        String server = Start.page(activity).getLastLoadedUrl();
        Start.follow(activity, server + "/files/order.html");
        Start.follow(activity, "http://example.com/x");
        assertEquals(server + "/files/order.html", Start.page(activity).getLastLoadedUrl());
        assertEquals("http://example.com/x", shadowOf(activity).getNextStartedActivity().getDataString());
        // The first back press steps back in the web view and keeps the activity. With no history
        // left, the second press finishes the activity.
        back(activity);
        assertEquals(server, Start.webView(activity).getUrl());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends both halves of a back press, down then up, as a real key press does.
     */
    private static void back(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
