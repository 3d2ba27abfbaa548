package com.mob.bbssdk;

/**
 * BaseApi 标识类
 */
public interface Request {
}
