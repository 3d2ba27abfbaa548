/*
 * Receives the HTTP response for HttpClient.sendRequest and copies its status, headers and UTF-8
 * body into the shared ResponseData. The body comes from the input stream on 200 and from the
 * error stream otherwise. A failure is stored in the holder array that sendRequest checks
 * afterwards.
 */
package com.mob.bbssdk.net;

import com.mob.bbssdk.core.ResponseData;

import java.util.List;
import java.util.Map;

class ResponseReader implements com.mob.tools.http.HttpResponseHandler {
    final HttpClient client;
    final StringBuffer buffer;
    final ResponseData result;
    /**
     * Shared with sendRequest, which rethrows whatever is stored here once the request returns.
     */
    final Throwable[] errorHolder;

    ResponseReader(HttpClient client, StringBuffer sb, ResponseData result, Throwable[] errorHolder) {
        this.client = client;
        this.buffer = sb;
        this.result = result;
        this.errorHolder = errorHolder;
    }

    @Override
    public void onResponse(com.mob.tools.http.HttpResponse response) {
        try {
            int status = response.getResponseCode();
            Map<String, List<String>> responseHeaders = response.getHeaderFields();
            // A 200 reads getInputStream() and other statuses read getErrorStream(), so error
            // bodies are captured too.
            if (status == 200) {
                client.readStream(buffer, response.getInputStream());
            } else {
                client.readStream(buffer, response.getErrorStream());
            }

            // Fields are set only after the body has been read, so on a failure the result keeps
            // its defaults and only errorHolder reports the problem.
            this.result.body = buffer.toString();
            this.result.headers = responseHeaders;
            this.result.statusCode = status;
        } catch (Throwable t) {
            this.errorHolder[0] = t;
        }
    }
}
