/*
 * Turns a login reply into a UserProfile whose errorCode carries the status, so the listener can
 * tell three outcomes apart. Status 605 carries security questions, and 606 carries a user filled
 * in without touching the session. Any other status sets the session user and saves the token.
 */
package com.mob.bbssdk.api.impl;

import com.mob.bbssdk.Callback;
import com.mob.bbssdk.Request;
import com.mob.bbssdk.core.SessionHolder;
import com.mob.bbssdk.model.SecurityQuestion;
import com.mob.bbssdk.model.UserProfile;
import com.mob.tools.util.ResourceLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LoginReplyCallback extends BaseApi.CallbackAdapter {
    final PortalApiImpl api;
    final Callback listener;

    LoginReplyCallback(PortalApiImpl api, Callback callback, Callback listener) {
        super(callback);
        this.api = api;
        this.listener = listener;
    }

    @Override
    public void onResponse(Request request, int request_code, Map<String, Object> response_data) {
        UserProfile profile = new UserProfile();
        // A missing status is treated as 200, which takes the login branch.
        int status = ResourceLookup.cast(response_data.get("status"), 200);
        profile.errorCode = status;
        if (status == 605) {
            List<HashMap<String, Object>> list = ResourceLookup.cast(response_data.get("res"));
            if (list != null && list.size() > 0) {
                // questionList stays null when res is missing or empty. It is an empty list when
                // no entry has a usable questionId.
                profile.questionList = new ArrayList<SecurityQuestion>();
                for (HashMap<String, Object> item : list) {
                    // Entries with no questionId are read as -1 and skipped.
                    int qid = ResourceLookup.cast(item.get("questionId"), -1);
                    if (qid != -1) {
                        String question = ResourceLookup.cast(item.get("question"));
                        SecurityQuestion data = new SecurityQuestion();
                        data.questionId = qid;
                        data.questionText = question;
                        profile.questionList.add(data);
                    }
                }
            }
        } else if (status == 606) {
            // Uses ForumParser.fillUser, not the api.fillUser used in the login branch, and saves
            // no token.
            ForumParser.fillUser(profile, (Map<String ,Object>) response_data.get("res"));
        } else {
            // For any other status "res" must be present. The profile becomes the session user
            // before the token is saved, so the token lands in that user's cache.
            Map<String, Object> res =(Map<String, Object>)response_data.get("res");
            api.fillUser(profile, res);
            String sign = ResourceLookup.cast(res.get("token"));
            SessionHolder.getSession().setUserInfo(profile);
            api.saveToken(sign);
        }
        if (listener != null) {
            listener.onSuccess(request, request_code, profile);
        }
    }
}
