// Stand-in for RecorderManager (not served here): hands out the video recording requester.
package com.mingyuechunqiu.recordermanager.feature.record;

public class RecorderManagerProvider {
    public static RecordVideoRequester getRecordVideoRequester() {
        return new RecordVideoRequester();
    }
}
