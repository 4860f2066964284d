// Part of the game server's stand-in (see GameServerStandIn): the payment routes that encrypt or
// sign, using the SDK's own AESUtil, MD5Util and WebUtil so both sides agree. Orders are created,
// never paid: no payment is confirmed here.
package standin.server;

import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class PayRoutes {
    private final GameServerStandIn server;
    /** Catalog item of each order, by game order id. */
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    private PayRoutes(GameServerStandIn server) {
        this.server = server;
    }

    static void add(GameServerStandIn server) {
        PayRoutes routes = new PayRoutes(server);
        server.route("pay/createPayment", routes::createPayment);
        server.route("pay/getPurchasedItems", routes::purchasedItems);
    }

    private static String key(String text) {
        return MD5Util.getMD5String(text).toLowerCase();
    }

    private GameServerStandIn.Reply createPayment(GameServerStandIn.Request request) throws Exception {
        if (request.body.has("cpItemData")) {
            JSONObject order = new JSONObject(AESUtil.decryptAesEcbP5_256_Base64(key("YOUR_AES_KEY"), request.body.getString("cpItemData")));
            String itemId = order.getJSONObject("item").optString("id");
            JSONObject item = null;
            JSONArray items = server.dataFile("catalog.json").getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).optString("id").equals(itemId)) {
                    item = items.getJSONObject(i);
                }
            }
            if (item == null) {
                return new GameServerStandIn.Reply(GameServerStandIn.CODE_NOT_FOUND, "no such item", null);
            }
            String gameOrderId = "GO" + ids.incrementAndGet();
            orders.put(gameOrderId, item);
            JSONObject methods = server.dataFile("payment_methods.json");
            JSONArray list = methods.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject method = list.getJSONObject(i);
                method.put("currency", item.getString("currency"));
                method.put("price", item.getInt("price"));
                method.put("formatted_price", item.getString("formatted_price"));
            }
            JSONObject data = new JSONObject();
            data.put("gameOrderId", gameOrderId);
            data.put("gameOrderData", AESUtil.encryptAesEcbP5_256_Base64(key("YOUR_AES_KEY"), methods.toString()));
            return GameServerStandIn.Reply.ok(data);
        }
        JSONObject item = orders.get(request.body.optString("gameOrderId"));
        if (item == null || !request.body.has("gameOrderData")) {
            return new GameServerStandIn.Reply(GameServerStandIn.CODE_NOT_FOUND, "order not found", null);
        }
        JSONObject orderData = new JSONObject(AESUtil.decryptAesEcbP5_256_Base64(key("AES_KEY_PLACEHOLDER"), request.body.getString("gameOrderData")));
        String paymentId = "PM" + ids.incrementAndGet();
        JSONObject params = new JSONObject();
        params.put("sku", item.getString("id"));
        params.put("type", item.getString("type"));
        params.put("package_name", request.header("package-name"));
        params.put("developer_payload", orderData.optString("payload"));
        params.put("payUrl", "http://127.0.0.1:" + server.getPort() + "/pay.html?paymentId=" + paymentId);
        if ("wechat_qr".equals(orderData.optString("payload"))) {
            // WeChat Native pay: the player scans this code; it expires two minutes from now.
            params.put("code_url", "weixin://wxpay/bizpayurl?pr=" + paymentId);
            params.put("code_expire", System.currentTimeMillis() + 120000);
        }
        JSONObject paymentData = new JSONObject();
        paymentData.put("params", params);
        JSONObject data = new JSONObject();
        data.put("paymentId", paymentId);
        data.put("paymentData", AESUtil.encryptAesEcbP5_256_Base64(key("PAYMENT_DATA_KEY_PLACEHOLDER"), paymentData.toString()));
        return GameServerStandIn.Reply.ok(data);
    }

    /** Nothing is ever paid here, so both lists are empty; the data carries the sign the SDK checks. */
    private GameServerStandIn.Reply purchasedItems(GameServerStandIn.Request request) throws Exception {
        JSONObject data = new JSONObject();
        data.put("consumable_items", new JSONArray());
        data.put("subscriptions", new JSONArray());
        GameServerStandIn.Reply unsigned = GameServerStandIn.Reply.ok(data);
        String sign = WebUtil.encryptSHA256ReturnSign(new JSONObject(GameServerStandIn.envelope(unsigned)), "secret", "YOUR_SIGN_SECRET");
        data.put("sign", sign);
        return GameServerStandIn.Reply.ok(data);
    }
}
