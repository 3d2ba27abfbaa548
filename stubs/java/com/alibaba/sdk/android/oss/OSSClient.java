/*
 * Stand-in for the Aliyun OSS Android SDK's client (not served here). putObject stores the file
 * in a local folder: <root>/<bucket>/<key>, root being the system property "oss.standin.dir"
 * (default: <java.io.tmpdir>/oss-standin). Empty credentials or bucket are refused as the
 * service would refuse them; a missing local file is a client error.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class OSSClient implements OSS {

    private final OSSCredentialProvider credentials;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentials) {
        this.credentials = credentials;
    }

    public static File root() {
        return new File(System.getProperty("oss.standin.dir", System.getProperty("java.io.tmpdir") + "/oss-standin"));
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        if (TextUtils.isEmpty(credentials.getAccessKeyId())) {
            throw new ServiceException(403, "access key id is empty", "InvalidAccessKeyId", "", "", "");
        }
        if (TextUtils.isEmpty(request.getBucketName()) || TextUtils.isEmpty(request.getObjectKey())) {
            throw new ServiceException(400, "bucket or key is empty", "InvalidArgument", "", "", "");
        }
        File src = new File(request.getUploadFilePath());
        if (!src.isFile()) {
            throw new ClientException("file not found: " + src);
        }
        File dest = new File(new File(root(), request.getBucketName()), request.getObjectKey());
        try {
            dest.getParentFile().mkdirs();
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new ClientException(String.valueOf(e));
        }
        return new PutObjectResult();
    }
}
