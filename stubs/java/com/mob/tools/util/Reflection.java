/*
 * Stand-in for the forum SDK maker's reflection helper: classes by name, new instances, static fields.
 */
package com.mob.tools.util;

import java.lang.reflect.Constructor;

public class Reflection {

    /** The class of that name; throws when it is absent. */
    public static Object forName(String className) throws Throwable {
        return Class.forName(className);
    }

    /** A new instance of the class (a Class or its name), through the first constructor the arguments fit. */
    public static Object newInstance(Object classHandle, Object... args) throws Throwable {
        Class<?> cls = classHandle instanceof Class ? (Class<?>) classHandle : Class.forName(String.valueOf(classHandle));
        if (args == null) {
            args = new Object[0];
        }
        for (Constructor<?> ctor : cls.getConstructors()) {
            Class<?>[] types = ctor.getParameterTypes();
            if (types.length != args.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                fits = args[i] == null ? !types[i].isPrimitive() : box(types[i]).isInstance(args[i]);
            }
            if (fits) {
                return ctor.newInstance(args);
            }
        }
        throw new NoSuchMethodException(cls.getName() + ".<init>");
    }

    /** Reads a static field; a short class name is looked up in java.lang ("System"). */
    public static Object getStaticField(String className, String fieldName) throws Throwable {
        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            cls = Class.forName("java.lang." + className);
        }
        return cls.getField(fieldName).get(null);
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
