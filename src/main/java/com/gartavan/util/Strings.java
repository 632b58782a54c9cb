package com.gartavan.util;

/**
 * Null-safe string checks.
 */
public class Strings {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * True for null, empty and whitespace-only text.
     */
    public static boolean isTrimEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
