/*
 * Provides one shared logger that splits plain-string messages into pieces of up to 900 characters
 * and passes each piece to a LoggerBase-backed delegate at debug, info or warn level through a
 * small sink object. getInstance must run first, because it creates the delegate the sinks write
 * to and looks up System.out. When enabled is true and System.out was found, info messages are
 * printed to standard output in the same pieces instead of going to the delegate. Errors, and
 * messages with format arguments, go straight to the delegate.
 */
package com.mob.bbssdk.net;

import java.io.PrintStream;

public class Logger implements com.mob.bbssdk.core.Logger {
    private static com.mob.bbssdk.core.Logger instance;

    /**
     * Creates the instance and the delegate together, so delegate stays null until the first call;
     * if the reflective lookup of System.out fails, printStream stays null and info never prints
     * to standard output.
     */
    public static synchronized com.mob.bbssdk.core.Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
            delegate = new LoggerImpl();
            try {
                printStream = (PrintStream) com.mob.tools.util.Reflection.getStaticField("System", "out");
            } catch (Throwable t) {
            }
        }
        return instance;
    }

    /**
     * A public static switch; when set, and only if printStream was found, info bypasses the
     * delegate and prints chunks to standard output.
     */
    public static Boolean enabled = false;

    static com.mob.bbssdk.core.Logger delegate;
    private static final Integer maxChunkLength = 900;
    private static PrintStream printStream = null;

    @Override
    public int debug(Object message, Object... args) {
        if (message instanceof String) {
            // Only a String message with no format arguments is chunked here; anything else goes
            // to the delegate, which formats it.
            if (args == null || (args != null && args.length == 0)) {
                return dispatchMessage((String) message, new DebugSink(this));
            }
        }

        return delegate.debug(message, args);
    }

    @Override
    public int error(Throwable t) {
        return delegate.error(t);
    }

    @Override
    public int info(Object message, Object... args) {
        if (enabled && printStream != null) {
            printChunks((String) message, printStream);
            // Returns 0 after printing, since no delegate result exists for this path.
            return 0;
        }

        if (message instanceof String) {
            if (args == null || (args != null && args.length == 0)) {
                return dispatchMessage((String) message, new InfoSink(this));
            }
        }
        return delegate.info(message, args);
    }

    @Override
    public int warn(Object message, Object... args) {
        if (message instanceof String) {
            if (args == null || (args != null && args.length == 0)) {
                return dispatchMessage((String) message, new WarnSink(this));
            }
        }
        return delegate.warn(message, args);
    }

    // long messages are written in pieces of maxChunkLength characters
    private int dispatchMessage(String message, LogSink l) {
        // Chunked messages return 0; a single write returns the sink's result.
        int result = 0;
        if (message.length() >= maxChunkLength) {
            sendChunks(message, l);
        } else {
            result = l.write(message);
        }
        return result;
    }

    private void sendChunks(String message, LogSink l) {
        // The loop runs length/900 + 1 times, and the last end is cut to the length, so a
        // 2000-character message is written as 0–900, 900–1800 and 1800–2000.
        for (int i = 0; i <= (message.length()) / maxChunkLength; i++) {
            int start = i * maxChunkLength;
            int end = (i + 1) * maxChunkLength;
            if (end > message.length()) {
                end = message.length();
            }
            l.write(message.substring(start, end));
        }
    }

    /**
     * Uses the same chunk boundaries as sendChunks, but each piece goes to println.
     */
    private void printChunks(String message, PrintStream printStream) {
        for (int i = 0; i <= (message.length()) / maxChunkLength; i++) {
            int start = i * maxChunkLength;
            int end = (i + 1) * maxChunkLength;
            if (end > message.length()) {
                end = message.length();
            }
            printStream.println(message.substring(start, end));
        }
    }

    interface LogSink {
        int write(String message);
    }

    /**
     * The delegate behind every sink; it sets up LoggerBase with the "BBSSDK" tag and a LogConfig
     * that points back to it.
     */
    static class LoggerImpl extends com.mob.tools.logging.LoggerBase implements com.mob.bbssdk.core.Logger {
        private LoggerImpl() {
            setup("BBSSDK", new LogConfig(this));
        }

        @Override
        protected String getDefaultTag() {
            return "BBSSDK";
        }
    }
}
