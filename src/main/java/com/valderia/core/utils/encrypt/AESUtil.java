/*
 * Encrypts and decrypts UTF-8 text with AES, exchanging the ciphertext as Base64 or lower-case
 * hex. Every public cipher method funnels into crypt(), which builds the key and runs one doFinal.
 * The variants differ only in key length and text encoding, so the P5 and P7 256-bit methods
 * behave identically. Bad padding or malformed input surfaces as an exception to the caller.
 */
package com.valderia.core.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in ECB mode with PKCS#5/7 padding (the same padding for a 16-byte block). The number in a
 * method's name is the key size in bits: the key text's UTF-8 bytes are cut or zero-padded to it.
 */
public class AESUtil {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String decryptAesEcbP5_128_Base64(String key, String data) throws Exception {
        return decryptBase64(key, 16, data);
    }

    public static String encryptAesEcbP5_128_hex(String key, String data) throws Exception {
        return toHex(crypt(Cipher.ENCRYPT_MODE, key, 16, data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decryptAesEcbP5_128_hex(String key, String data) throws Exception {
        // Surrounding whitespace is trimmed so the hex digit pairs line up, and fromHex drops an
        // odd trailing digit.
        return new String(crypt(Cipher.DECRYPT_MODE, key, 16, fromHex(data.trim())), StandardCharsets.UTF_8);
    }

    public static String encryptAesEcbP5_256_Base64(String key, String data) throws Exception {
        return encryptBase64(key, 32, data);
    }

    public static String decryptAesEcbP5_256_Base64(String key, String data) throws Exception {
        return decryptBase64(key, 32, data);
    }

    public static String encryptAesEcbP7_256Base64(String key, String data) throws Exception {
        return encryptBase64(key, 32, data);
    }

    public static String decryptAesEcbP7_256Base64(String key, String data) throws Exception {
        return decryptBase64(key, 32, data);
    }

    /**
     * Each character's code in decimal, joined: "ab1" gives "979849".
     */
    public static String stringToAscii(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append((int) text.charAt(i));
        }
        return sb.toString();
    }

    /**
     * The 256-bit key text for a secret: upper-case MD5 of its ASCII codes, as the attribution
     * secret is derived.
     */
    public static String getTargetSecret(String secret) {
        // For example, "ab" becomes "9798" before hashing. The 32 hex characters then exactly fill
        // a 256-bit key.
        return MD5Util.getMD5String(stringToAscii(secret)).toUpperCase(Locale.US);
    }

    private static String encryptBase64(String key, int keyBytes, String data) throws Exception {
        byte[] out = crypt(Cipher.ENCRYPT_MODE, key, keyBytes, data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the output on one line with no trailing newline.
        return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
    }

    private static String decryptBase64(String key, int keyBytes, String data) throws Exception {
        byte[] in = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        return new String(crypt(Cipher.DECRYPT_MODE, key, keyBytes, in), StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, String key, int keyBytes, byte[] input) throws Exception {
        // A 5-byte key text gets 11 zero bytes added for 128 bits, and a 40-byte text keeps only
        // its first 32 bytes for 256 bits. Multi-byte characters count by their bytes.
        byte[] raw = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), keyBytes);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher.doFinal(input);
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking keeps a negative byte's sign out of the digits, so 0xAB gives "ab".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Each character pair becomes one byte, and a non-hex pair throws
            // NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
