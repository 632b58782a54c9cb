package com.gartavan.util;

/**
 * Checks on user input.
 */
public class Validator {

    /**
     * False for null, empty and whitespace-only text.
     */
    public static boolean isNotEmpty(String value) {
        return !Strings.isTrimEmpty(value);
    }
}
