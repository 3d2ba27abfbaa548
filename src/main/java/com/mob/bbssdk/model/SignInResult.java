/*
 * Plain result of a sign-in: token, status fields and counters, plus the signed-in user's profile.
 */
package com.mob.bbssdk.model;

/**
 * 登录结果
 */
public class SignInResult {

    public String token;
    public int status;
    public int expireSeconds;
    public int sessionType;
    public int remaining;
    public int count;
    public UserProfile profile;
}
