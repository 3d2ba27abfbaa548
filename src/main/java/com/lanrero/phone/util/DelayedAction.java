/*
 * Runs a Callback once after a delay in milliseconds by posting a Runnable to a Handler. Each
 * static start call creates a new DelayedTask and returns it to the caller.
 */
package com.lanrero.phone.util;

import android.os.Handler;

public class DelayedAction {
    public interface Callback {
        void onDelayElapsed();
    }

    public static DelayedTask start(Callback callback, int delay) {
        DelayedTask task = new DelayedTask();
        task.start(callback, delay);
        return task;
    }

    public static class DelayedTask {
        /**
         * A Handler built with no Looper argument binds to the thread that creates the task, so
         * that thread needs a Looper, and the callback later runs on it.
         */
        private Handler handler = new Handler();

        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                callback.onDelayElapsed();
            }
        };

        private Callback callback;

        public void start(Callback callback, int delay) {
            this.callback = callback;
            // The callback is stored before posting, so the runnable reads the one set by the
            // latest start call when it fires.
            handler.postDelayed(runnable, delay);
        }
    }
}
