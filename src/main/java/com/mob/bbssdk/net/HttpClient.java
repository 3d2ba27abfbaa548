/*
 * Performs blocking HTTP GET and POST calls through HttpRequester and returns the status, headers
 * and body as a ResponseData. A ResponseReader callback fills the result and records any failure
 * in a one-element array shared with sendRequest. After the call, a stored failure from either
 * side is rethrown unchecked. readStream decodes the body as UTF-8 lines joined with '\n' and
 * closes every stream it opened, even when reading fails.
 */
package com.mob.bbssdk.net;

import com.mob.bbssdk.core.RequestData;
import com.mob.bbssdk.core.ResponseData;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class HttpClient implements com.mob.bbssdk.core.HttpClient {
    /**
     * One requester per client instance, reused for every call.
     */
    private com.mob.tools.http.HttpRequester httpClient = new com.mob.tools.http.HttpRequester();

    @Override
    public ResponseData sendRequest(int method, String url, RequestData requestData) {
        ResponseData result = new ResponseData();
        // A one-element array lets the callback report a failure that sendRequest can see after
        // the call returns.
        final Throwable[] error = new Throwable[1];

        try {
            StringBuffer sb = new StringBuffer();
            com.mob.tools.http.HttpRequester.Timeout settings = new com.mob.tools.http.HttpRequester.Timeout();
            // Reads may take up to 30 seconds, but the connection must be made within 5 seconds.
            settings.readTimeout = 30 * 1000;
            settings.connectTimeout = 5 * 1000;
            ResponseReader callback = new ResponseReader(this, sb, result, error);

            if (requestData == null) {
                requestData = new RequestData();
            }

            // Method 1 is GET and method 2 is POST; headers are sent as name/value pairs in both;
            // any other method sends nothing and returns an empty ResponseData.
            if (method == 1) {
                ArrayList<com.mob.tools.http.NameValuePair<String>> params = toNameValuePairs(requestData.headers);

                httpClient.get(url, params, callback, settings);
            } else if (method == 2) {
                // A null body is posted as an empty string so StringBody always has text.
                if (requestData.body == null) {
                    requestData.body = "";
                }

                com.mob.tools.http.StringBody body = new com.mob.tools.http.StringBody();
                body.setText(requestData.body);

                ArrayList<com.mob.tools.http.NameValuePair<String>> params = toNameValuePairs(requestData.headers);

                httpClient.post(url, params, body, callback, settings);
            }
        } catch (Throwable t) {
            error[0] = t;
        }

        if (error[0] != null) {
            // Rethrows failures from the request or the callback unchanged, checked ones included,
            // without wrapping them.
            throw rethrow(error[0]);
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<com.mob.tools.http.NameValuePair<String>> toNameValuePairs(Map<String, Object> map) {
        ArrayList<com.mob.tools.http.NameValuePair<String>> params = null;
        if (map != null && !map.isEmpty()) {
            params = new ArrayList<com.mob.tools.http.NameValuePair<String>>();
            Set<Map.Entry<String, Object>> entries = map.entrySet();
            com.mob.tools.http.NameValuePair<String> nvp;
            for (Map.Entry<String, Object> entry : entries) {
                nvp = new com.mob.tools.http.NameValuePair<String>(entry.getKey(), String.valueOf(entry.getValue()));
                params.add(nvp);
            }
        }
        return params;
    }

    /**
     * Lines are joined with '\n' and the final line break is dropped, so "a\r\nb\n" becomes
     * "a\nb".
     */
    final void readStream(StringBuffer sb, InputStream is) throws IOException {
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(is, Charset.forName("utf-8"));
            br = new BufferedReader(isr);
            String line = br.readLine();
            while (line != null) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
                line = br.readLine();
            }
        } finally {
            // Reader, stream reader and raw stream are all closed in finally, so a failed read
            // does not leave the connection stream open.
            closeQuietly(br);
            closeQuietly(isr);
            closeQuietly(is);
        }
    }

    /**
     * Close failures are swallowed so they cannot hide the result or the exception of the read.
     */
    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable t) {
            }
        }
    }

    // throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is erased, the cast is unchecked, and any Throwable leaves without being
        // declared; the RuntimeException return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
