/*
 * Stand-in for the forum SDK maker's text request body.
 */
package com.mob.tools.http;

public class StringBody {

    String text = "";

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }
}
