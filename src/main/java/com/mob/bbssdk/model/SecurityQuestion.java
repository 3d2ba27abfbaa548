/*
 * Pairs a question id with its text. UserProfile keeps these in a transient list.
 */
package com.mob.bbssdk.model;

/**
 * 安全问题
 */
public class SecurityQuestion {
    public int questionId;
    public String questionText;
}
