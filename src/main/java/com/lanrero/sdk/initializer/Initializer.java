/*
 * Contract for handing the current user id and guest id to the SDK.
 */
package com.lanrero.sdk.initializer;

public interface Initializer {
    void setUser(String uid, String guestUid);
}
