// Stand-in for the GeTui push SDK (not served here): only the members this app calls.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private String appid;
    private String taskId;
    private String messageId;
    private byte[] payload;
    private String pkgName;
    private String clientId;

    /**
     * Only payload is settable here; the other getters give null.
     */
    public String getAppid() { return appid; }

    public String getTaskId() { return taskId; }

    public String getMessageId() { return messageId; }

    public byte[] getPayload() { return payload; }
    public void setPayload(byte[] payload) { this.payload = payload; }

    public String getPkgName() { return pkgName; }

    public String getClientId() { return clientId; }
}
