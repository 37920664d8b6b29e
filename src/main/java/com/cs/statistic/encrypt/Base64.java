/*
 * Both arguments are ignored, and each call ends in UnsupportedOperationException.
 */
package com.cs.statistic.encrypt;

/**
 * Only the hidden old statistics URLs come here. They are not decoded: every call throws, and the
 * callers catch it and keep the current URL.
 */
public class Base64 {
    public static String decodeToString(String data, String charsetName) {
        throw new UnsupportedOperationException("hidden URLs are not decoded");
    }
}
