/*
 * Stand-in for the forum SDK maker's product descriptor: the SDK version number, handed to the
 * DUID and upload helpers.
 */
package com.mob.core;

public class Product {

    /** SDK version, 2.5.0. */
    public static int sdkVersion = 250;
}
