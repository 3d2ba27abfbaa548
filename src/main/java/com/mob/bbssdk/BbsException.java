package com.mob.bbssdk;

/**
 * 公共异常类
 */
public class BbsException extends Exception {
}
