/*
 * Stand-in for the forum SDK maker's resource helper: casts and conversions, resource ids looked up by
 * name (Resources.getIdentifier; 0 when absent), dp to px and the cache folders.
 */
package com.mob.tools.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;

public class ResourceLookup {

    /** Unchecked cast; null stays null. */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value) {
        return (T) value;
    }

    /**
     * The value, or def when it is null or cannot be had as def's type. Numbers are converted to
     * the type of def (Integer, Long, Double), numeric strings are parsed.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value, T def) {
        if (value == null) {
            return def;
        }
        if (def == null || def.getClass().isInstance(value)) {
            return (T) value;
        }
        try {
            if (def instanceof Number) {
                Number n;
                if (value instanceof Number) {
                    n = (Number) value;
                } else if (value instanceof String) {
                    n = Double.valueOf(((String) value).trim());
                } else {
                    return def;
                }
                Object out;
                if (def instanceof Integer) {
                    out = n.intValue();
                } else if (def instanceof Long) {
                    out = n.longValue();
                } else if (def instanceof Double) {
                    out = n.doubleValue();
                } else {
                    return def;
                }
                return (T) out;
            }
            if (def instanceof String) {
                return (T) String.valueOf(value);
            }
        } catch (NumberFormatException e) {
            // falls through to the default
        }
        return def;
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** Resource id of the given type ("menu", "dimen", ...) by name, 0 when absent. */
    public static int getResourceId(Context context, String type, String name) {
        if (context == null || name == null) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            // the R package can differ from the application id: ask the package of the app's label
            int label = context.getApplicationInfo().labelRes;
            if (label != 0) {
                id = res.getIdentifier(name, type, res.getResourcePackageName(label));
            }
        }
        return id;
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, "drawable", name);
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, "string", name);
    }

    public static int getArrayId(Context context, String name) {
        return getResourceId(context, "array", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, "layout", name);
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, "style", name);
    }

    public static int getViewId(Context context, String name) {
        return getResourceId(context, "id", name);
    }

    public static int getColorId(Context context, String name) {
        return getResourceId(context, "color", name);
    }

    /** Folder of the image cache. */
    public static String getImageCacheFolder(Context context) {
        return getCacheFolder(context, "images");
    }

    /** Path of a sub-folder of the app's cache folder, created when missing. */
    public static String getCacheFolder(Context context, String sub) {
        File dir = new File(context.getCacheDir(), sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
