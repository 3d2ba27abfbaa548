/*
 * Marks credentials ready, then runs and clears every queued ReadyCallback; a callback that throws
 * stops the loop before the list is cleared.
 */
package com.mob.bbssdk.core;

import android.os.Handler;
import android.os.Message;

final class ReadyHandler implements Handler.Callback {
	@Override
	public boolean handleMessage(Message msg) {
		ForumCredentials.ready = true;
		for ( ForumCredentials.ReadyCallback cb : ForumCredentials.readyCallbacks) {
			cb.onReady();
		}
		ForumCredentials.readyCallbacks.clear();
		return false;
	}
}
