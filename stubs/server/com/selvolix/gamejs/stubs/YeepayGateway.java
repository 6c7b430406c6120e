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
 * Orders stay unpaid unless a test marks one paid, or prepaid cards it holds (none unless a test
 * adds one) cover the order in a game-card or phone-card payment, or a wallet pays it; an order it
 * pays is reported paid to the cashier's trade server (TradeServerStub), as the gateway's notice.
 */
public final class YeepayGateway {
    /** merchant customer numbers it knows */
    public static final Map<String, String> merchants = new HashMap<String, String>();
    /** wallet accounts by user id: Huawei account, phone, balance, payment password (Base64 of what TripleDes stores), bound card number ("" for none) */
    public static final Map<String, String[]> wallets = new HashMap<String, String[]>();
    /** the wallet user each session's 2002 found */
    private static final Map<String, String> sessionUsers = new HashMap<String, String>();
    /** the SMS code last sent to each wallet user (1008), and the users whose code was checked (1014) */
    public static final Map<String, String> walletSmsCodes = new HashMap<String, String>();
    private static final java.util.Set<String> smsChecked = new java.util.HashSet<String>();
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
        prepaidCards.clear();
        cardPays.clear();
        wallets.clear();
        sessionUsers.clear();
        walletSmsCodes.clear();
        smsChecked.clear();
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
        held(requestId)[1] = "1";
    }

    /** the order held under requestId; an order the cashier's trade server signed is held for its merchant */
    private static String[] held(String requestId) {
        String[] signed = TradeServerStub.signedOrder(requestId);
        if (!orders.containsKey(requestId) && signed != null) {
            merchants.put(signed[0], "cashier merchant");
            orders.put(requestId, new String[] {signed[1], "0"});
        }
        return orders.get(requestId);
    }

    /** a payment password as the wallet holds it: what the keyboard's cipher class stores */
    public static String storedPassword(String password) throws Exception {
        return Base64.getEncoder().encodeToString(com.calmeto.android.common.crypto.TripleDes.encrypt(password));
    }

    private static String[] walletOf(String huaweiAccount) {
        for (Map.Entry<String, String[]> e : wallets.entrySet()) {
            if (!huaweiAccount.isEmpty() && e.getValue()[0].equals(huaweiAccount)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static String userOf(String[] wallet) {
        for (Map.Entry<String, String[]> e : wallets.entrySet()) {
            if (e.getValue() == wallet) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * The wallet's commands (1002 sign-up, 1008 SMS code, 1011 the bound card's, 1014 its check,
     * 1012 new password, 1013 password check, 5002 balance pay, 8001 bound-card pay) and the wallet's part of 2002 (account, phone, bound card;
     * a wallet known by its Huawei account on another device is flagged) and 8006 (balance); the
     * rest is answer's.
     */
    private static synchronized JSONObject wallet(String session, JSONObject request) throws Exception {
        String cmd = request.getString("cmd");
        String[] wallet = wallets.get(sessionUsers.get(session));
        JSONObject reply = new JSONObject();
        reply.put("rCode", 0);
        if ("2002".equals(cmd)) {
            reply = answer(request);
            String[] byAccount = walletOf(request.optString("uidHuaWei"));
            wallet = wallets.containsKey(reply.optString("userId")) ? wallets.get(reply.optString("userId")) : byAccount;
            if (wallet != null) {
                sessionUsers.put(session, userOf(wallet));
                reply.put("userId", userOf(wallet));
                reply.put("uidHuaWei", wallet[0]);
                reply.put("phoneNo", wallet[1]);
                reply.put("isRightHardWare", userOf(wallet).equals(accounts.get(request.optString("uid"))) ? 0 : 1);
                if (!wallet[4].isEmpty()) {
                    JSONObject card = new JSONObject();
                    card.put("cardSpeciesName", "ICBC");
                    card.put("cardSpeciesId", "ICBC");
                    card.put("submitTime", "");
                    card.put("status", "0");
                    card.put("cardTop", wallet[4].substring(0, 4));
                    card.put("cardLater", wallet[4].substring(wallet[4].length() - 4));
                    card.put("memberCardId", "M" + wallet[4]);
                    reply.put("bindCards", new JSONArray().put(card));
                }
            }
        } else if ("8006".equals(cmd)) {
            reply = answer(request);
            wallet = wallets.get(request.optString("userId"));
            if (reply.getInt("rCode") == 0 && wallet != null) {
                reply.put("nonbankAccount", wallet[2]);
            }
        } else if ("1002".equals(cmd)) {
            // a new wallet for this device, phone and Huawei account, with the password it was sent
            String userId = "W" + (wallets.size() + 1);
            wallets.put(userId, new String[] {request.optString("accountId"), request.optString("phoneNo"), "0.00",
                    storedPassword(request.optString("trxPsd")), ""});
            accounts.put(request.optString("uid"), userId);
            sessionUsers.put(session, userId);
            reply.put("userId", userId);
        } else if ("1008".equals(cmd) || "1011".equals(cmd) || "1014".equals(cmd) || "1012".equals(cmd)) {
            String userId = request.has("user_id") ? request.optString("user_id") : request.optString("userId");
            wallet = wallets.containsKey(userId) ? wallets.get(userId) : walletOf(userId);
            if (wallet == null) {
                reply.put("rCode", 1);
                reply.put("errorMsg", "未知的钱包账户");
            } else if ("1011".equals(cmd)) {
                // the bound card's SMS code, for a recovery through that card
                boolean bound = ("M" + wallet[4]).equals(request.optString("bind_card_id"));
                if (bound) {
                    walletSmsCodes.put(userOf(wallet), String.format("%06d", new java.util.Random().nextInt(1000000)));
                }
                reply.put("state", bound ? "SUCCESS" : "FAIL");
                reply.put("phone", bound ? wallet[1] : "");
                reply.put("errorMsg", bound ? "" : "未绑定的银行卡");
            } else if ("1008".equals(cmd)) {
                walletSmsCodes.put(userOf(wallet), String.format("%06d", new java.util.Random().nextInt(1000000)));
                reply.put("phone", wallet[1]);
            } else if ("1014".equals(cmd)) {
                boolean ok = request.optString("passcode").equals(walletSmsCodes.remove(userOf(wallet)));
                if (ok) {
                    smsChecked.add(userOf(wallet));
                }
                reply.put("smsCheckResult", ok ? "SUCCESS" : "FAIL");
                reply.put("errorMsg", ok ? "" : "短信验证码不正确");
            } else if (smsChecked.remove(userOf(wallet))) {
                wallet[3] = storedPassword(request.optString("pwd"));
            } else {
                reply.put("rCode", 1);
                reply.put("errorMsg", "请先验证短信验证码");
            }
        } else if ("1013".equals(cmd)) {
            wallet = wallets.get(request.optString("user_id"));
            reply.put("state", String.valueOf(wallet != null && wallet[3].equals(storedPassword(request.optString("pwd")))));
        } else if ("5002".equals(cmd) && "1".equals(request.optString("payType"))) {
            // a balance payment: the session's wallet, its password (or, to reset it, the SMS code
            // it was sent), and a balance that covers the order
            String[] order = orders.get(request.optString("requestId"));
            String passcode = request.optString("passcode");
            boolean smsOk = wallet != null && !passcode.isEmpty() && passcode.equals(walletSmsCodes.get(userOf(wallet)));
            if (wallet == null || !smsOk && !wallet[3].equals(storedPassword(request.optString("memberPassword")))) {
                reply.put("rCode", 1);
                reply.put("errorMsg", passcode.isEmpty() ? "支付密码错误" : "短信验证码不正确");
            } else if (order == null || new java.math.BigDecimal(wallet[2]).compareTo(new java.math.BigDecimal(order[0])) < 0) {
                reply.put("rCode", 1);
                reply.put("errorMsg", "账户余额不足");
            } else {
                wallet[2] = new java.math.BigDecimal(wallet[2]).subtract(new java.math.BigDecimal(order[0])).toPlainString();
                order[1] = "1";
                TradeServerStub.markPaid(request.optString("requestId"));
                if (smsOk) {
                    walletSmsCodes.remove(userOf(wallet));
                    smsChecked.add(userOf(wallet));
                }
                reply = answer(request);
            }
        } else if ("8001".equals(cmd) && !request.optString("memberCardId").isEmpty()) {
            // a payment from the session wallet's bound card, with the wallet's password (or, to
            // reset it, the SMS code the card was sent)
            String smsCode = request.optString("smsCode");
            boolean smsOk = wallet != null && !smsCode.isEmpty() && smsCode.equals(walletSmsCodes.get(userOf(wallet)));
            if (wallet == null || !("M" + wallet[4]).equals(request.optString("memberCardId"))) {
                reply.put("rCode", 1);
                reply.put("errorMsg", "未绑定的银行卡");
            } else if (!smsOk && !wallet[3].equals(storedPassword(request.optString("password")))) {
                reply.put("rCode", 1);
                reply.put("errorMsg", smsCode.isEmpty() ? "支付密码错误" : "短信验证码不正确");
            } else {
                if (orders.containsKey(request.optString("requestId"))) {
                    orders.get(request.optString("requestId"))[1] = "1";
                    TradeServerStub.markPaid(request.optString("requestId"));
                }
                if (smsOk) {
                    walletSmsCodes.remove(userOf(wallet));
                    smsChecked.add(userOf(wallet));
                }
                reply = answer(request);
            }
        } else {
            reply = answer(request);
        }
        return reply;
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
        // one request per connection: a request sent on a kept-alive https connection can go unanswered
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
            JSONObject reply = cardAnswer(request, wallet(id, request));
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

    /** the prepaid-card products merchants take: cardTypeId (3 phone recharge card, 4 game card), species id, name, face values */
    private static final String[][] CARD_PRODUCTS = {
        {"3", "31", "神州行充值卡", "10,20,30,50,100"},
        {"3", "32", "联通充值卡", "20,30,50,100"},
        {"3", "33", "电信充值卡", "50,100"},
        {"4", "41", "游戏一卡通", "5,10,15,30,50,100"},
    };
    /** prepaid cards by number: password, value left (yuan); none unless a test adds one */
    public static final Map<String, String[]> prepaidCards = new HashMap<String, String[]>();
    /** card payments by requestId: transState, card numbers, card states, values before, values after */
    private static final Map<String, String[]> cardPays = new HashMap<String, String[]>();

    /** the card side of a reply: card products in an order (8006), card payments (5002 payType 2) and their state (5004) */
    private static synchronized JSONObject cardAnswer(JSONObject request, JSONObject reply) throws Exception {
        String cmd = request.getString("cmd");
        if ("8006".equals(cmd) && reply.getInt("rCode") == 0) {
            for (String[] product : CARD_PRODUCTS) {
                JSONObject species = new JSONObject();
                for (String k : new String[] {"cardNameShort", "cardTypeName", "cardTypeDesc", "singleCap", "dayCap"}) {
                    species.put(k, "");
                }
                species.put("cardTypeId", product[0]);
                species.put("cardSpeciesId", product[1]);
                species.put("cardName", product[2]);
                JSONArray values = new JSONArray();
                for (String value : product[3].split(",")) {
                    values.put(new JSONObject().put("value", value));
                }
                species.put("facevalue", values);
                reply.getJSONArray("supportCardSpecies").put(species);
            }
        } else if ("5002".equals(cmd) && "2".equals(request.optString("payType")) && reply.getInt("rCode") == 0) {
            String[] numbers = request.optString("cardNo").split(",");
            String[] passwords = request.optString("cardPwd").split(",");
            String[] order = orders.get(request.optString("requestId"));
            double due = Double.parseDouble(order[0]);
            boolean[] known = new boolean[numbers.length];
            boolean paid = true;
            double total = 0;
            for (int i = 0; i < numbers.length; i++) {
                String[] card = prepaidCards.get(numbers[i]);
                known[i] = card != null && i < passwords.length && card[0].equals(passwords[i]);
                paid &= known[i];
                total += known[i] ? Double.parseDouble(card[1]) : 0;
            }
            paid &= total >= due;
            String[] states = new String[numbers.length];
            String[] before = new String[numbers.length];
            String[] after = new String[numbers.length];
            for (int i = 0; i < numbers.length; i++) {
                String[] card = prepaidCards.get(numbers[i]);
                // a wrong password is 1004, a card whose value falls short of the order 1007
                states[i] = !known[i] ? "1004" : paid ? "0" : "1007";
                before[i] = known[i] ? card[1] : "";
                if (paid) {
                    double used = Math.min(due, Double.parseDouble(card[1]));
                    due -= used;
                    card[1] = String.format(java.util.Locale.ROOT, "%.2f", Double.parseDouble(card[1]) - used);
                }
                after[i] = known[i] ? card[1] : "";
            }
            if (paid) {
                order[1] = "1";
                TradeServerStub.markPaid(request.optString("requestId"));
            }
            cardPays.put(request.optString("requestId"), new String[] {paid ? "1" : "-1", request.optString("cardNo"),
                String.join(",", states), String.join(",", before), String.join(",", after)});
            reply.put("payResult", paid ? "0" : "-1");
            reply.put("errorMsg", paid ? "" : "充值卡支付失败");
        } else if ("5004".equals(cmd) && cardPays.containsKey(request.optString("requestId"))) {
            String[] pay = cardPays.get(request.optString("requestId"));
            boolean paid = "1".equals(pay[0]);
            // a refused card payment is final (838): the caller gets no success code back
            reply.put("rCode", paid ? 0 : 838);
            reply.put("errorMsg", paid ? "" : "充值卡支付失败");
            reply.put("transState", pay[0]);
            reply.put("payState", pay[0]);
            reply.put("submitRequestState", "0");
            reply.put("cardNo", pay[1]);
            reply.put("cardStatus", pay[2]);
            reply.put("confirmAmount", pay[3]);
            reply.put("balanceAmt", pay[4]);
            reply.put("balanceAct", "0");
            reply.put("realAmount", paid ? reply.getString("amount") : "0");
            reply.put("successAmt", paid ? reply.getString("amount") : "0");
        }
        return reply;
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
            String[] order = held(request.optString("requestId"));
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
