package com.lanrero.sdk.jni;

/**
 * Thrown by the native information library when a request fails. Unchecked, because the
 * InformationManager methods declare no throws.
 */
public class InformationException extends RuntimeException {

    private int code;
    private String detail;

    public InformationException(int code, String detail) {
        super(code + ": " + detail);
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
