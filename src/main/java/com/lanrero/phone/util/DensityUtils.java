/*
 * Converts dp to pixels with the screen density; adding 0.5 before truncating rounds, so 3 dp at
 * density 1.5 becomes 5.
 */
package com.lanrero.phone.util;

import android.content.Context;

public class DensityUtils {

    /**
     * dp 转 px，四舍五入
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
