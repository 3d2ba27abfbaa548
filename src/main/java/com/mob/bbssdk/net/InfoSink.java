/*
 * Forwards each message or chunk that Logger hands it to the shared delegate's info level.
 */
package com.mob.bbssdk.net;

class InfoSink implements Logger.LogSink {
    final Logger logger;

    InfoSink(Logger logger) {
        this.logger = logger;
    }

    @Override
    public int write(String message) {
        return Logger.delegate.info(message);
    }
}
