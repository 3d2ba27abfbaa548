/*
 * Forwards each message or chunk that Logger hands it to the shared delegate's debug level.
 */
package com.mob.bbssdk.net;

class DebugSink implements Logger.LogSink {
    final Logger logger;

    DebugSink(Logger logger) {
        this.logger = logger;
    }

    @Override
    public int write(String message) {
        return Logger.delegate.debug(message);
    }
}
