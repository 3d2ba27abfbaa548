/*
 * Forwards each message or chunk that Logger hands it to the shared delegate's warn level.
 */
package com.mob.bbssdk.net;

class WarnSink implements Logger.LogSink {
    final Logger logger;

    WarnSink(Logger logger) {
        this.logger = logger;
    }

    @Override
    public int write(String message) {
        return Logger.delegate.warn(message);
    }
}
