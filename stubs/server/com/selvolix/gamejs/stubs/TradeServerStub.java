package com.selvolix.gamejs.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Huawei cashier's trade server (TradeServer, https://trade.example and the test host
 * https://trade-test.example:38080): the developer check, paySign, payReport, the service-token check and the
 * other-info query, answering as JSON from the merchants, orders and tokens it holds. An order is unpaid until a
 * test marks it paid; a report that claims success for an unpaid order is refused. With it, the Shenzhoufu card
 * gateway (http://pay3.shenzhoufu.com, plain key=value answers): it charges a signed order to a card a test added,
 * and its payment marks the order paid here (the gateway's notice to the trade server).
 */
public final class TradeServerStub {
    private static final String[] BASES = {"https://trade.example:443/TradeServer/",
            "https://trade-test.example:38080/TradeServer/"};

    /** A merchant (developer) known to the server. */
    public static final class Merchant {
        final String applicationID;
        final String userID;
        final String sign;
        final String sdkKey;
        final String customerNumber;
        final String[] payTypes;

        public Merchant(String applicationID, String userID, String sign, String sdkKey, String customerNumber,
                String... payTypes) {
            this.applicationID = applicationID;
            this.userID = userID;
            this.sign = sign;
            this.sdkKey = sdkKey;
            this.customerNumber = customerNumber;
            this.payTypes = payTypes;
        }
    }

    static final class Order {
        final Merchant merchant;
        final String amount;
        String sign;
        String notifyUrl;

        Order(Merchant merchant, String amount) {
            this.merchant = merchant;
            this.amount = amount;
        }
    }

    private static final Map<String, Merchant> merchants = new HashMap<String, Merchant>();
    private static final Map<String, Order> orders = new HashMap<String, Order>();
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final Map<String, String> szfCards = new HashMap<String, String>();
    private static final Set<String> paidOrders = new HashSet<String>();
    private static int nextOrder;
    public static final String LICENSE = "华为收银台使用协议：付款前请确认商品名称与金额。";

    static {
        reset();
    }

    private TradeServerStub() {
    }

    /** Back to the one demo merchant of the README's start example, no orders and no tokens. */
    public static synchronized void reset() {
        merchants.clear();
        orders.clear();
        tokens.clear();
        szfCards.clear();
        paidOrders.clear();
        nextOrder = 1;
        addMerchant(new Merchant("10086001", "900001", "demo-developer-sign", "demo-sdk-key", "yb01000000001",
                "4", "3", "2", "5"));
    }

    public static synchronized void addMerchant(Merchant merchant) {
        merchants.put(merchant.applicationID, merchant);
    }

    /** A signed-in Huawei account's service token that the token check accepts. */
    public static synchronized void addToken(String serviceToken, String userName) {
        tokens.put(serviceToken, userName);
    }

    /** Test hook: the payment of this order arrived (it may come before the order is signed, for its number). */
    public static synchronized void markPaid(String orderID) {
        paidOrders.add(orderID);
    }

    /** Test hook: a Shenzhoufu card with this number and password, good for one payment. */
    public static synchronized void addSzfCard(String cardNo, String cardPwd) {
        szfCards.put(cardNo, cardPwd);
    }

    /** The Yeepay customer number and the amount of an order this server signed, or null. */
    public static synchronized String[] signedOrder(String orderID) {
        Order order = orders.get(orderID);
        return order == null || order.sign == null ? null : new String[] {order.merchant.customerNumber, order.amount};
    }

    /** The merchant's notify URL that this order was signed with. */
    public static synchronized String notifyUrlOf(String orderID) {
        return orders.get(orderID).notifyUrl;
    }

    static void register() throws IOException {
        StubServers.handle("http://pay3.shenzhoufu.com/interface/version3/serverconnszx/multi/entry.aspx",
                handler("szf"));
        for (String base : BASES) {
            StubServers.handle(base + "client/pay/developer.action", handler("developer"));
            StubServers.handle(base + "client/pay/paySign.action", handler("paySign"));
            StubServers.handle(base + "client/pay/payReport.action", handler("payReport"));
            StubServers.handle(base + "client/pay/queryOtherinfo.action", handler("queryOtherinfo"));
            StubServers.handle(base + "client/auth/serviceTokenAuth.action", handler("serviceTokenAuth"));
        }
    }

    private static HttpHandler handler(final String service) {
        return new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = StubServers.params(ex);
                String reply;
                try {
                    synchronized (TradeServerStub.class) {
                        reply = service.equals("szf") ? szfPay(p) : answer(service, p).toString();
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                StubServers.reply(ex, 200, service.equals("szf") ? "text/plain; charset=UTF-8"
                        : "application/json; charset=UTF-8", reply);
            }
        };
    }

    static JSONObject answer(String service, Map<String, String> p) throws JSONException {
        if (service.equals("queryOtherinfo")) {
            return ok().put("license", LICENSE).put("faq", "支付遇到问题请联系商户。").put("notice", "");
        }
        if (service.equals("serviceTokenAuth")) {
            String user = tokens.get(p.get("serviceToken"));
            return user == null ? fail("serviceToken invalid") : ok().put("userName", user);
        }
        Merchant m = merchants.get(p.get("applicationID"));
        if (m == null || !m.userID.equals(p.get("userID"))) {
            return fail("unknown developer");
        }
        if (service.equals("developer")) {
            if (!m.sign.equals(p.get("developUserSign"))) {
                return fail("developer sign check failed");
            }
            JSONArray types = new JSONArray();
            for (int i = 0; i < m.payTypes.length; i++) {
                types.put(new JSONObject().put("payType", m.payTypes[i]).put("displayOrder", String.valueOf(i + 1)));
            }
            return ok().put("huaweiSDKKey", m.sdkKey).put("payTypeList", types);
        }
        if (service.equals("paySign")) {
            if (!m.sdkKey.equals(p.get("huaweiSDKKey"))) {
                return fail("huaweiSDKKey check failed");
            }
            String orderID = "HW" + (100000 + nextOrder++);
            Order order = new Order(m, p.get("amount"));
            orders.put(orderID, order);
            String sign = hmac(m.sdkKey, m.customerNumber + orderID + p.get("amount") + p.get("time"));
            order.sign = sign;
            order.notifyUrl = p.get("returnUrl");
            return ok().put("sign", sign).put("orderID", orderID).put("customerNumber", m.customerNumber)
                    .put("notifyURL", p.containsKey("returnUrl") ? p.get("returnUrl") : "")
                    .put("outOrderId", "TP" + orderID);
        }
        // payReport
        Order order = orders.get(p.get("orderNo"));
        if (order == null || order.merchant != m) {
            return fail("no such order");
        }
        String content = p.containsKey("developSignContent") ? p.get("developSignContent") : "";
        if (content.matches("(.*&)?errMsg=succe(ss|es)(&.*)?") && !paidOrders.contains(p.get("orderNo"))) {
            return fail("order not paid");
        }
        return ok().put("returnDevSign", hmac(m.sign, content));
    }

    /** The Shenzhoufu gateway: code 200 charges the card; 102 an order not signed so, 101 an unknown card. */
    static String szfPay(Map<String, String> p) {
        Order order = orders.get(p.get("orderId"));
        if (order == null || !order.merchant.customerNumber.equals(p.get("merId")) || !order.sign.equals(p.get("md5String"))
                || !order.amount.equals(p.get("payMoney"))) {
            return "code=102&orderId=" + p.get("orderId");
        }
        String cardNo = p.get("cardNo");
        if (cardNo == null || !szfCards.containsKey(cardNo) || !szfCards.get(cardNo).equals(p.get("cardPwd"))) {
            return "code=101&orderId=" + p.get("orderId");
        }
        szfCards.remove(cardNo);
        paidOrders.add(p.get("orderId"));
        return "code=200&orderId=" + p.get("orderId") + "&payMoney=" + order.amount;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("returnCode", "0").put("returnDesc", "success");
    }

    private static JSONObject fail(String why) throws JSONException {
        return new JSONObject().put("returnCode", "1").put("returnDesc", why);
    }

    /** HMAC-MD5 in hex: the server's signature over content with a merchant's key. */
    static String hmac(String key, String content) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
