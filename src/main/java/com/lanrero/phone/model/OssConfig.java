/*
 * Holds the upload credentials and target (endpoint, bucket, object prefix) read from a JSON
 * reply; parse overwrites every field, and the getters return them as stored.
 */
package com.lanrero.phone.model;

import org.json.JSONObject;

/**
 * 阿里云 OSS 上传授权（client/log/getAuth）
 */
public class OssConfig extends JsonModel {
    private String accessKeyId;
    private String accessKeySecret;
    private String endpoint;
    private String bucket;
    private String objectPrefix;

    public void parse(String json) {
        JSONObject authJson = toJsonObject(json);

        // optString gives an empty string for an absent key, so after parse no field is null even
        // when the reply omits it.
        accessKeyId = authJson.optString("access_key_id");
        accessKeySecret = authJson.optString("access_key_secret");
        endpoint = authJson.optString("endpoint");
        bucket = authJson.optString("bucket");
        objectPrefix = authJson.optString("object_prefix");
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObjectPrefix() {
        return objectPrefix;
    }
}
