// Stand-in for the OPPO HeyTap push SDK (not served here): only the members this app calls.
package com.heytap.msp.push.mode;

public class DataMessage {
    private String content;
    private String dataExtra;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    public String getDataExtra() { return dataExtra; }
    public void setDataExtra(String dataExtra) { this.dataExtra = dataExtra; }
}
