/*
 * Stand-in for the forum SDK maker's user-identity header: the products in use and the
 * "User-Identity" text naming them with the app and the OS.
 */
package com.mob.core;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class UserIdentity {

    /** The products in use. */
    public static List<Product> getProducts() {
        ArrayList<Product> products = new ArrayList<Product>();
        products.add(new Product());
        return products;
    }

    public static String build(Object products) {
        Context context = com.mob.SdkContext.getContext();
        String pkg = context == null ? "" : context.getPackageName();
        int count = products instanceof List ? ((List<?>) products).size() : 0;
        return pkg + " BBSSDK/" + Product.sdkVersion + " (" + count + ") Android/" + Build.VERSION.RELEASE;
    }
}
