/*
 * Sends the username and password as a URL-encoded form to the forum login endpoint inside a
 * TaskExecutor task, then parses the JSON reply. A login succeeds only when errornum is E00000;
 * the uid and a URL-encoded token from the data object then go to the callback. Any other code, or
 * any exception, reports false with two empty strings. Every result is handed to the callback
 * through App.runOnMainThread.
 */
package com.lanrero.phone.bbs.login;

import android.text.TextUtils;
import android.util.Log;

import com.lanrero.phone.App;
import com.lanrero.phone.bbs.BBSUtil;
import com.lanrero.phone.http.HttpPostClient;
import com.lanrero.phone.http.TaskExecutor;

import java.net.URLEncoder;

import org.json.JSONObject;

public class LoginHelper {

    /**
     * Each login call delivers one onResult; on failure token and uid are empty strings, not null.
     */
    public interface LoginCallback {
        void onResult(boolean success, String token, String uid);
    }

    public static void login(final String username, final String password, final LoginCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // URLEncoder escapes & and = in the credentials so they cannot split the form
                    // fields, e.g. a password a&b is sent as a%26b. A null username or password
                    // makes encode throw, which ends in the catch branch.
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("username=");
                    stringBuilder.append(URLEncoder.encode(username, "UTF-8"));
                    stringBuilder.append("&password=");
                    stringBuilder.append(URLEncoder.encode(password, "UTF-8"));

                    Log.d("BBSModule", "run: login start");
                    String result = HttpPostClient.postForm(BBSUtil.BASE_URL + "/appapi/login.php", stringBuilder.toString());
                    Log.d("BBSModule", "run: login req finished");
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns an empty string for a missing key, so a reply without
                    // errornum takes the failure branch.
                    if (TextUtils.equals("E00000", jsonObject.optString("errornum"))) {
                        // If the reply has no data object, optJSONObject returns null and the next
                        // line throws, which the catch turns into a failure result.
                        JSONObject dataNode = jsonObject.optJSONObject("data");
                        final String uid = dataNode.optString("uid");
                        // Callers receive the token already URL-encoded, not the raw value from
                        // the reply.
                        final String tokenEncoded = URLEncoder.encode(dataNode.optString("token"), "UTF-8");
                        Log.d("BBSModule", "run: login success");
                        App.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(true, tokenEncoded, uid);
                            }
                        });
                    } else {
                        Log.d("BBSModule", "run: login failed, code=" + jsonObject.optString("errornum") + " msg=" + jsonObject.optString("errormsg"));
                        App.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(false, "", "");
                            }
                        });
                    }
                } catch (Exception e) {
                    // Network, JSON and encoding errors all land here and report the same result
                    // as a rejected login.
                    Log.d("BBSModule", "run: exception = " + e);
                    App.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(false, "", "");
                        }
                    });
                }
            }
        });
    }

}
