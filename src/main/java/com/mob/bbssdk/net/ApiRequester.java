/*
 * Adapts the generic request pipeline in BaseRequest to this forum API: response bodies are parsed
 * as JSON maps, and each map's "status" field decides whether callbacks get a success or an error.
 * handleResponse turns the status into an Integer, lets a few portal statuses pass as results,
 * clears the session user on 111, and otherwise reports the "message" or "res" text as the error.
 * The class also owns the one-time settings fetch: reset starts a SettingsFetcher thread under a
 * lock and joins it, and that thread clears worker on failure so a later reset starts a new one.
 */
package com.mob.bbssdk.net;

import com.mob.bbssdk.Request;
import com.mob.bbssdk.api.PortalApi;
import com.mob.bbssdk.core.BaseRequest;
import com.mob.bbssdk.core.Codec;
import com.mob.bbssdk.core.ResponseCallback;
import com.mob.bbssdk.core.Session;
import com.mob.bbssdk.core.SessionHolder;
import com.mob.bbssdk.util.UnicodeUtils;

import java.util.HashSet;
import java.util.Map;

public class ApiRequester extends BaseRequest {

    public ApiRequester() {
        this(new HttpClient());
    }

    /**
     * Uses CryptoCodec by default, so request bodies go out AES-encrypted and 200 responses are
     * decrypted before parseResponse sees them.
     */
    public ApiRequester(com.mob.bbssdk.core.HttpClient httpClient) {
        this(httpClient, new CryptoCodec());
    }

    public ApiRequester(com.mob.bbssdk.core.HttpClient httpClient, Codec codec) {
        super(httpClient, codec);
    }

    @Override
    protected boolean dispatchResult(Request r, int requestType, boolean sync, Object data, HashSet callbacks) {
        // The unchecked cast relies on parseResponse having produced a Map through parseJson.
        return handleResponse(r, requestType, sync, (Map<String, Object>) data, callbacks);
    }

    @Override
    protected Object parseResponse(Request r, int requestType, String body) {
        return parseJson(r, requestType, body);
    }

    protected boolean handleResponse(Request r, int requestType, boolean sync, Map<String, Object> data, HashSet<ResponseCallback<Map<String, Object>>> callbacks) {
        // A null or empty map is reported as error 900, because without any fields there is no
        // status to check.
        if (data == null || data.size() == 0) {
            notifyError(r, requestType, sync, 900, new Throwable("no data"), callbacks);
        } else {
            Object statusValue = data.get("status");
            // A missing status, or one that is neither a String nor an Integer, stays -1 and is
            // reported as an error; a non-numeric String makes Integer.valueOf throw
            // NumberFormatException.
            Integer errorCode = -1;
            if (statusValue != null) {
                if (statusValue instanceof String) {
                    errorCode = Integer.valueOf((String) statusValue);
                } else if (statusValue instanceof Integer) {
                    errorCode = (Integer) statusValue;
                }
            }

            if (errorCode == 200) {
                notifySuccess(r, requestType, sync, data, callbacks);
            } else {
                // Writes the status back as an Integer so callbacks see the same type whether the
                // server sent "605" or 605.
                data.put("status", errorCode);
                if (r instanceof PortalApi && (requestType == 2 || requestType == 4 || requestType == 24)) {
                    // for these request types, statuses 605, 606 and 613 are passed on as results
                    if (errorCode == 605 || errorCode == 606 || errorCode == 613) {
                        // Only request type 4 has 606 rewritten to 200; types 2 and 24 pass 605,
                        // 606 and 613 through with the status left unchanged.
                        if (requestType == 4 && errorCode == 606) {
                            data.put("status", 200);
                        }
                        notifySuccess(r, requestType, sync, data, callbacks);
                        return true;
                    }
                } else if (errorCode == 111) {
                    // 需要登录
                    Session session = SessionHolder.getSession();
                    session.setUserInfo(null);
                }

                Object message = data.get("message");
                Object res = data.get("res");
                String text = "Nothing got!";
                if (message != null) {
                    text = UnicodeUtils.decodeUnicode(String.valueOf(message));
                } else if (res != null) {
                    text = UnicodeUtils.decodeUnicode(String.valueOf(res));
                }
                notifyError(r, requestType, sync, errorCode, new Throwable(text), callbacks);
            }
        }
        // Both success and error paths end with true, so callers of dispatchResult see every
        // response as handled.
        return true;
    }

    protected Map<String, Object> parseJson(Request r, int requestType, String body) {
        return json.fromJson(body);
    }

    /**
     * Volatile because reset reads it without the lock and SettingsFetcher sets it to null from
     * its own thread on failure.
     */
    volatile Thread worker;
    private boolean fetched;
    /**
     * Guards the check-and-start in reset so that two threads arriving together start at most one
     * fetcher.
     */
    private Object lock = new Object();
    private com.mob.tools.util.JsonHelper json = new com.mob.tools.util.JsonHelper();

    /**
     * Must be called while holding lock; the new thread keeps a reference to this requester so it
     * can call execute and parseJson and clear worker.
     */
    protected void startWorker() {
        worker = new SettingsFetcher(this);
        worker.start();
    }

    // starts the settings fetch once and waits for it to finish
    @Override
    public void reset() {
        if (!fetched) {
            // Read once, so a worker cleared meanwhile by another thread is never joined as null.
            Thread current = worker;
            if (current == null) {
                synchronized (lock) {
                    if (worker == null) {
                        startWorker();
                    }
                    current = worker;
                }
            }

            try {
                // Blocks the caller until the fetch thread ends, whether it succeeded or failed;
                // an interrupt instead clears worker so the next reset starts a fresh fetch.
                current.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                worker = null;
            }
        }
    }
}
