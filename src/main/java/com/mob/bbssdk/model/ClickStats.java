/*
 * Serializable holder for five click counters, click1 to click5, each starting at zero.
 */
package com.mob.bbssdk.model;

import java.io.Serializable;

public class ClickStats implements Serializable{
    public int click1;
    public int click2;
    public int click3;
    public int click4;
    public int click5;
}
