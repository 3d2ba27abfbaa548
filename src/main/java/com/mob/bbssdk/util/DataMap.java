/*
 * Typed reader over a map of loosely typed values. Each getter looks up one key and returns "", 0
 * or false when the key is missing or maps to null. It parses String values and converts other
 * values by their type. The map is kept by reference, not copied, so later changes to it show
 * through.
 */
package com.mob.bbssdk.util;

import com.mob.tools.util.ResourceLookup;

import java.util.Map;

/**
 * Gets values from a Map instance .
 *
 */
public class DataMap {

    private Map<String, Object> map;

    /**
     * A null map is rejected at once, so the getters never need to check for one.
     */
    public DataMap(Map<String, Object> map) {
        if (map == null) {
            throw new IllegalArgumentException("Empty object!");
        }

        this.map = map;
    }

    /**
     * Any non-null value is turned into text, e.g. Integer 12 gives "12". A missing key gives "",
     * not null.
     */
    public String getString(String key) {
        Object object = map.get(key);
        return object == null ? "" : String.valueOf(object);
    }

    public Integer getInteger(String key) {
        Object object = map.get(key);
        if (object == null) {
            return 0;
        }
        
        if (object instanceof String) {
            // Strings must be plain integers: "12" gives 12, but "12.5" or "" throws
            // NumberFormatException to the caller.
            return Integer.valueOf((String) object);
        }
        
        // Any other number, e.g. a Long, is converted; any other type gives 0.
        return object instanceof Number ? ResourceLookup.cast(object, Integer.valueOf(0)) : Integer.valueOf(0);
    }

    public Long getLong(String key) {
        Object object = map.get(key);
        if (object == null) {
            return 0L;
        }
        
        if (object instanceof String) {
            return Long.valueOf((String) object);
        }
        
        // Unlike the other getters, every non-String value is handed to ResourceLookup.cast without a type check.
        return ResourceLookup.cast(object, 0L);
    }

    public Float getFloat(String key) {
        Object object = map.get(key);
        if (object == null) {
            return Float.valueOf(0);
        }
        
        if (object instanceof String) {
            return Float.valueOf((String) object);
        }

        return object instanceof Number ? Float.valueOf(((Number) object).floatValue()) : Float.valueOf(0);
    }

    public Double getDouble(String key) {
        Object object = map.get(key);
        if (object == null) {
            return Double.valueOf(0);
        }
        
        if (object instanceof String) {
            return Double.valueOf((String) object);
        }
        
        // Any number, e.g. an Integer, is converted; any other type gives 0.
        return object instanceof Number ? ResourceLookup.cast(object, Double.valueOf(0.0)) : Double.valueOf(0);
    }

    public Boolean getBoolean(String key) {
        Object object = map.get(key);
        if (object == null) {
            return false;
        }
        
        if (object instanceof String) {
            // Boolean.valueOf is true only for "true", ignoring case, so "1" or "yes" give false.
            return Boolean.valueOf((String) object);
        }

        if (object instanceof Boolean) {
            return ResourceLookup.cast(object, false);
        }
        
        // Only an Integer equal to 1 counts as true. A Long 1 or any other type falls through to
        // false.
        if (object instanceof Integer) {
            int v = (Integer) object;
            return v == 1;
        }
        
        return false;
    }
}
