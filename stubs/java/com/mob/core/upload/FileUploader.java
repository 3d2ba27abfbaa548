/*
 * Stand-in for the forum SDK maker's file uploader: POSTs the file's bytes to the upload server
 * ("<server>/v2/upload?kind=image|avatar&name=...&widths=..."), which answers
 * {"status":200,"res":{"url":..., "urls":{"<width>":...}}}. uploadImage() uploads images,
 * uploadAvatar() avatars.
 */
package com.mob.core.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class FileUploader {

    /** An upload's result: url the file's URL, urls the URL per requested width. */
    public static class UploadResult {
        public String url;
        public HashMap<String, String> urls = new HashMap<String, String>();
    }

    private static String server;

    public static void setServer(String uploadServer) {
        server = uploadServer;
    }

    public static UploadResult uploadImage(com.mob.core.Product product, String path, boolean compress) throws Throwable {
        return upload("image", path, compress, null);
    }

    public static UploadResult uploadAvatar(com.mob.core.Product product, String path, boolean compress) throws Throwable {
        return upload("avatar", path, compress, null);
    }

    public static UploadResult uploadImage(com.mob.core.Product product, String path, boolean compress, int[] widths) throws Throwable {
        return upload("image", path, compress, widths);
    }

    public static UploadResult uploadAvatar(com.mob.core.Product product, String path, boolean compress, int[] widths) throws Throwable {
        return upload("avatar", path, compress, widths);
    }

    private static UploadResult upload(String kind, String path, boolean compress, int[] widths) throws Throwable {
        File file = new File(path);
        byte[] data = read(file);
        String name = file.getName();
        // large pictures are sent as JPEG when compression is asked for
        if (compress && data.length > 512 * 1024) {
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bmp != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                data = out.toByteArray();
                name = name.replaceAll("\\.[^.]*$", "") + ".jpg";
            }
        }
        StringBuilder url = new StringBuilder(server).append("/v2/upload?kind=").append(kind)
                .append("&name=").append(URLEncoder.encode(name, "UTF-8"));
        if (widths != null && widths.length > 0) {
            url.append("&widths=");
            for (int i = 0; i < widths.length; i++) {
                url.append(i == 0 ? "" : ",").append(widths[i]);
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        conn.setFixedLengthStreamingMode(data.length);
        try {
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            if (conn.getResponseCode() != 200) {
                return null;
            }
            HashMap<String, Object> reply = new com.mob.tools.util.JsonHelper().fromJson(new String(readAll(conn.getInputStream()), "UTF-8"));
            Object res = reply.get("res");
            if (!(res instanceof Map)) {
                return null;
            }
            UploadResult result = new UploadResult();
            result.url = (String) ((Map<?, ?>) res).get("url");
            Object urls = ((Map<?, ?>) res).get("urls");
            if (urls instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) urls).entrySet()) {
                    result.urls.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
            return result;
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] read(File file) throws Throwable {
        return readAll(new FileInputStream(file));
    }

    private static byte[] readAll(InputStream in) throws Throwable {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
