package com.lanrero.framework.download;

import com.lanrero.framework.AppContext;
import com.lanrero.framework.thread.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件（图片、安装包）到指定目录
 */
public class ImageDownloader {

    /**
     * Called on the main thread.
     */
    public interface DownloadCallback {
        void onSuccess(String path);

        void onFailure(Exception e);

        void onProgress(int percent);
    }

    public static class DownloadTask {

        private final String url;
        private final String dir;
        private final String fileName;
        private DownloadCallback callback;
        private volatile boolean cancelled = false;

        // the result, kept until a callback has taken it
        private boolean finished = false;
        private boolean delivered = false;
        private String path;
        private Exception error;

        public DownloadTask(String url, String dir, String fileName, DownloadCallback callback) {
            this.url = url;
            this.dir = dir;
            this.fileName = fileName;
            this.callback = callback;
        }

        /**
         * A result that came before the callback was set is handed to it here, so callers may set
         * it after start().
         */
        public synchronized void setCallback(DownloadCallback callback) {
            this.callback = callback;
            postResult();
        }

        public void start() {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    File file = new File(dir, fileName);
                    try {
                        download(file);
                        finish(file.getAbsolutePath(), null);
                    } catch (Exception e) {
                        file.delete();
                        finish(null, e);
                    }
                }
            });
        }

        public void cancel() {
            cancelled = true;
        }

        private void download(File file) throws IOException {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
                }
                long total = conn.getContentLength();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        if (cancelled) {
                            throw new IOException("download cancelled");
                        }
                        out.write(buf, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            postProgress(percent);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
        }

        private void postProgress(final int percent) {
            AppContext.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DownloadCallback cb = callback;
                    if (cb != null) {
                        cb.onProgress(percent);
                    }
                }
            });
        }

        private synchronized void finish(String path, Exception error) {
            this.path = path;
            this.error = error;
            this.finished = true;
            postResult();
        }

        private synchronized void postResult() {
            if (!finished || delivered || callback == null) {
                return;
            }
            delivered = true;
            final DownloadCallback cb = callback;
            AppContext.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (error == null) {
                        cb.onSuccess(path);
                    } else {
                        cb.onFailure(error);
                    }
                }
            });
        }
    }
}
