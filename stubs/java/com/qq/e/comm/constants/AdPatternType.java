/*
 * Stand-in for the GDT ad SDK's ad pattern codes.
 */
package com.qq.e.comm.constants;

public class AdPatternType {
    public static final int NATIVE_VIDEO = 2;
}
