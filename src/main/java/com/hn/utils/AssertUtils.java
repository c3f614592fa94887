package com.hn.utils;

/**
 * notNull builds its exception before the check, even for non-null objects.
 */
public class AssertUtils {
    /**
     * Returns the object, or throws the given exception when it is null.
     */
    public static <T> T notNull(T object, RuntimeException e) {
        if (object == null) {
            throw e;
        }
        return object;
    }
}
