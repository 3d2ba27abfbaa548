/*
 * Process-wide session flags held in a singleton created at class load. underReview starts false
 * and is read and written directly.
 */
package com.lanrero.sdk.config;

public class SessionState
{
    private static SessionState instance = new SessionState();

    public static SessionState getInstance()
    {
        return instance;
    }

    private SessionState()
    {

    }

    public boolean underReview = false;
}
