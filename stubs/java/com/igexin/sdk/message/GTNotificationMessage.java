// Stand-in for the GeTui push SDK (not served here): only the members this app calls.
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private String content;

    /**
     * Always null here, as nothing sets it; the SDK fills it.
     */
    public String getContent() { return content; }
}
