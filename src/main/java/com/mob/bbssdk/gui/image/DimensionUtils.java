/*
 * Converts dp to pixels with DensityUtils, always using the SdkContext context instead of a
 * caller's one.
 */
package com.mob.bbssdk.gui.image;

import com.lanrero.phone.util.DensityUtils;

/**
 * dp 转 px，用应用的 Context。
 */
public class DimensionUtils {

    public static int dipToPx(int dp) {
        return DensityUtils.dpToPx(com.mob.SdkContext.getContext(), dp);
    }
}
