/*
 * Stand-in for the GDT ad SDK's error: the ad stand-ins report "no ad" with it.
 */
package com.qq.e.comm.util;

public class AdError {

    /** the SDK's code for "no ad to fill the slot" */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
