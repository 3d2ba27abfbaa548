/*
 * Stand-in for the Aliyun OSS Android SDK's upload result (not served here).
 */
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
}
