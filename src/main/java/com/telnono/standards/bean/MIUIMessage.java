/*
 * Holds a push message target, made of a condition, a topic and tokens, plus a data block of three
 * strings. Only the data is readable through getters.
 */
package com.telnono.standards.bean;

import java.util.ArrayList;
import java.util.List;

public class MIUIMessage {

    private String condition;
    private String topic;
    /**
     * The token list starts empty rather than null. No getter exposes it.
     */
    private List<String> token = new ArrayList<String>();

    public Data getData() {
        return data;
    }

    private Data data;

    public static class Data {
        private String k1;
        private String k2;
        private String k3;

        public String getK1() {
            return k1;
        }

        public String getK2() {
            return k2;
        }

        public String getK3() {
            return k3;
        }
    }

}
