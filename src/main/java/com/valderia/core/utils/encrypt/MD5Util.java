/*
 * Hashes UTF-8 text with MessageDigest and renders the digest as lower-case hex through AESUtil's
 * converter.
 */
package com.valderia.core.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {

    /**
     * @return the lower-case hex MD5 of the UTF-8 text; "" for null
     */
    public static String getMD5String(String text) {
        if (text == null) {
            return "";
        }
        return digestHex("MD5", text);
    }

    static String digestHex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            return AESUtil.toHex(digest);
        } catch (Exception e) {
            // MD5 and SHA-256 are standard algorithms on the platform, so this only turns the
            // checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
