package com.selvolix.gamejs.stubs;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the Yeepay gateway the plugin calls (https://live.gateway.example/plugin/ and the
 * test host): consult.do opens a session (id + RSA public key); mobileBiz.do takes the
 * Triple-DES-encrypted command whose key is wrapped with that public key, and answers, encrypted
 * with the same key after a 5-character header, from the merchants, orders and accounts it holds.
 * Orders stay unpaid unless a test marks one paid.
 */
public final class YeepayGateway {
    /** merchant customer numbers it knows */
    public static final Map<String, String> merchants = new HashMap<String, String>();
    /** orders by requestId: their amount, and "1" once paid */
    public static final Map<String, String[]> orders = new HashMap<String, String[]>();
    /** accounts by uid (device id): the user id */
    public static final Map<String, String> accounts = new HashMap<String, String>();
    private static final Map<String, PrivateKey> sessions = new HashMap<String, PrivateKey>();
    /** bank cards by number: card species (bank), catalog ("1" debit, "2" credit), phone, expiry month, year, CVV2 */
    public static final Map<String, String[]> cards = new HashMap<String, String[]>();
    /** the SMS code last sent to each phone by a card check (1005) */
    public static final Map<String, String> smsCodes = new HashMap<String, String>();
    /** the cards each phone number last paid with (2002's lastPayBankCards) */
    public static final Map<String, String> lastPayCards = new HashMap<String, String>();

    private YeepayGateway() {
    }

    static void start() throws java.io.IOException {
        reset();
        for (String host : new String[] {"https://live.gateway.example/plugin/", "https://test.gateway.example/plugin/"}) {
            StubServers.handle(host + "consult.do", YeepayGateway::consult);
            StubServers.handle(host + "mobileBiz.do", YeepayGateway::biz);
        }
    }

    public static synchronized void reset() {
        merchants.clear();
        orders.clear();
        accounts.clear();
        sessions.clear();
        // the sample merchant and its unpaid order (README's start example)
        merchants.put("10012438801", "sample merchant");
        orders.put("ORDER-7", new String[] {"12.00", "0"});
        cards.clear();
        smsCodes.clear();
        lastPayCards.clear();
        // a credit card of the sample merchant's one bank
        cards.put("4111111111111111", new String[] {"1021", "2", "13800001234", "12", "2030", "123"});
    }

    /** a test's own call: the order is paid */
    public static synchronized void markPaid(String requestId) {
        orders.get(requestId)[1] = "1";
    }

    private static void consult(HttpExchange ex) throws java.io.IOException {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            KeyPair pair = gen.generateKeyPair();
            String id = UUID.randomUUID().toString();
            synchronized (YeepayGateway.class) {
                sessions.put(id, pair.getPrivate());
            }
            JSONObject reply = new JSONObject();
            reply.put("sessionId", id);
            reply.put("publicKey", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
            StubServers.reply(ex, 200, "application/json", reply.toString());
        } catch (Exception e) {
            StubServers.reply(ex, 500, "text/plain", e.toString());
        }
    }

    private static void biz(HttpExchange ex) throws java.io.IOException {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        String id = cookie == null ? null : cookie.replace("JSESSIONID=", "").trim();
        PrivateKey privateKey;
        synchronized (YeepayGateway.class) {
            privateKey = id == null ? null : sessions.get(id);
        }
        if (privateKey == null) {
            StubServers.reply(ex, 200, "text/plain", "NO CONSULT DATA");
            return;
        }
        try {
            Map<String, String> p = form(ex);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] key = rsa.doFinal(Base64.getDecoder().decode(p.get("key")));
            JSONObject request = new JSONObject(new String(des(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(p.get("data"))), StandardCharsets.UTF_8));
            JSONObject reply = answer(request);
            String body = Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key, reply.toString().getBytes(StandardCharsets.UTF_8)));
            StubServers.reply(ex, 200, "text/plain", "00000" + body);
        } catch (Exception e) {
            StubServers.reply(ex, 400, "text/plain", e.toString());
        }
    }

    /** the form body, read here: StubServers.body keeps it on the exchange's context, shared by later requests */
    private static Map<String, String> form(HttpExchange ex) throws java.io.IOException {
        Map<String, String> p = new HashMap<String, String>();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        for (String pair : new String(out.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(pair.substring(0, i), java.net.URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return p;
    }

    static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "DESede"));
        return c.doFinal(data);
    }

    /** the held card the number names, when the number keeps the rules: 16 to 19 digits, Luhn check digit */
    private static String[] card(String cardNo) {
        if (!cardNo.matches("\\d{16,19}")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < cardNo.length(); i++) {
            int d = cardNo.charAt(cardNo.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : (d * 2 > 9 ? d * 2 - 9 : d * 2);
        }
        return sum % 10 == 0 ? cards.get(cardNo) : null;
    }

    /** 1005: a known card whose phone (and, for a credit card, CVV2) match gets an SMS code sent to that phone */
    private static JSONObject checkCard(JSONObject request) throws Exception {
        JSONObject reply = new JSONObject();
        String[] card = card(request.optString("cardNo"));
        boolean ok = card != null && card[2].equals(request.optString("phone"))
                && ("1".equals(card[1]) || card[5].equals(request.optString("cvv2")));
        reply.put("rCode", 0);
        reply.put("checkResult", ok ? "0" : "1");
        reply.put("sendSmsResult", ok ? "0" : "1");
        reply.put("cardSpeciesId", ok ? card[0] : "");
        reply.put("cardCatalog", ok ? card[1] : "");
        reply.put("phone", ok ? card[2] : "");
        if (ok) {
            smsCodes.put(card[2], String.format("%06d", new java.util.Random().nextInt(1000000)));
        }
        return reply;
    }

    /** why a bank-card payment (8001 with a card number) is refused, or null: card rules, bank, expiry, CVV2, SMS code */
    private static String cardRefusal(JSONObject request) {
        String[] card = card(request.optString("cardNo"));
        if (card == null || !card[0].equals(request.optString("bankId"))) {
            return "银行卡信息不正确";
        }
        if ("2".equals(card[1]) && (!card[3].equals(request.optString("expireMonth")) || !card[4].equals(request.optString("expireYear"))
                || !card[5].equals(request.optString("cvv2")))) {
            return "有效期或CVV2不正确";
        }
        if (!request.optString("smsCode").equals(smsCodes.get(card[2]))) {
            return "短信验证码不正确";
        }
        return null;
    }

    private static JSONArray lastPayBankCards(String phoneNo) throws Exception {
        JSONArray list = new JSONArray();
        String cardNo = lastPayCards.get(phoneNo);
        if (cardNo != null) {
            JSONObject card = new JSONObject();
            card.put("cardType", "2".equals(cards.get(cardNo)[1]) ? 0 : 1);
            card.put("bankName", "ICBC");
            card.put("cardNo", cardNo);
            card.put("phoneNo", cards.get(cardNo)[2]);
            card.put("name", "");
            list.put(card);
        }
        return list;
    }

    private static synchronized JSONObject answer(JSONObject request) throws Exception {
        JSONObject reply = new JSONObject();
        String cmd = request.getString("cmd");
        if ("2002".equals(cmd)) {
            String uid = request.optString("uid");
            reply.put("rCode", 0);
            reply.put("uid", uid);
            reply.put("uidHuaWei", request.optString("uidHuaWei"));
            reply.put("userId", accounts.containsKey(uid) ? accounts.get(uid) : "");
            reply.put("phoneNo", request.optString("phoneNo"));
            reply.put("isRightHardWare", 0);
            reply.put("availableChargeCards", new JSONArray());
            reply.put("lastPayBankCards", lastPayBankCards(request.optString("phoneNo")));
            reply.put("bindCards", new JSONArray());
        } else if ("8006".equals(cmd)) {
            String customer = request.optString("customerNumber");
            String[] order = orders.get(request.optString("requestId"));
            if (!merchants.containsKey(customer) || order == null || !order[0].equals(request.optString("amount"))) {
                reply.put("rCode", 1);
                reply.put("errorMsg", "未知的商户或订单");
            } else {
                reply.put("rCode", 0);
                reply.put("transactionNum", request.optString("requestId"));
                reply.put("transOrderId", "T" + request.optString("requestId"));
                reply.put("customerNumber", customer);
                reply.put("orderAmount", order[0]);
                reply.put("nonbankAccount", "0");
                JSONObject bank = new JSONObject();
                for (String k : new String[] {"cardSpeciesId", "cardNameShort", "cardName", "cardTypeName", "cardTypeDesc", "singleCap", "dayCap"}) {
                    bank.put(k, "");
                }
                bank.put("cardTypeId", "2");
                bank.put("bankId", "ICBC");
                bank.put("bankName", "ICBC");
                bank.put("cardSpeciesId", "1021");
                reply.put("supportCardSpecies", new JSONArray().put(bank));
            }
        } else if ("1005".equals(cmd)) {
            return checkCard(request);
        } else if ("8001".equals(cmd) && !request.optString("cardNo").isEmpty() && cardRefusal(request) != null) {
            reply.put("rCode", 1);
            reply.put("errorMsg", cardRefusal(request));
        } else if ("8001".equals(cmd) || "5002".equals(cmd) || "5004".equals(cmd)) {
            // a payment, or the state of a card payment: it answers from the order's paid flag
            String requestId = request.optString("requestId");
            String[] order = orders.get(requestId);
            if (order == null) {
                reply.put("rCode", 1);
                reply.put("errorMsg", "未知的订单");
                return reply;
            }
            boolean paid = "1".equals(order[1]);
            reply.put("rCode", 0);
            reply.put("errorMsg", paid ? "" : "未支付");
            for (String k : new String[] {"customerNumber", "requestId", "appId", "time", "hmac", "from"}) {
                reply.put(k, request.optString(k));
            }
            reply.put("amount", order[0]);
            reply.put("payResult", paid ? "SUCCESS" : "FAIL");
            reply.put("transOrderId", "T" + requestId);
            reply.put("transSubOrderId", "S" + requestId);
            reply.put("transState", paid ? "1" : "0");
            if (paid) {
                for (String k : new String[] {"payState", "submitRequestState", "cardStatus"}) {
                    reply.put(k, "0");
                }
                for (String k : new String[] {"balanceAct", "balanceAmt", "realAmount", "confirmAmount", "successAmt"}) {
                    reply.put(k, order[0]);
                }
                reply.put("cardNo", request.optString("cardNo"));
            }
        } else {
            reply.put("rCode", 1);
            reply.put("errorMsg", "unsupported cmd " + URLEncoder.encode(cmd, "UTF-8"));
        }
        return reply;
    }
}
