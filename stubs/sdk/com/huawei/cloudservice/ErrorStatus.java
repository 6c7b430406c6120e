package com.huawei.cloudservice;

/**
 * Stand-in for the Huawei ID sign-in SDK's error status (not served by any registry): a code and a reason.
 */
public class ErrorStatus {
    int errorCode;
    String errorReason;

    public ErrorStatus() {
    }

    public ErrorStatus(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
