/*
 * Round-trips a JSON string holding non-ASCII text through AESUtil's ECB encrypt and decrypt pairs
 * under Robolectric. Each check asserts that the ciphertext differs from the input and that
 * decryption restores it exactly.
 */
package com.valderia.core.utils.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESUtilTest {
    private static final String TEXT = "{\"id\":\"42\",\"name\":\"账号\"}";

    @Test
    public void base64And256BitRoundTrip() throws Exception {
        // The same derived key serves both directions, and each P5 or P7 pair is checked only
        // against itself.
        String key = MD5Util.getMD5String("YOUR_AES_KEY").toLowerCase();
        String cipher = AESUtil.encryptAesEcbP5_256_Base64(key, TEXT);
        assertNotEquals(TEXT, cipher);
        assertEquals(TEXT, AESUtil.decryptAesEcbP5_256_Base64(key, cipher));
        assertEquals(TEXT, AESUtil.decryptAesEcbP7_256Base64(key, AESUtil.encryptAesEcbP7_256Base64(key, TEXT)));
    }

    @Test
    public void hexRoundTripWithKeyOfOtherLength() throws Exception {
        String cipher = AESUtil.encryptAesEcbP5_128_hex("YOUR_AES_KEY_HERE", TEXT);
        // The hex variant must produce only lowercase hex digits, and its key is passed as given
        // rather than hashed first.
        assertTrue(cipher.matches("[0-9a-f]+"));
        assertEquals(TEXT, AESUtil.decryptAesEcbP5_128_hex("YOUR_AES_KEY_HERE", cipher));
    }
}
