/*
 * Stand-in for the forum SDK maker's user-identity header: the products in use and the
 * "User-Identity" text naming them with the app and the OS.
 */
package com.mob.core;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class e {

    /** The products in use. */
    public static List<a_2> c() {
        ArrayList<a_2> products = new ArrayList<a_2>();
        products.add(new a_2());
        return products;
    }

    public static String a(Object products) {
        Context context = com.mob.b_2.b();
        String pkg = context == null ? "" : context.getPackageName();
        int count = products instanceof List ? ((List<?>) products).size() : 0;
        return pkg + " BBSSDK/" + a_2.a + " (" + count + ") Android/" + Build.VERSION.RELEASE;
    }
}
