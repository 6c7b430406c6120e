package com.selvolix.gamejs.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game server's channel-SDK endpoints (not project code). Players are those that GameServer
 * signed in, by its cookie SP_LOGIN; orders and 91 bindings are kept per player; the Mi sessions are those Xiaomi's
 * server would confirm (addMiSession).
 * - GET http://<domain>/_coin_entry_pay?payType=10&from_91=1&coinCount=N: a new unpaid order of N 91 coins for the
 *   signed-in player, {"success":"1","order_id":...}; no player or no count gives {"success":"0"}.
 * - GET http://<domain>/_bind_nineone?nickname=..&uni=<uin>: binds the 91 account to the player, {"result":"1"}.
 * - POST https://m.ralnevan.cn/_xiaomi_confirm (session, uid): {"code":"0"} when Xiaomi knows that session of the uid,
 *   else {"code":"1"}.
 * - POST http://payments.example/_api_notify_payResult (str = Base64("Order_id=..&device_id=16"), sig = first 16
 *   hex of MD5(str)): {"result":"1"} when the order is paid, else {"result":"0"}; a bad signature gets HTTP 403.
 * Orders stay unpaid unless a test calls pay. State is static; reset() clears it.
 */
public final class ChannelServer {
    static final String[] DOMAINS = {"ralnevan.cn", "sb.ralnevan.cn", "ralnevan.tw", "sb.ralnevan.tw"};

    /** An order: its player, channel, amount and whether the channel reported it paid. */
    public static final class Order {
        public final String userId;
        public final String channel;
        public final int amount;
        public boolean paid;

        Order(String userId, String channel, int amount) {
            this.userId = userId;
            this.channel = channel;
            this.amount = amount;
        }
    }

    private static final Map<String, Order> orders = new HashMap<String, Order>();
    /** player id -> {91 uin, nickname} */
    private static final Map<String, String[]> nineOneBindings = new HashMap<String, String[]>();
    /** Mi uid -> session */
    private static final Map<String, String> miSessions = new HashMap<String, String>();

    private ChannelServer() {
    }

    static void start() throws IOException {
        for (String d : DOMAINS) {
            StubServers.handle("http://" + d + "/_coin_entry_pay", ChannelServer::coinEntryPay);
            StubServers.handle("http://" + d + "/_bind_nineone", ChannelServer::bindNineOne);
        }
        StubServers.handle("https://m.ralnevan.cn/_xiaomi_confirm", ChannelServer::xiaomiConfirm);
        StubServers.handle("http://payments.example/_api_notify_payResult", ChannelServer::notifyPayResult);
    }

    public static synchronized void reset() {
        orders.clear();
        nineOneBindings.clear();
        miSessions.clear();
    }

    /** A new unpaid order; returns its id. */
    public static synchronized String order(String userId, String channel, int amount) {
        String id = channel + "-" + (orders.size() + 1);
        orders.put(id, new Order(userId, channel, amount));
        return id;
    }

    public static synchronized Order getOrder(String id) {
        return orders.get(id);
    }

    /** The channel's billing reports the order paid. */
    public static synchronized void pay(String id) {
        orders.get(id).paid = true;
    }

    public static synchronized String[] nineOneBinding(String userId) {
        return nineOneBindings.get(userId);
    }

    /** Xiaomi's server knows this session of the uid. */
    public static synchronized void addMiSession(String uid, String session) {
        miSessions.put(uid, session);
    }

    private static String player(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";\\s*")) {
                if (c.startsWith("SP_LOGIN=")) {
                    GameServer.User user = GameServer.userByToken(c.substring("SP_LOGIN=".length()));
                    return user == null ? null : user.id;
                }
            }
        }
        return null;
    }

    private static synchronized void coinEntryPay(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServers.params(ex);
        String user = player(ex);
        int count = 0;
        try {
            count = Integer.parseInt(p.get("coinCount"));
        } catch (NumberFormatException e) {
        }
        if (user == null || count <= 0 || !"10".equals(p.get("payType"))) {
            StubServers.reply(ex, 200, "application/json", "{\"success\":\"0\"}");
            return;
        }
        String id = order(user, "nineone", count);
        StubServers.reply(ex, 200, "application/json", "{\"success\":\"1\",\"order_id\":\"" + id + "\"}");
    }

    private static synchronized void bindNineOne(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServers.params(ex);
        String user = player(ex);
        boolean ok = user != null && p.get("uni") != null && !p.get("uni").isEmpty();
        if (ok) {
            nineOneBindings.put(user, new String[] {p.get("uni"), p.get("nickname")});
        }
        StubServers.reply(ex, 200, "application/json", "{\"result\":\"" + (ok ? 1 : 0) + "\"}");
    }

    private static synchronized void xiaomiConfirm(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServers.params(ex);
        String session = miSessions.get(p.get("uid"));
        boolean ok = session != null && session.equals(p.get("session"));
        StubServers.reply(ex, 200, "application/json", "{\"code\":\"" + (ok ? 0 : 1) + "\"}");
    }

    private static synchronized void notifyPayResult(HttpExchange ex) throws IOException {
        Map<String, String> form = StubServers.params(ex);
        String str = form.get("str");
        if (str == null || !GameServer.md5(str).substring(0, 16).equals(form.get("sig"))) {
            StubServers.reply(ex, 403, "text/plain", "bad signature");
            return;
        }
        String orderId = null;
        for (String pair : new String(Base64.getDecoder().decode(str), StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("Order_id=")) {
                orderId = pair.substring("Order_id=".length());
            }
        }
        Order order = orders.get(orderId);
        boolean paid = order != null && order.paid;
        StubServers.reply(ex, 200, "application/json", "{\"result\":\"" + (paid ? 1 : 0) + "\"}");
    }
}
