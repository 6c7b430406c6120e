package com.selvolix.gamejs.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game server's account API (not project code), on the hosts GlobalVAR names
 * (http://<domain> and https://ssl.<domain>):
 * - POST /_sdk_chk (str = Base64 of the device's parameters, sig = first 16 hex of MD5(str)):
 *   a known token, or a new device (a guest account is made for it, with the SMS service number
 *   sms_sp and the SMS count sms_cnt), gets "login_complete" and the cookie SP_LOGIN (the user's
 *   token), which signs the player in to the channel endpoints (ChannelServer);
 *   a known device without its token gets "please_login_view" (the login page /_weak_login);
 *   a device whose channel_id the server sets to a strong channel gets "please_login" with
 *   the redirect URL /_alliance_login.
 * - GET /_weak_login: the login page of the device's account (an ngcore:///onLoginSuccessed link).
 * - POST /_alliance_login?channel=...: a channel SDK's user (uin) gets "login_complete" (and SP_LOGIN).
 * - POST /_online_user (str, sig): counts the online pings of the token's user.
 * A bad signature gets HTTP 403. State is static; reset() clears it.
 */
public final class GameServer {
    public static final String SMS_SERVICE_NUMBER = "106900000000";
    static final String[] DOMAINS = {"ralnevan.cn", "sb.ralnevan.cn", "ralnevan.tw", "sb.ralnevan.tw"};

    /** A user: id, name, token. */
    public static final class User {
        public final String id;
        public final String name;
        public String token;
        public int onlinePings;

        User(String id, String name) {
            this.id = id;
            this.name = name;
            this.token = UUID.randomUUID().toString().replace("-", "");
        }
    }

    private static final Map<String, User> users = new LinkedHashMap<String, User>();
    /** device key (imei/android_id/mac) -> user id */
    private static final Map<String, String> devices = new HashMap<String, String>();
    /** channel SDK user (channel:uin) -> user id */
    private static final Map<String, String> channelUsers = new HashMap<String, String>();
    /** channel_id -> strong channel that its devices must log in with */
    private static final Map<String, String> strongChannels = new HashMap<String, String>();
    private static boolean down;

    private GameServer() {
    }

    static void start() throws IOException {
        for (String d : DOMAINS) {
            for (String base : new String[] {"http://" + d, "https://ssl." + d}) {
                StubServers.handle(base + "/_sdk_chk", GameServer::sdkChk);
                StubServers.handle(base + "/_online_user", GameServer::online);
                StubServers.handle(base + "/_alliance_login", GameServer::allianceLogin);
                StubServers.handle(base + "/_weak_login", GameServer::weakLogin);
            }
        }
    }

    public static synchronized void reset() {
        users.clear();
        devices.clear();
        channelUsers.clear();
        strongChannels.clear();
        sessions.clear();
        down = false;
    }

    /** Devices of this channel_id log in with the given channel (null: no more). */
    public static synchronized void setStrongChannel(String channelId, String channel) {
        if (channel == null) {
            strongChannels.remove(channelId);
        } else {
            strongChannels.put(channelId, channel);
        }
    }

    /** While down, every request gets HTTP 500. */
    public static synchronized void setDown(boolean isDown) {
        down = isDown;
    }

    public static synchronized User userByToken(String token) {
        for (User u : users.values()) {
            if (u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    private static synchronized void sdkChk(HttpExchange ex) throws IOException {
        Map<String, String> p = signedParams(ex);
        if (p == null) {
            return;
        }
        Map<String, String> r = new LinkedHashMap<String, String>();
        String device = p.get("imei") + "/" + p.get("android_id") + "/" + p.get("mac");
        User user = userByToken(p.get("token"));
        String strong = strongChannels.get(p.get("channel_id"));
        if (user == null && strong != null) {
            r.put("sdk_chk_type", "please_login");
            r.put("strong_channel", strong);
            r.put("naked_flag", "0");
            r.put("redirect_url", "http://" + host(ex) + "/_alliance_login?channel=" + strong);
        } else if (user == null && devices.containsKey(device)) {
            String session = UUID.randomUUID().toString();
            sessions.put(session, devices.get(device));
            ex.getResponseHeaders().add("Set-Cookie", "sdk_session=" + session + "; Domain=" + host(ex) + "; Path=/");
            r.put("sdk_chk_type", "please_login_view");
            r.put("view_url", "/_weak_login");
            r.put("naked_flag", "0");
        } else {
            boolean isNew = user == null;
            if (isNew) {
                user = newUser("guest" + (users.size() + 1));
                devices.put(device, user.id);
            }
            loginComplete(ex, user, r);
            if (isNew) {
                // a new device registers its phone number by one SMS to the service number
                r.put("sms_sp", SMS_SERVICE_NUMBER);
                r.put("sms_cnt", "1");
            }
        }
        StubServers.reply(ex, 200, "application/json", json(r));
    }

    /** sdk_session cookie -> user id, for the login page */
    private static final Map<String, String> sessions = new HashMap<String, String>();

    private static synchronized void weakLogin(HttpExchange ex) throws IOException {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        String id = null;
        if (cookie != null) {
            for (String c : cookie.split(";\\s*")) {
                if (c.startsWith("sdk_session=")) {
                    id = sessions.get(c.substring("sdk_session=".length()));
                }
            }
        }
        User user = id == null ? null : users.get(id);
        if (user == null) {
            StubServers.reply(ex, 200, "text/html", "<html><body><p>No account on this device.</p>"
                    + "<a href=\"ngcore:///closeApp\">Close</a></body></html>");
            return;
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        String link = "ngcore:///onLoginSuccessed?login_complete=1&user_id=" + enc(user.id) + "&token="
                + enc(user.token) + "&nickname=" + enc(user.name) + "&chg_flg=0";
        StubServers.reply(ex, 200, "text/html", "<html><body><p>" + user.name + "</p><a href=\"" + link
                + "\">Log in</a></body></html>");
    }

    private static synchronized void allianceLogin(HttpExchange ex) throws IOException {
        if (down) {
            StubServers.reply(ex, 500, "text/plain", "down");
            return;
        }
        Map<String, String> p = StubServers.params(ex);
        Map<String, String> r = new LinkedHashMap<String, String>();
        String uin = p.get("uin");
        if (uin == null || uin.isEmpty() || p.get("channel") == null) {
            r.put("sdk_chk_type", "login_failed");
        } else {
            String key = p.get("channel") + ":" + uin;
            User user = users.get(channelUsers.get(key));
            if (user == null) {
                user = newUser(p.get("channel") + "_" + uin);
                channelUsers.put(key, user.id);
            }
            loginComplete(ex, user, r);
        }
        StubServers.reply(ex, 200, "application/json", json(r));
    }

    private static synchronized void online(HttpExchange ex) throws IOException {
        Map<String, String> p = signedParams(ex);
        if (p == null) {
            return;
        }
        User user = userByToken(p.get("token"));
        if (user != null) {
            user.onlinePings++;
        }
        StubServers.reply(ex, 200, "application/json", "{\"result\":\"" + (user != null ? "ok" : "unknown") + "\"}");
    }

    /** The decoded str parameters, or null after answering a bad request. */
    private static Map<String, String> signedParams(HttpExchange ex) throws IOException {
        if (down) {
            StubServers.reply(ex, 500, "text/plain", "down");
            return null;
        }
        Map<String, String> form = StubServers.params(ex);
        String str = form.get("str");
        String sig = form.get("sig");
        if (str == null || sig == null || !md5(str).substring(0, 16).equals(sig)) {
            StubServers.reply(ex, 403, "text/plain", "bad signature");
            return null;
        }
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : new String(Base64.getDecoder().decode(str), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        return p;
    }

    private static User newUser(String name) {
        User u = new User(String.valueOf(10001 + users.size()), name);
        users.put(u.id, u);
        return u;
    }

    private static void loginComplete(HttpExchange ex, User user, Map<String, String> r) {
        ex.getResponseHeaders().add("Set-Cookie", "SP_LOGIN=" + user.token + "; Domain=" + host(ex) + "; Path=/");
        r.put("sdk_chk_type", "login_complete");
        r.put("token", user.token);
        r.put("user_id", user.id);
        r.put("user_name", user.name);
        r.put("chg_flg", "0");
        r.put("feedbacks", "0");
        r.put("naked_flag", "0");
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h.replaceFirst(":\\d+$", "").replaceFirst("^ssl\\.", "");
    }

    private static String json(Map<String, String> r) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : r.entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"")
                    .append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return sb.append('}').toString();
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
