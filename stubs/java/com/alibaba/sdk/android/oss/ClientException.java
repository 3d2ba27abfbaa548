/*
 * Stand-in for the Aliyun OSS Android SDK's client-side error (not served here).
 */
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
