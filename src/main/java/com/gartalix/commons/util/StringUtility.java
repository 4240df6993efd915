package com.gartalix.commons.util;

public class StringUtility {

    /**
     * The position of str in text, or -1; -1 too when either is null.
     */
    public static int indexOf(String text, String str) {
        if (text == null || str == null) {
            return -1;
        }
        return text.indexOf(str);
    }
}
