/*
 * Checks WebUtil's request signing, where each call writes a "sign" entry into the object it is
 * given: encryptSHA256 and encryptMD5WithNetworkHeader into a JSONObject, encryptMD5 into a string
 * map. The assertions show that key order and any existing "sign" value leave the result
 * unchanged, that changing a signed field changes it, and that a receiver can recompute the same
 * sign from the parsed body.
 */
package com.valderia.core.utils.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebUtilTest {

    @Test
    public void signIgnoresKeyOrderAndAnyGivenSign() throws Exception {
        JSONObject first = new JSONObject().put("activeCode", "A1").put("timestamp", 1700000000L);
        JSONObject second = new JSONObject().put("sign", "forged").put("timestamp", 1700000000L).put("activeCode", "A1");
        WebUtil.encryptSHA256(first);
        WebUtil.encryptSHA256(second);
        // Although second has a forged sign and a different insertion order, it ends with the same
        // sign as first.
        assertEquals(first.getString("sign"), second.getString("sign"));
        assertEquals(first.getString("sign"), WebUtil.encryptSHA256ReturnSign(first, "secret", "YOUR_SIGN_SECRET"));

        first.put("timestamp", 1700000001L);
        assertNotEquals(second.getString("sign"), WebUtil.encryptSHA256ReturnSign(first, "secret", "YOUR_SIGN_SECRET"));
    }

    @Test
    public void headerSignedBodyChecksOnTheReceiverSide() throws Exception {
        JSONObject body = new JSONObject().put("timestamp", 1700000000L);
        WebUtil.encryptMD5WithNetworkHeader(body);
        // Parsing the serialised body plays the receiver; re-signing it must reproduce the sent
        // value, so the sign already present cannot feed into the new one.
        JSONObject received = new JSONObject(body.toString());
        String sent = received.getString("sign");
        WebUtil.encryptMD5WithNetworkHeader(received);
        assertEquals(sent, received.getString("sign"));

        Map<String, String> query = new HashMap<>();
        query.put("from", "android");
        query.put("sign", "old");
        WebUtil.encryptMD5(query);
        // The expected value shows the map form: the old "sign" entry is dropped, the remaining
        // pairs are joined as key=value with "&", and the secret pair is appended before hashing.
        assertEquals(MD5Util.getMD5String("from=android&secret=YOUR_SIGN_SECRET"), query.get("sign"));
    }
}
