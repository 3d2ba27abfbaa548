/*
 * Delivers a parsed result to every callback in a set when the message is handled; for async
 * requests, notifySuccess posts it through MainHandler. If onResponse throws, the same callback
 * gets onError with status 0 and the loop continues. Returning false lets the Handler handle the
 * message too.
 */
package com.mob.bbssdk.core;

import android.os.Handler;
import android.os.Message;

import java.util.HashSet;

import com.mob.bbssdk.Request;

class SuccessHandler implements Handler.Callback {
    final BaseRequest owner;
    final  HashSet callbacks;
    final Request apiType;
    final int code;
    final Object data;
    SuccessHandler(BaseRequest owner, HashSet callbacks, Request apiType, int code, Object data){
        this.owner = owner;
        this.callbacks = callbacks;
        this.apiType = apiType;
        this.code = code;
        this.data = data;
    }
    @Override
    public boolean handleMessage(Message msg) {

        for (ResponseCallback cb : (HashSet<ResponseCallback>) callbacks) {
            try {
                cb.onResponse(apiType, code, data);
            } catch (Exception e) {
                cb.onError(apiType, code, 0, new Throwable("parsing the response coming from server fail!", e));
                e.printStackTrace();
            }

        }
        return false;
    }
}
