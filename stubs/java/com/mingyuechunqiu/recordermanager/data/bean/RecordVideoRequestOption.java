// Stand-in for RecorderManager (not served here): options of a video recording request; the stand-in's recorder takes a video already made, so no option applies.
package com.mingyuechunqiu.recordermanager.data.bean;

public class RecordVideoRequestOption {
    public void setMaxDuration(int maxDuration) {
    }
}
