/*
 * Carries one async request's arguments to a pool thread and finishes it there. runTask executes,
 * parses, takes the callbacks waiting on the merge key, and lets dispatchResult handle them,
 * falling back to notifySuccess when it returns false. Failures reach onTimeout or onError through
 * TaskRunnable, and both of these also take the waiting callbacks, so the merge key is freed.
 */
package com.mob.bbssdk.core;

import com.mob.bbssdk.Request;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Runs one async request on the TaskRunner pool and reports to every callback that joined under
 * the same merge key.
 */
class RequestTask extends TaskRunner {
    final BaseRequest owner;
    final Request apiType;
    final int requestCode;
    final int mode;
    final String path;
    final HashMap params;
    final HashMap headers;
    final boolean upload;
    final int[] sizes;
    final String mergeKey;
    final ResponseCallback callback;
    final boolean sync;

    RequestTask(BaseRequest owner,
                String tag,
                Request apiType,
                int requestCode,
                int mode,
                String path,
                HashMap params,
                HashMap headers,
                boolean upload,
                int[] sizes,
                String mergeKey,
                ResponseCallback callback,
                boolean sync) {
        super(tag);
        this.owner = owner;
        this.apiType = apiType;
        this.requestCode = requestCode;
        this.mode = mode;
        this.path = path;
        this.params = params;
        this.headers = headers;
        this.upload = upload;
        this.sizes = sizes;
        this.mergeKey = mergeKey;
        this.callback = callback;
        this.sync = sync;
    }

    @Override
    public void runTask() throws Throwable {
        // An exception from execute, parseResponse or dispatchResult leaves the callbacks in the
        // map until onTimeout or onError takes them.
        ResponseData resData = owner.execute(apiType, requestCode, mode, path, params, headers, upload, sizes);
        // 执行完毕解析
        Object r = owner.parseResponse(apiType, requestCode, resData.body);

        // 进行缓存的清理
        HashSet set = owner.takeCallbacks(mergeKey, callback);

        if (!owner.dispatchResult(apiType, requestCode, sync, r, set)) {

            // 通知成功
            owner.notifySuccess(apiType, requestCode, sync, r, set);
        }
    }

    @Override
    protected void onTimeout(Throwable t) {
        // Status 90000, matching the sync path's timeout code.
        owner.notifyError(apiType, requestCode, sync,
                90000, t, owner.takeCallbacks(mergeKey, callback));
    }

    @Override
    public void onError(final Throwable t) {
        // Status 90001; this is also reached from start when the executor rejects the task, so
        // callers that joined under the merge key are still told.
        owner.notifyError(apiType, requestCode, sync,
                90001, t, owner.takeCallbacks(mergeKey, callback));
    }

}
