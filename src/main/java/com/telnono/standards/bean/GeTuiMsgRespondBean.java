/*
 * Holds a push message as text fields plus a string map, with a nested block for id, type and the
 * speech flag.
 */
package com.telnono.standards.bean;

import java.util.Map;

public class GeTuiMsgRespondBean {

    public String content;
    public String title;
    public Map<String, String> parameter;
    public PayloadData payloadData;

    public static class PayloadData {
        public String id;
        public String type;
        public String isSpeech;

    }
}
