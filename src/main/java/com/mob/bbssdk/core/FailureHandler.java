/*
 * Delivers one failure to every callback in a set when the message posted by notifyError is
 * handled. An exception from one callback is printed and the loop continues with the next.
 * Returning false lets the Handler run its own handleMessage as well.
 */
package com.mob.bbssdk.core;

import android.os.Handler;
import android.os.Message;

import java.util.HashSet;

import com.mob.bbssdk.Request;

class FailureHandler
        implements Handler.Callback {
    final BaseRequest owner;
    final  HashSet callbacks;
    final Request apiType;
    final int code;
    final int status;
    final Throwable error;

    FailureHandler(BaseRequest owner, HashSet callbacks, Request apiType, int code, int s, Throwable t) {
        this.owner = owner;
        this.callbacks = callbacks;
        this.apiType = apiType;
        this.code = code;
        this.status = s;
        this.error = t;
    }

    @Override
    public boolean handleMessage(Message msg) {
        for (ResponseCallback cb : (HashSet<ResponseCallback>) callbacks) {
            try {
                cb.onError(apiType, code, status, error);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

}
