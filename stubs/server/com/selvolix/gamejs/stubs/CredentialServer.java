package com.selvolix.gamejs.stubs;

import com.renlelio.SecureCredential.agent.bean.SDKErrorCode;
import com.renlelio.codec.Base64Codec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the secure-credential sign-in server (not project code) that SdkCore calls at the address handed to
 * SDKService.InitSDK (iap.store.example:8080 on the test screen). It holds organisations and the apps (package names)
 * each may sign in; /init opens a session for those and refuses others, /pin takes the device pin and hands out the
 * user key, /token issues identity tokens to a session that shows its pin, /close ends the session. Answers are
 * "result=<SDKErrorCode>&name=value". The user key also lets the order-relation stand-in read what the SDK encrypted.
 */
public final class CredentialServer {
    public static final String URL = "http://iap.store.example:8080";
    private static final Map<String, String> ORGANISATIONS = Collections.singletonMap("1234567", "com.selvolix.gamejs");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] USER_KEY = new byte[16];
    /** session -> {org, app, pin} */
    private static final Map<String, String[]> sessions = new HashMap<String, String[]>();
    /** token -> {org, project, service} */
    private static final Map<String, String[]> tokens = new HashMap<String, String[]>();

    static {
        RANDOM.nextBytes(USER_KEY);
    }

    private CredentialServer() {
    }

    /** Also starts the order-relation stand-in, on the same host. */
    static void start() throws IOException {
        OrderRelationServer.start();
        StubServers.handle(URL + "/init", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = StubServers.params(ex);
                String app = ORGANISATIONS.get(p.get("org"));
                if (app == null || !app.equals(p.get("app"))) {
                    answer(ex, SDKErrorCode.SECSDK_CERT_ERR);
                    return;
                }
                String session = id();
                synchronized (CredentialServer.class) {
                    sessions.put(session, new String[] {p.get("org"), app, null});
                }
                answer(ex, SDKErrorCode.SECSDK_SUCCESS, "session", session);
            }
        });
        StubServers.handle(URL + "/pin", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = StubServers.params(ex);
                String[] session = session(p);
                if (session == null || p.get("pin") == null) {
                    answer(ex, SDKErrorCode.SECSDK_USERKEY_INVALID_ERR);
                    return;
                }
                session[2] = p.get("pin");
                answer(ex, SDKErrorCode.SECSDK_SUCCESS, "key", Base64Codec.encodeToString(USER_KEY));
            }
        });
        StubServers.handle(URL + "/token", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = StubServers.params(ex);
                String[] session = session(p);
                if (session == null || session[2] == null || !session[2].equals(p.get("pin"))) {
                    answer(ex, SDKErrorCode.SECSDK_USERKEY_INVALID_ERR);
                } else if (p.get("txid") == null || p.get("txid").isEmpty()) {
                    answer(ex, SDKErrorCode.SECSDK_SERVER_TRANSACTIONID_ERR);
                } else {
                    String token = id();
                    synchronized (CredentialServer.class) {
                        tokens.put(token, new String[] {p.get("org"), p.get("project"), p.get("service")});
                    }
                    answer(ex, SDKErrorCode.SECSDK_SUCCESS, "token", token);
                }
            }
        });
        StubServers.handle(URL + "/close", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String sid = StubServers.params(ex).get("session");
                boolean open;
                synchronized (CredentialServer.class) {
                    open = sid != null && sessions.remove(sid) != null;
                }
                answer(ex, open ? SDKErrorCode.SECSDK_SUCCESS : SDKErrorCode.SECSDK_USERKEY_INVALID_ERR);
            }
        });
    }

    /** What the SDK encrypted with the user key (Base64 of AES), or null when it does not decrypt. */
    public static String decrypt(String encrypted) {
        try {
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(USER_KEY, "AES"));
            return new String(aes.doFinal(Base64Codec.decodeToBytes(encrypted)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** The {org, project, service} a token was issued for, or null. */
    public static synchronized String[] token(String token) {
        return tokens.get(token);
    }

    public static synchronized void reset() {
        sessions.clear();
        tokens.clear();
    }

    private static synchronized String[] session(Map<String, String> p) {
        return p.get("session") == null ? null : sessions.get(p.get("session"));
    }

    private static String id() {
        return new BigInteger(80, RANDOM).toString(16);
    }

    private static void answer(HttpExchange ex, int result, String... values) throws IOException {
        StringBuilder body = new StringBuilder("result=" + result);
        for (int i = 0; i < values.length; i += 2) {
            body.append('&').append(values[i]).append('=').append(URLEncoder.encode(values[i + 1], "UTF-8"));
        }
        StubServers.reply(ex, 200, "application/x-www-form-urlencoded", body.toString());
    }
}
