/*
 * Converts text to and from Base64 through Android's codec, passing null straight through. An
 * unknown charset name makes Charset.forName throw.
 */
package com.valderia.core.utils.encrypt;

import java.nio.charset.Charset;

/**
 * Base64 of text in a given charset, on one line.
 */
public class Base64 {

    public static String encode(String text, String charsetName) {
        if (text == null) {
            return null;
        }
        return android.util.Base64.encodeToString(text.getBytes(Charset.forName(charsetName)), android.util.Base64.NO_WRAP);
    }

    public static String decode(String base64, String charsetName) {
        if (base64 == null) {
            return null;
        }
        return new String(android.util.Base64.decode(base64, android.util.Base64.DEFAULT), Charset.forName(charsetName));
    }
}
