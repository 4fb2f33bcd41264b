package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Backend stand-in verbs of the top-up and settings screens: crediting a purchase
 * (m=addpoints&type=buy, which CreditsVerbs hands here), binding a verified phone number
 * (m=bindphone), setting or clearing the caller id (m=callerid) and finding an account by its
 * transfer code (m=transfer).
 */
public final class AccountVerbs {

    /** Points each store product adds. */
    static final Map<String, Integer> PRODUCT_POINTS = new HashMap<>();
    static {
        PRODUCT_POINTS.put("credits.topup.3", 21000);
        PRODUCT_POINTS.put("credits.topup.5", 35000);
        PRODUCT_POINTS.put("credits.topup.10", 70000);
        PRODUCT_POINTS.put("credits.topup.30", 210000);
    }

    static void register(BackendServer server) {
        server.register("bindphone", AccountVerbs::bindPhone);
        server.register("callerid", AccountVerbs::callerId);
        server.register("transfer", AccountVerbs::transfer);
    }

    /**
     * Credits the points of the product named in the purchase data, once per order id. The data
     * must be a paid purchase and carry the store's signature (SHA-256 of the data, as the billing
     * stand-in signs it). A repeated order answers the balance unchanged.
     */
    public static Object buy(Map<String, String> q, BackendServer s) throws Exception {
        String data = q.get("data");
        if (data == null) return BackendServer.error(2, "bad signature");
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        StringBuilder sig = new StringBuilder();
        for (byte b : sha.digest(data.getBytes(StandardCharsets.UTF_8))) {
            sig.append(String.format("%02x", b));
        }
        if (!sig.toString().equals(q.get("signature"))) return BackendServer.error(2, "bad signature");
        JSONObject purchase = JSON.parseObject(data);
        Integer points = PRODUCT_POINTS.get(purchase.getString("productId"));
        String orderId = purchase.getString("orderId");
        if (points == null || purchase.getIntValue("purchaseState") != 0 || !orderId.equals(q.get("orderid"))) {
            return BackendServer.error(3, "purchase not paid");
        }
        BackendServer.Account account = s.account(q.get("uuid"));
        synchronized (account) {
            if (s.creditedOrders.add(orderId)) {
                account.points += points;
            }
        }
        return BackendServer.ok("points", account.points);
    }

    /** Binds a verified number to the account of this SIP number and shows it as caller id. */
    private static Object bindPhone(Map<String, String> q, BackendServer s) {
        BackendServer.Account account = s.accountBySip(q.get("sip"));
        if (account == null) return BackendServer.error(1, "no such account");
        account.phone = q.get("phone");
        account.callerId = account.phone;
        return BackendServer.ok();
    }

    /** Sets the caller id to the account's bound number, or clears it (callerid is "" or ""). */
    private static Object callerId(Map<String, String> q, BackendServer s) {
        BackendServer.Account account = s.accountBySip(q.get("sip"));
        if (account == null) return BackendServer.error(1, "no such account");
        String phone = q.get("callerid").replace("\"", "");
        if (!phone.isEmpty()) account.phone = phone;
        account.callerId = phone;
        return BackendServer.ok();
    }

    /** The SIP number of the account whose uuid is this transfer code. */
    private static Object transfer(Map<String, String> q, BackendServer s) {
        BackendServer.Account account = s.accounts.get(q.get("olduuid"));
        return account == null ? BackendServer.error(1, "no such account") : BackendServer.ok("sip", account.sip);
    }
}
