import static org.junit.Assert.assertTrue;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The engine host does Android's part: the manifest's providers exist from the start (the SDK's
 * event-bus screens open), and a finished screen's result goes back to the Activity that started it.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineHostTest {

    @Test
    public void payListOpensThroughTheProviderAndTheSignInResultComesBack() throws Exception {
        new EngineHost().play(Arrays.asList(
                "@engine cocos-creator",
                "com.pellalix.channelagent.Accessor SetUserInfo {\"server_id\":1,\"server_name\":\"S1\",\"role_id\":1001,\"role_name\":\"Hero\",\"level\":5}",
                "com.pellalix.channelagent.Accessor Login",
                "com.pellalix.channelagent.Accessor Mai {\"moneyAmount\":0.99,\"currencyName\":\"USD\",\"productId\":\"gem_pack_small\",\"orderId\":\"order-1\",\"orderIdShort\":\"o1\",\"type\":1,\"param1\":2,\"param2\":5}",
                "@back",
                "com.pellalix.channelagent.Accessor OnMessage {\"type\":\"bindGoogle\",\"msg\":\"\"}"));

        // the two-method pay list was shown, and back on it cancelled the purchase (the game only logs it)
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("paymentFailed") && log.msg.contains("10069")));
        // the Google sign-in screen's "cancelled" reached the SDK and the game
        String scripts = String.join("\n", CocosJavascriptJavaBridge.SCRIPTS);
        assertTrue(scripts, scripts.contains("bindGoogleFailTip") && scripts.contains("100001"));
    }
}
