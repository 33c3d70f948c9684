// Stand-in for RecorderManager (not served here): a recording failure with an error code.
package com.mingyuechunqiu.recordermanager.data.exception;

public class RecorderManagerException extends Exception {
    private final int errorCode;

    public RecorderManagerException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
