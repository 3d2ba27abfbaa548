/*
 * Holds a user's profile and optional forum account, read from JSON by parseJson; BBSFragment
 * checks isBbsAccountComplete to decide whether the forum login runs.
 */
package com.lanrero.phone.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 用户信息
 */

public class UserInfo extends JsonModel {
    /** 用户唯一id */
    private String appUid;
    /** 设备id */
    private String devId;
    /** 手机号 */
    private String mobile;
    /** 邮箱 */
    private String email;
    /** 用户名 */
    private String userName;
    /** 头像链接 */
    private String avatar;

    /** 用户类型 */
    private int userType;

    /** 社区账户信息 */
    private BbsAccount bbsAccount;

    public void parseJson(String jsonContent) {
        JSONObject userInfoJson = toJsonObject(jsonContent);

        appUid = userInfoJson.optString("app_uid");
        devId = userInfoJson.optString("devid");
        userType = userInfoJson.optInt("user_type");
        // mobile is read as a number and turned into text, so a missing or non-numeric value gives
        // "0".
        mobile = userInfoJson.optLong("mobile") + "";
        email = userInfoJson.optString("email");
        userName = userInfoJson.optString("user_name");
        avatar = userInfoJson.optString("avatar");
        // Cleared before reading so that a response without a bbs object drops any account kept
        // from an earlier parse.
        bbsAccount = null;
        JSONObject bbsInfo = userInfoJson.optJSONObject("bbs");

        if (bbsInfo != null) {
            bbsAccount = new BbsAccount();
            bbsAccount.userName = bbsInfo.optString("user_name");
            bbsAccount.password = bbsInfo.optString("password");
            bbsAccount.email = bbsInfo.optString("email");
        }
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isBbsAccountComplete() {
        return bbsAccount != null && bbsAccount.isComplete();
    }

    public String getBbsUserName() {
        // Returns "" rather than null when no account was parsed; with an account present, a
        // missing field is also "" because optString supplies it.
        return bbsAccount == null ? "" : bbsAccount.userName;
    }

    public String getBbsPassword() {
        return bbsAccount == null ? "" : bbsAccount.password;
    }

    public String getBbsEmail() {
        return bbsAccount == null ? "" : bbsAccount.email;
    }

    private static class BbsAccount {
        private String userName;
        private String password;
        private String email;

        /**
         * All three fields must be non-empty, so an account with only a user name and password
         * counts as incomplete.
         */
        private boolean isComplete() {
            return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)
                    && !TextUtils.isEmpty(email);
        }
    }
}
