/*
 * Contract every ad kind shares: show it in a container, later release it.
 */
package com.lanrero.sdk.ad;

import android.view.ViewGroup;

public interface AdView {
    void show(ViewGroup container);

    void destroy();
}
