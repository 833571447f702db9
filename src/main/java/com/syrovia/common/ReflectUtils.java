package com.syrovia.common;

import java.lang.reflect.Method;

/**
 * Method look-up and calls through reflection that give null instead of throwing.
 */
public class ReflectUtils {

    /** The public method of that name and parameter types on cls, or null when it has none. */
    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        try {
            return cls.getMethod(name, parameterTypes);
        } catch (Exception e) {
            return null;
        }
    }

    /** The method's result, or null when the call fails. */
    public static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
