package com.mob.bbssdk.net;

/**
 * Passed to LoggerImpl at construction; b() returns the "BBSSDK" tag.
 */
class LogConfig extends com.mob.core.log.LogSettings {
    final Logger.LoggerImpl owner;

    LogConfig(Logger.LoggerImpl owner) {
        this.owner = owner;
    }

    @Override
    protected int a() {
        return com.mob.core.Product.a;
    }

    @Override
    protected String b() {
        return "BBSSDK";
    }
}
