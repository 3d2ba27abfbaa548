/*
 * Stand-in for the forum SDK maker's view of an HTTP response: status, body, error body, headers.
 */
package com.mob.tools.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class HttpResponse {

    private final HttpURLConnection connection;

    HttpResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    /** The error body; an empty stream when there is none. */
    public InputStream getErrorStream() {
        InputStream in = connection.getErrorStream();
        return in != null ? in : new ByteArrayInputStream(new byte[0]);
    }

    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }
}
