package com.mob.bbssdk.net;

/**
 * Passed to LoggerImpl at construction; getTag() returns the "BBSSDK" tag.
 */
class LogConfig extends com.mob.core.log.LogSettings {
    final Logger.LoggerImpl owner;

    LogConfig(Logger.LoggerImpl owner) {
        this.owner = owner;
    }

    @Override
    protected int getSdkVersion() {
        return com.mob.core.Product.sdkVersion;
    }

    @Override
    protected String getTag() {
        return "BBSSDK";
    }
}
