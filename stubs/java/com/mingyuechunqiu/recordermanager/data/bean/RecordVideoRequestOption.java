// Stand-in for RecorderManager (not served here): options of a video recording request.
package com.mingyuechunqiu.recordermanager.data.bean;

public class RecordVideoRequestOption {
    private int maxDuration;

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }
}
