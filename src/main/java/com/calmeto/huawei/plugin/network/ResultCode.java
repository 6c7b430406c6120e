/*
 * Holds a numeric code and a message, where only a code of zero paired with a non-empty message
 * counts as valid.
 */
package com.calmeto.huawei.plugin.network;

public final class ResultCode {
    private int code;
    private String message;

    public ResultCode() {
        this.code = -1;
        this.message = null;
    }

    public ResultCode(int code) {
        this.code = -1;
        this.message = null;
        this.code = code;
    }


    public ResultCode(String message) {
        this.code = -1;
        this.message = null;
        this.message = message;
    }

    public ResultCode(String message, byte flag) {
        this.code = 0;
        this.message = null;
        this.code = 0;
        this.message = message;
    }

    /**
     * Only the (String, byte) constructor sets the code to 0, so it is the only way to get a
     * result that is not invalid. Even then the message must be non-empty. The int constructor
     * leaves the message null, so it is always invalid.
     */
    public final boolean isInvalid() {
        if (this.code != 0) {
            return true;
        }
        return this.message == null || this.message.length() == 0;
    }

    public final String getMessage() {
        return this.message;
    }
}
