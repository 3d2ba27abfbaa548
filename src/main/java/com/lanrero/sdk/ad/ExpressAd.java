/*
 * AdView whose ad size can be set before it is shown.
 */
package com.lanrero.sdk.ad;

public interface ExpressAd extends AdView {
    void setSize(int width, int height);
}
