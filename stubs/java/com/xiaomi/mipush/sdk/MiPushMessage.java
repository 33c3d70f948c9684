// Stand-in for the Xiaomi MiPush SDK (not served here): only the members this app calls.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
    private String content;
    private Map<String, String> extra = new HashMap<String, String>();
    private String category;
    private String messageId;
    private String topic;
    private String description;
    private int messageType;
    private String alias;
    private int notifyId;
    private String title;

    /**
     * content, title and the other fields without a setter stay null or 0 in this stub, whereas
     * the SDK fills them from the received push.
     */
    public String getContent() { return content; }

    public Map<String, String> getExtra() { return extra; }
    public void setExtra(Map<String, String> extra) { this.extra = extra; }

    public String getTitle() { return title; }

    public String getCategory() { return category; }
    public String getMessageId() { return messageId; }
    public String getTopic() { return topic; }
    public String getDescription() { return description; }
    public int getMessageType() { return messageType; }
    public String getAlias() { return alias; }
    public int getNotifyId() { return notifyId; }
}
