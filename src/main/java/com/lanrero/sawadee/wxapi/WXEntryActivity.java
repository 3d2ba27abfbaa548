/*
 * Subclass that adds nothing: onCreate only calls the inherited onCreate in
 * com.lanrero.phone.activity.
 */
package com.lanrero.sawadee.wxapi;

import android.os.Bundle;

public class WXEntryActivity extends com.lanrero.phone.activity.WXEntryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
