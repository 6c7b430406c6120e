/*
 * Wraps a set of payment server commands behind static methods. Each public method puts a "cmd"
 * code and fields from its argument into an org.json request, passes it to sendRequest, and parses
 * the decrypted JSON reply into a result object whose errorCode comes from "rCode". sendRequest
 * only talks to the server while SessionManager reports a valid session: it encrypts the body with
 * a fresh key, wraps that key with the session public key, posts both with the session id, and
 * decrypts the reply with the same key. On a zero rCode a method fills its payload fields;
 * otherwise errorMsg goes into prefix. A null result means no session, no reply, or a failure
 * while building or parsing; getAgreement instead parses a fixed local string.
 */
package com.calmeto.huawei.plugin.network;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.calmeto.huawei.plugin.model2.BankCard;
import com.calmeto.huawei.plugin.model2.BaseInfo;
import com.calmeto.huawei.plugin.model2.CardDetail;
import com.calmeto.huawei.plugin.model2.CardInfo;
import com.calmeto.huawei.plugin.model2.CardProduct;
import com.calmeto.huawei.plugin.model2.CardTypeInfoSecond;
import com.calmeto.huawei.plugin.model2.CustomerSupportInfo;
import com.calmeto.huawei.plugin.model2.LastPayBankCard;
import com.calmeto.huawei.plugin.model2.ParamHolder;
import com.calmeto.huawei.plugin.model2.PayBackInfo;
import com.calmeto.huawei.plugin.model2.PayParams;
import com.calmeto.huawei.plugin.model2.SerializableInfo;
import com.calmeto.huawei.plugin.model2.SupportBankCard;
import com.calmeto.huawei.plugin.model2.TokenInfo;
import com.calmeto.huawei.plugin.model2.UserInfo;
import com.calmeto.huawei.plugin.model.AccountInfo;
import com.calmeto.huawei.plugin.model.CardCheckRequest;
import com.calmeto.huawei.plugin.model.CardQueryResponse;
import com.calmeto.huawei.plugin.model.CheckResponse;
import com.calmeto.huawei.plugin.model.DetailResponse;
import com.calmeto.huawei.plugin.model.MerchantData;
import com.calmeto.huawei.plugin.model.OrderResponse;
import com.calmeto.huawei.plugin.model.PayRequest;
import com.calmeto.huawei.plugin.model.PayResponse;
import com.calmeto.huawei.plugin.model.ProfileResponse;
import com.calmeto.huawei.plugin.model.RegisterRequest;
import com.calmeto.huawei.plugin.model.TokenResponse;
import com.calmeto.huawei.plugin.device.CallUtil;
import com.calmeto.huawei.plugin.util.codec.Base64Util;
import com.calmeto.huawei.plugin.util.crypto.CryptoProvider;
import com.calmeto.huawei.plugin.util.crypto.KeyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付API实现.
 * 这里封装的几个HTTP接口，供支付SDK使用；Session无效时请求直接返回null。
 */

public final class PaymentApi {

    // 指定HTTP返回报文头长度.
    private static final int responseOffset = 5;

    /**
     * 校验token形式的用户请求.
     */
    public static TokenResponse login(CardInfo cardInfo) {
        // vo stays null unless a non-empty reply arrives. Any exception, including a missing reply
        // key, resets it to null in the catch, so callers must null-check before reading
        // errorCode.
        TokenResponse vo = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            // The command code selects the server operation. No "time" key is set here, so
            // sendRequest adds the current millisecond time before encrypting.
            jsonRequest.put("cmd", "1002"); // 操作命令
            // Keys are filled from CardInfo fields under other names: bankId is sent as phoneNo,
            // cardNo as accountId, cardType as trxPsd and bankName as uid. The server reads by
            // key, so it is the key names that must stay fixed.
            jsonRequest.put("phoneNo", cardInfo.bankId); // 手机号
            jsonRequest.put("accountId", cardInfo.cardNo); // 帐号
            jsonRequest.put("imei", CallUtil.getImei()); // 手机设备号
            jsonRequest.put("imsi", CallUtil.getImsi()); // SIM卡号
            jsonRequest.put("channel", "HUAWEI"); // 渠道
            jsonRequest.put("model", Build.MODEL); // 手机型号
            jsonRequest.put("needPsd", "true"); //是否需要密码
            jsonRequest.put("trxPsd", cardInfo.cardType); //交易密码
            jsonRequest.put("uid", cardInfo.bankName);
            String responseString = sendRequest(jsonRequest);
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonResponse = new JSONObject(responseString);
                vo = new TokenResponse();
                // JSONObject.getInt also accepts a numeric string, so both 0 and "0" give
                // errorCode 0 and take the success branch.
                vo.errorCode = jsonResponse.getInt("rCode");
                if (vo.errorCode == 0) {
                    // On success the server's userId is kept as the token; prefix is left unset.
                    vo.token = jsonResponse.getString("userId");
                } else {
                    // A non-zero rCode reply must also carry errorMsg. Without it getString throws
                    // and the whole call returns null instead of an error object.
                    vo.prefix = jsonResponse.getString("errorMsg");
                }
            }
        } catch (Exception e) {
            vo = null;
        }
        return vo;
    }

    public static OrderResponse submitPayment(PayRequest request) {
        // Sends command 8001. The card, identity, SMS and password fields come from the request
        // itself, while the merchant order fields come from request.params.
        OrderResponse vo = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", "8001");
            jsonRequest.put("userId", request.userId);
            jsonRequest.put("transOrderId", request.transOrderId);
            jsonRequest.put("transType", request.transType);
            jsonRequest.put("bankBalance", request.bankBalance);
            jsonRequest.put("bankBalanceId", request.bankBalanceId);
            jsonRequest.put("bankId", request.bankId);
            jsonRequest.put("cardSpeciesId", request.cardSpeciesId);
            jsonRequest.put("uid", request.uid);
            jsonRequest.put("cardNo", request.cardNo);
            jsonRequest.put("cardType", request.cardType);
            jsonRequest.put("expireYear", request.expireYear);
            jsonRequest.put("expireMonth", request.expireMonth);
            jsonRequest.put("cvv2", request.cvv2);
            jsonRequest.put("bankPhone", request.bankPhone);
            jsonRequest.put("name", request.name);
            jsonRequest.put("idCardType", request.idCardType);
            jsonRequest.put("idCardNo", request.idCardNo);
            jsonRequest.put("smsCode", request.smsCode);
            jsonRequest.put("memberCardId", request.memberCardId);
            jsonRequest.put("checkType", request.checkType);
            jsonRequest.put("password", request.password);
            jsonRequest.put("generateCustomerHmac", request.generateCustomerHmac);

            // request.params must be non-null. Otherwise the NullPointerException is caught by the
            // generic catch below and the method returns null.
            jsonRequest.put("customerNumber", request.params.customerNumber);
            jsonRequest.put("requestId", request.params.requestId);
            jsonRequest.put("appId", request.params.appId);
            // "from" is the fixed value "5" in all three payment commands here: submitPayment,
            // payWithChargeCard and queryTransactionState.
            jsonRequest.put("from", "5");
            jsonRequest.put("amount", request.params.amount);
            jsonRequest.put("productCatalog", request.params.productCatalog);
            jsonRequest.put("productName", request.params.productName);
            jsonRequest.put("time", request.params.time);
            jsonRequest.put("hmac", request.params.hmac);
            String responseString = sendRequest(jsonRequest);
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonResponse = new JSONObject(responseString);
                vo = new OrderResponse();
                vo.errorCode = jsonResponse.getInt("rCode");
                if (vo.errorCode == 0) {
                    // payResult is stored as status and the server's transOrderId as orderNo. Both
                    // keys must be present or the call returns null.
                    vo.status = jsonResponse.getString("payResult");
                    vo.orderNo = jsonResponse.getString("transOrderId");

                    // The merchant values echoed by the server are collected into a PayBackInfo,
                    // with "from" stored as source. errorCode is set to 0 because this object is
                    // only built on the success path. All seven keys are required.
                    PayBackInfo orderInfo = new PayBackInfo();
                    orderInfo.errorCode = 0;
                    orderInfo.customerNumber = jsonResponse.getString("customerNumber");
                    orderInfo.requestId = jsonResponse.getString("requestId");
                    orderInfo.appId = jsonResponse.getString("appId");
                    orderInfo.amount = jsonResponse.getString("amount");
                    orderInfo.time = jsonResponse.getString("time");
                    orderInfo.source = jsonResponse.getString("from");
                    orderInfo.hmac = jsonResponse.getString("hmac");
                    vo.merchantInfo = orderInfo;
                } else {
                    vo.prefix = jsonResponse.getString("errorMsg");
                }
            }
        } catch (Exception e) {
            vo = null;
        }
        return vo;
    }

    public static PayResponse checkCard(CardCheckRequest request) {
        // Sends command 1005 with the card and holder data. On success the reply gives the check
        // result, the SMS send result and the card species and catalog.
        PayResponse vo = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", "1005"); //接口命令
            jsonRequest.put("transSubOrderId", request.transSubOrderId); //交易请求号
            jsonRequest.put("cardSpeciesId", request.cardSpeciesId); //卡种ID
            jsonRequest.put("memberCardId", request.memberCardId); //成员卡ID
            jsonRequest.put("userName", request.userName); //用户姓名
            jsonRequest.put("cardNo", request.cardNo); //卡号
            jsonRequest.put("userCardId", request.userCardId); //证件号码
            jsonRequest.put("userCardType", request.userCardType); //证件类型
            jsonRequest.put("phone", request.phone); //手机号
            jsonRequest.put("pin", request.pin); //支付密码
            jsonRequest.put("expireDate", request.expireDate); //有效期
            jsonRequest.put("cvv2", request.cvv2); //CVV2
            jsonRequest.put("channelId", request.channelId); //渠道ID
            String responseString = sendRequest(jsonRequest);
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonResponse = new JSONObject(responseString);
                vo = new PayResponse();
                vo.errorCode = jsonResponse.getInt("rCode");
                if (vo.errorCode == 0) {
                    vo.code = jsonResponse.getString("checkResult"); //检测结果
                    vo.sendSmsResult = jsonResponse.getString("sendSmsResult"); //发短信结果
                    vo.cardSpeciesId = jsonResponse.getString("cardSpeciesId");
                    vo.cardCatalog = jsonResponse.getString("cardCatalog");
                    // The phone number returned by the server is stored in the errorMsg field of
                    // PayResponse, so callers read the phone from there on success.
                    vo.errorMsg = jsonResponse.getString("phone");
                } else {
                    vo.prefix = jsonResponse.getString("errorMsg");
                }
            }
        } catch (Exception e) {
            vo = null;
        }
        return vo;
    }

    /**
     * 根据IMEI和IMSI获取手机号码.
     */
    public static CheckResponse queryPhoneNo(String imei, String imsi) {
        // String.valueOf(1001) yields "1001", the same string form of cmd that the other methods
        // pass as literals.
        CheckResponse vo = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", String.valueOf(1001)); // 操作命令
            jsonRequest.put("imei", imei); // 手机设备号
            jsonRequest.put("imsi", imsi); // SIM卡号
            String responseString = sendRequest(jsonRequest);
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonResponse = new JSONObject(responseString);
                vo = new CheckResponse();
                vo.errorCode = jsonResponse.getInt("rCode");
                if (vo.errorCode == 0) {
                    // On success only phoneNo is filled. On failure only prefix is filled.
                    vo.phoneNo = jsonResponse.getString("phoneNo");
                } else {
                    vo.prefix = jsonResponse.getString("errorMsg");
                }
            }
        } catch (Exception e) {
            vo = null;
        }
        return vo;
    }

    public static ProfileResponse payWithChargeCard(MerchantData user) {
        // Unlike most methods here, only JSONException is caught. A null user or user.user, or any
        // runtime exception from sendRequest, reaches the caller instead of yielding null.
        ProfileResponse result = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", "5002");
            jsonRequest.put("amount", user.user.amount);
            jsonRequest.put("time", user.user.time);
            jsonRequest.put("hmac", user.user.hmac);
            // MerchantData fields are paired with charge-card keys by position: merchantId to
            // transOrderId, orderId to cardAmt, amount to cardNo, and so on through extra to
            // chargecardType. The server reads by key, so these pairings define the request.
            jsonRequest.put("transOrderId", user.merchantId);
            jsonRequest.put("cardAmt", user.orderId);
            jsonRequest.put("cardNo", user.amount);
            jsonRequest.put("cardPwd", user.currency);
            jsonRequest.put("cardSpeciesId", user.notifyUrl);
            jsonRequest.put("checkType", user.sign);
            jsonRequest.put("memberPassword", user.remark);
            jsonRequest.put("payType", user.subject);
            jsonRequest.put("passcode", user.returnUrl);
            jsonRequest.put("chargecardType", user.extra);

            jsonRequest.put("customerNumber", user.user.customerNumber);
            jsonRequest.put("requestId", user.user.requestId);
            // productCatalog comes from user.cardType and generateCustomerHmac from user.validity.
            // The other merchant values come from the nested user.user object.
            jsonRequest.put("productCatalog", user.cardType);
            jsonRequest.put("productName", user.user.productName);
            jsonRequest.put("generateCustomerHmac", user.validity);
            jsonRequest.put("appId", user.user.appId);
            jsonRequest.put("from", "5");
            String message = sendRequest(jsonRequest);
            if (!TextUtils.isEmpty(message)) {
                JSONObject json = new JSONObject(message);
                result = new ProfileResponse();
                result.errorCode = json.getInt("rCode");
                if (result.errorCode == 0) {
                    // As in submitPayment, the echoed merchant fields go into a PayBackInfo with
                    // errorCode 0. They are read before transSubOrderId and payResult, so any
                    // missing key aborts the whole parse.
                    PayBackInfo orderInfo = new PayBackInfo();
                    orderInfo.errorCode = 0;
                    orderInfo.customerNumber = json.getString("customerNumber");
                    orderInfo.requestId = json.getString("requestId");
                    orderInfo.appId = json.getString("appId");
                    orderInfo.amount = json.getString("amount");
                    orderInfo.time = json.getString("time");
                    orderInfo.source = json.getString("from");
                    orderInfo.hmac = json.getString("hmac");
                    result.merchantInfo = orderInfo;
                    // The sub-order id is kept as profileId and payResult as profileName.
                    result.profileId = json.getString("transSubOrderId");
                    result.profileName = json.getString("payResult");

                } else {
                    result.prefix = json.getString("errorMsg");
                }
            }
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }

    public static CardQueryResponse queryTransactionState(AccountInfo user) {
        // Sends command 5004. As in payWithChargeCard, only JSONException is caught, so null
        // inputs throw to the caller.
        CardQueryResponse result = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", "5004");
            jsonRequest.put("orderId", user.remark);
            jsonRequest.put("amount", user.user.amount);
            jsonRequest.put("time", user.user.time);
            jsonRequest.put("hmac", user.user.hmac);
            // AccountInfo fields are reused for merchant keys: bankName is sent as customerNumber,
            // bankCardNo as requestId, holderName as productCatalog, idNo as appId, and remark as
            // orderId.
            jsonRequest.put("customerNumber", user.bankName);
            jsonRequest.put("requestId", user.bankCardNo);
            jsonRequest.put("productCatalog", user.holderName);
            jsonRequest.put("productName", user.user.productName);
            // generateCustomerHmac is fixed at "true" here, while the other payment commands take
            // it from the caller.
            jsonRequest.put("generateCustomerHmac", "true");
            jsonRequest.put("appId", user.idNo);
            jsonRequest.put("from", "5");
            String message = sendRequest(jsonRequest);
            if (!TextUtils.isEmpty(message)) {
                JSONObject json = new JSONObject(message);
                result = new CardQueryResponse();
                result.errorCode = json.getInt("rCode");
                // transState is read right after rCode, whatever rCode is. A reply without it
                // throws JSONException and the method returns null.
                result.transState = json.getString("transState");
                // The card and balance fields are read only when transState is "1" or "-1". For
                // any other state, such as "0", they keep their defaults and only payBackInfo
                // below is filled.
                if (result.transState.equals("1") || result.transState.equals("-1")) {
                    result.payState = json.getString("payState");
                    result.submitRequestState = json.getString("submitRequestState");
                    result.balanceAct = json.getString("balanceAct");
                    result.cardBalance = json.getString("balanceAmt");
                    result.realAmount = json.getString("realAmount");
                    result.cardStatus = json.getString("cardStatus");
                    result.confirmAmount = json.getString("confirmAmount");
                    result.successAmt = json.getString("successAmt");
                    result.cardNo = json.getString("cardNo");
                    result.prefix = json.getString("errorMsg");
                }
                // payBackInfo is built whether or not rCode is zero, and its errorCode copies the
                // outer one. Its fields, including errorMsg, must therefore be present in every
                // reply.
                result.payBackInfo = new PayBackInfo();
                result.payBackInfo.errorCode = result.errorCode;
                result.payBackInfo.amount = json.getString("amount");
                result.payBackInfo.appId = json.getString("appId");
                result.payBackInfo.customerNumber = json.getString("customerNumber");
                result.payBackInfo.source = json.getString("from");
                result.payBackInfo.hmac = json.getString("hmac");
                result.payBackInfo.requestId = json.getString("requestId");
                result.payBackInfo.prefix = json.getString("errorMsg");
                result.payBackInfo.time = json.getString("time");
            }
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }

    public static DetailResponse queryDetail(RegisterRequest request) {
        // Sends command 2001 with the merchant order fields plus the user's phone, uid and trxPsd.
        // On success it returns the echoed order details in a PayBackInfo.
        DetailResponse vo = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", "2001");
            jsonRequest.put("customerNumber", request.params.customerNumber);
            jsonRequest.put("requestId", request.params.requestId);
            jsonRequest.put("amount", request.params.amount);
            jsonRequest.put("productName", request.params.productName);
            jsonRequest.put("productDesc", request.params.productDesc);
            // This command uses the key "appID" with a capital D, both here and in the reply read
            // below. Writing "appId" as elsewhere would not match.
            jsonRequest.put("appID", request.params.appId);
            jsonRequest.put("time", request.params.time);
            jsonRequest.put("hmac", request.params.hmac);

            jsonRequest.put("phoneNo", request.phoneNo);
            jsonRequest.put("uid", request.uid);
            jsonRequest.put("trxPsd", request.trxPsd);
            String responseString = sendRequest(jsonRequest);
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonResponse = new JSONObject(responseString);
                vo = new DetailResponse();
                vo.errorCode = jsonResponse.getInt("rCode");
                if (vo.errorCode == 0) {
                    vo.detail = new PayBackInfo();
                    vo.detail.amount = jsonResponse.getString("amount");
                    vo.detail.appId = jsonResponse.getString("appID");
                    vo.detail.customerNumber = jsonResponse.getString("customerNumber");
                    vo.detail.requestId = jsonResponse.getString("requestId");

                    // externalId is optional in the reply. When absent it is set to an empty
                    // string, so callers never see null there on the success path.
                    boolean flag = jsonResponse.has("externalId");
                    if (flag) {
                        vo.detail.externalId = jsonResponse.getString("externalId");
                    } else {
                        vo.detail.externalId = "";
                    }
                    vo.detail.time = jsonResponse.getString("time");
                    vo.detail.hmac = jsonResponse.getString("hmac");
                } else {
                    vo.prefix = jsonResponse.getString("errorMsg");
                }
            }
        } catch (Exception e) {
            vo = null;
        }
        return vo;
    }

    /**
     * 验证短信验证码.
     */
    public static BaseInfo verifySmsCode(String verifyCode) {
        // Sends command 1004 with the code alone. A zero rCode is the only success signal, and no
        // payload fields are set.
        BaseInfo vo = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", "1004");
            jsonRequest.put("verifyCode", verifyCode);
            String responseString = sendRequest(jsonRequest);
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonResponse = new JSONObject(responseString);
                vo = new BaseInfo();
                vo.errorCode = jsonResponse.getInt("rCode");
                if (vo.errorCode != 0) {
                    vo.prefix = jsonResponse.getString("errorMsg");
                }
            }
        } catch (Exception e) {
            vo = null;
        }
        return vo;
    }

    public static CustomerSupportInfo createOrder(PayParams orderParams) {
        // Sends command 8006 to create an order. The reply is parsed into merchant totals, a
        // non-bank balance, and lists of supported card kinds grouped by cardTypeId.
        CustomerSupportInfo customerSupportVO = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", "8006");
            jsonRequest.put("item", orderParams.getItem());

            jsonRequest.put("requestId", orderParams.getRequestId()); // 订单号

            jsonRequest.put("customerNumber", orderParams.getCustomerNumber()); // 商户编号
            jsonRequest.put("amount", orderParams.getAmount()); // 交易金额

            jsonRequest.put("currencyId", orderParams.getCurrencyId()); // 币种
            jsonRequest.put("userId", orderParams.getUserId()); // 用户标识

            jsonRequest.put("productName", orderParams.getProductName()); // 商品名称
            jsonRequest.put("productCatalog", orderParams.getProductCatalog()); // 商品种类
            jsonRequest.put("productDesc", orderParams.getProductDesc()); // 描述
            jsonRequest.put("appId", orderParams.getAppId());
            jsonRequest.put("callBackUrl", orderParams.getCallBackUrl());

            jsonRequest.put("uid", orderParams.getUid());
            jsonRequest.put("orderOrigin", orderParams.getOrderOrigin());
            // The time is set here from the device clock, so sendRequest does not add its own.
            jsonRequest.put("time", "" + System.currentTimeMillis());
            jsonRequest.put("traderExpandInfo", orderParams.getTraderExpandInfo());

            jsonRequest.put("uidHuaWei", orderParams.getUidHuaWei());
            jsonRequest.put("phoneNo", orderParams.getPhoneNo());
            jsonRequest.put("sdkChannel", orderParams.getSdkChannel());

            String responseString = sendRequest(jsonRequest);

            if (TextUtils.isEmpty(responseString)) {
                customerSupportVO = null;
            } else {
                JSONObject jsonResponse = new JSONObject(responseString);
                customerSupportVO = new CustomerSupportInfo();
                customerSupportVO.errorCode = jsonResponse.getInt("rCode");
                if (customerSupportVO.errorCode == 0) {
                    customerSupportVO.setTransactionNum(jsonResponse.getString("transactionNum"));
                    customerSupportVO.setTransOrderId(jsonResponse.getString("transOrderId"));
                    customerSupportVO.setCustomerNumber(jsonResponse.getString("customerNumber"));
                    customerSupportVO.setOrderAmount(jsonResponse.getString("orderAmount"));
                    // The non-bank balance has its own try block. A missing or unparsable value
                    // falls back to 0.0 instead of failing the whole order.
                    try {
                        String nonbankAccount = jsonResponse.getString("nonbankAccount");
                        if (nonbankAccount.equals("0")) {
                            customerSupportVO.setNoneBankAccount(Float.parseFloat("0.0"));
                        } else {
                            // The value is rounded to two decimals through text. For example,
                            // "7.456" parses to 7.456, formats as "7.46" and is stored as 7.46.
                            customerSupportVO.setNoneBankAccount(Float.parseFloat( String.format("%.2f", (Float.parseFloat(nonbankAccount))) ));
                        }
                    } catch (Exception e) {
                        customerSupportVO.setNoneBankAccount( Float.parseFloat("0.0"));
                        System.out.println(e.toString());
                    }

                    // get throws when "supportCardSpecies" is missing, which makes the whole
                    // result null. An empty array leaves every card list empty.
                    JSONArray supportCardSpecies = (JSONArray) jsonResponse.get("supportCardSpecies");
                    if (supportCardSpecies != null && supportCardSpecies.length() > 0) {
                        int i = 0;
                        int count = supportCardSpecies.length();
                        for (i = 0; i < count; i++) {
                            JSONObject jsonCardInfo = (JSONObject) supportCardSpecies.get(i);
                            // Entries are sorted by cardTypeId. "2" adds a SupportBankCard to
                            // supportBankCards and its species id to unionCards. "3" adds a
                            // CardProduct to supportMobileCards and its id to creditCards. "4"
                            // adds a CardTypeInfoSecond to supportGameCards and its id to
                            // debitCards. Any other id is skipped.
                            if (!"".equalsIgnoreCase(jsonCardInfo.getString("cardTypeId")) && jsonCardInfo.getString("cardTypeId").equals("2")) {
                                SupportBankCard payCardInfo = new SupportBankCard();
                                payCardInfo.bankId = jsonCardInfo.getString("bankId");
                                payCardInfo.bankName = jsonCardInfo.getString("bankName");
                                payCardInfo.cardSpeciesId = jsonCardInfo.getString("cardSpeciesId");
                                // The species id is added to the list before the remaining fields
                                // are read. If a later getString throws, the outer catch still
                                // discards the whole result.
                                customerSupportVO.getUnionCards().add(payCardInfo.cardSpeciesId);
                                payCardInfo.cardNameShort = jsonCardInfo.getString("cardNameShort");
                                payCardInfo.cardName = jsonCardInfo.getString("cardName");
                                payCardInfo.cardTypeId = jsonCardInfo.getString("cardTypeId");
                                payCardInfo.cardTypeName = jsonCardInfo.getString("cardTypeName");
                                payCardInfo.cardTypeDesc = jsonCardInfo.getString("cardTypeDesc");
                                payCardInfo.singleCap = jsonCardInfo.getString("singleCap");
                                payCardInfo.dayCap = jsonCardInfo.getString("dayCap");
                                // cardDec receives the bankId value as well, so it matches
                                // payCardInfo.bankId.
                                payCardInfo.cardDec = jsonCardInfo.getString("bankId");
                                customerSupportVO.getSupportBankCards().add(payCardInfo);
                            } else if (!"".equalsIgnoreCase(jsonCardInfo.getString("cardTypeId")) && jsonCardInfo.getString("cardTypeId").equals("3")) {
                                CardProduct cardProduct = new CardProduct();
                                cardProduct.cardSpeciesId = jsonCardInfo.getString("cardSpeciesId");
                                customerSupportVO.getCreditCards().add(cardProduct.cardSpeciesId);
                                cardProduct.cardNameShort = jsonCardInfo.getString("cardNameShort");
                                cardProduct.cardName = jsonCardInfo.getString("cardName");
                                cardProduct.cardTypeId = jsonCardInfo.getString("cardTypeId");
                                cardProduct.cardTypeName = jsonCardInfo.getString("cardTypeName");
                                cardProduct.cardTypeDesc = jsonCardInfo.getString("cardTypeDesc");
                                cardProduct.singleCap = jsonCardInfo.getString("singleCap");
                                cardProduct.dayCap = jsonCardInfo.getString("dayCap");
                                // desc receives the same cardTypeDesc value as cardTypeDesc.
                                cardProduct.desc = jsonCardInfo.getString("cardTypeDesc");

                                // facevalue is optional. Each element must be an object with a
                                // "value" key, and empty values are skipped; for example
                                // [{"value":"50"},{"value":""}] adds only "50".
                                boolean isFaceValue = jsonCardInfo.has("facevalue");
                                if (isFaceValue) {
                                    JSONArray facevalue = (JSONArray) jsonCardInfo.get("facevalue");
                                    if (facevalue != null && facevalue.length() > 0) {
                                        int count1 = facevalue.length();
                                        for (int f = 0; f < count1; f++) {
                                            String cardFaceValue = ((JSONObject) facevalue.get(f)).getString("value");
                                            if (cardFaceValue != null && !"".equals(cardFaceValue)) {
                                                cardProduct.faceValues.add(cardFaceValue);
                                            }
                                        }
                                    }
                                }

                                customerSupportVO.getSupportMobileCards().add(cardProduct);
                            } else if (!"".equalsIgnoreCase(jsonCardInfo.getString("cardTypeId")) && jsonCardInfo.getString("cardTypeId").equals("4")) {
                                CardTypeInfoSecond cardTypeInfo = new CardTypeInfoSecond();
                                cardTypeInfo.cardSpeciesId = jsonCardInfo.getString("cardSpeciesId");
                                customerSupportVO.getDebitCards().add(cardTypeInfo.cardSpeciesId);
                                cardTypeInfo.cardNameShort = jsonCardInfo.getString("cardNameShort");
                                cardTypeInfo.cardName = jsonCardInfo.getString("cardName");
                                cardTypeInfo.cardTypeId = jsonCardInfo.getString("cardTypeId");
                                cardTypeInfo.cardTypeName = jsonCardInfo.getString("cardTypeName");
                                cardTypeInfo.cardTypeDesc = jsonCardInfo.getString("cardTypeDesc");
                                cardTypeInfo.singleCap = jsonCardInfo.getString("singleCap");
                                cardTypeInfo.dayCap = jsonCardInfo.getString("dayCap");
                                cardTypeInfo.desc = jsonCardInfo.getString("cardTypeDesc");

                                // Same face-value handling as for type "3", here filling
                                // cardTypeInfo.faceValues.
                                boolean isFaceValue = jsonCardInfo.has("facevalue");
                                if (isFaceValue) {
                                    JSONArray facevalue = (JSONArray) jsonCardInfo.get("facevalue");
                                    if (facevalue != null && facevalue.length() > 0) {
                                        int count2 = facevalue.length();
                                        for (int f = 0; f < count2; f++) {
                                            String cardFaceValue = ((JSONObject) facevalue.get(f)).getString("value");
                                            if (cardFaceValue != null && !"".equals(cardFaceValue)) {
                                                cardTypeInfo.faceValues.add(cardFaceValue);
                                            }
                                        }
                                    }
                                }
                                customerSupportVO.getSupportGameCards().add(cardTypeInfo);

                            }
                        }
                    }
                } else {
                    customerSupportVO.prefix = jsonResponse.getString("errorMsg");
                }
            }
        } catch (Exception e) {
            customerSupportVO = null;
        }

        return customerSupportVO;
    }

    public static SerializableInfo getAgreement() {
        // No server call is made. The reply parsed below is a fixed local string, so the result
        // does not depend on the session.
        SerializableInfo result = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", "8007");
            // The two-second sleep blocks the calling thread. An interrupt throws
            // InterruptedException, which the catch turns into a null result.
            Thread.sleep(2000);
            // 协议内容为本地固定报文，不经服务器获取
            String responseString = "{" +
                    "\'SMS_VARIFY\':'false'," +
                    "\'TRX_PWD_VARIFY\':\'false\'," +
                    "\'errorMsg\':\'\'," +
                    "\'rCode\':\'0\'," +
                    "\'xy\':\'" +
                    "示例应用快捷支付服务协议:\n"
                    + "示例应用快捷支付服务协议（以下简称本协议）是示例应用技术提供方-样例科技与示例应用支付用户(以下简称用户或您)就银行卡快捷支付服务（以下简称本服务）的使用等相关事项所订立的有效合约。用户通过手机客户端页面或网络页面点击确认或以其他方式选择接受本协议，即表示用户与样例科技已达成协议并同意接受本协议的全部约定内容。在接受本协议之前，请您仔细阅读本协议的全部内容。如果您不同意本协议的任意内容，或者无法准确理解样例科技对条款的解释，请不要进行后续操作。您应确保您添加快捷支付关联的银行卡为您本人的银行卡，确保您允许样例科技将您支付的手机号与该银行卡关联且用其支付的行为合法、有效，未侵犯任何第三方合法权益；否则因此造成样例科技、持卡人损失的，您应负责赔偿并承担全部法律责任。您应妥善保管信用卡、卡号、密码以及样例科技密码等与快捷支付有关的一切信息。如您遗失信用卡、泄露样例科技密码或相关信息的，您应及时通知发卡行及/或样例科技，以减少可能发生的损失。因用户或用户授权人泄露密码、丢失信用卡或授权他人操作手机支付等所致损失需由用户自行承担。用户不应将本服务用于任何非法的或违反本协议的目的。用户如使用本服务进行支付的，应当在认真确认金额后输入密码进行支付。用户认可和同意：输入密码即视为用户确认交易和交易金额并已不可撤销地向样例科技发出指令，样例科技有权根据用户的该指令委托银行或第三方从用户信用卡中划扣资金给收款人。届时用户不应以未在交易单据中签名、签名不符、非本人意愿交易等原因要求样例科技退款或承担其他责任。您在对使用本服务过程中发出指令的真实性及有效性承担全部责任；您承诺，样例科技依照您的指令进行操作的一切风险由您承担。出现下列情况之一的，样例科技有权立即终止用户使用样例科技相关服务而无需承担任何责任：\n（1）用户违反本协议的约定；\n（2）用户违反样例科技/或其他关联公司网站的条款、协议、规则、通告等相关规定，而被上述任一网站终止提供服务的；\n（3）样例科技认为向您提供本服务存在风险的\n（4）您的信用卡有效期届满。您同意，本协议适用中华人民共和国大陆地区法律。因样例科技与您就本协议的签订、履行或解释发生争议，双方应努力友好协商解决。如协商不成，样例科技和用户同意由样例科技住所地法院管辖审理双方的纠纷或争议。本协议内容包括协议正文及所有样例科技已经发布的或将来可能发布的样例科技服务的使用规则。所有规则为本协议不可分割的一部分，与协议正文具有相同法律效力。若您在本协议内容发生修订后，继续使用本服务的，则视为您同意最新修订的协议内容；否则您须立即停止使用本服务。'}";
            // The text uses single-quoted JSON, which org.json accepts. rCode is the string '0',
            // which getInt converts to 0, so the success branch stores the xy text in payload.
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonResponse = new JSONObject(responseString);
                result = new SerializableInfo();
                result.errorCode = jsonResponse.getInt("rCode");
                if (result.errorCode == 0) {
                    result.payload = jsonResponse.getString("xy");
                } else {
                    result.prefix = jsonResponse.getString("errorMsg");
                }
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }


    /**
     * 查询用户帐号信息.
     */
    public static UserInfo queryAccountInfo(String phoneNo, String uid, String uidHuawei) {
        // Sends command 2002. On success it reads the user identifiers, a hardware flag and three
        // card lists.
        UserInfo accountInfo = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", "2002");
            jsonRequest.put("uid", uid);
            jsonRequest.put("uidHuaWei", uidHuawei);
            jsonRequest.put("phoneNo", phoneNo);
            String responseString = sendRequest(jsonRequest);
            if (TextUtils.isEmpty(responseString)) {
                accountInfo = null;
            } else {
                JSONObject jsonResponse = new JSONObject(responseString);
                accountInfo = new UserInfo();
                accountInfo.errorCode = jsonResponse.getInt("rCode");
                if (accountInfo.errorCode == 0) {
                    accountInfo.uid = jsonResponse.getString("uid");// 平台用户标识ID
                    accountInfo.uidPartner = jsonResponse.getString("uidHuaWei");// 账号ID
                    accountInfo.userId = jsonResponse.getString("userId");// 商户用户编号
                    accountInfo.phoneNumber = jsonResponse.getString("phoneNo");// 手机号

                    // isRightHardWare is numeric text. An empty string maps to -1, and non-numeric
                    // text throws NumberFormatException, which nulls the whole result.
                    String isRightHardWarestr = jsonResponse.getString("isRightHardWare");// 是否支持此硬件
                    // 空值时记为-1
                    if (isRightHardWarestr.equals("")) {
                        accountInfo.isRightHardWare = -1;
                    } else {
                        accountInfo.isRightHardWare = Integer.parseInt(isRightHardWarestr);
                    }

                    // Each of the three arrays must exist, or get throws and the whole result is
                    // null. Each list is parsed in its own try, so a bad entry is logged, keeps
                    // the entries already added, and stops only that list.
                    JSONArray availableChargeCards = (JSONArray) jsonResponse.get("availableChargeCards");
                    if (availableChargeCards != null && availableChargeCards.length() > 0) {
                        try {
                            int i = 0;
                            int count = availableChargeCards.length();
                            for (i = 0; i < count; i++) {
                                ParamHolder cardHolder = new ParamHolder();
                                JSONObject availableChargeCardDetail = (JSONObject) availableChargeCards.get(i);
                                // The card amount becomes the holder key with two decimals, for
                                // example 50 gives "50.00". The card number is the value and
                                // cardSpeciesId the tag.
                                cardHolder.setKey(String.format("%.2f", availableChargeCardDetail.getDouble("cardAmt")));
                                cardHolder.setValue(availableChargeCardDetail.getString("cardNo"));
                                cardHolder.setTag(availableChargeCardDetail.getString("cardSpeciesId"));
                                accountInfo.availableChargeCards.add(cardHolder);
                            }
                        } catch (Exception e) {
                            Log.e("2002", "availableChargeCards object error");
                            e.printStackTrace();
                        }
                    }

                    JSONArray lastPayBankCards = (JSONArray) jsonResponse.get("lastPayBankCards");
                    if (lastPayBankCards != null && lastPayBankCards.length() > 0) {
                        try {
                            int i = 0;
                            int count = lastPayBankCards.length();
                            for (i = 0; i < count; i++) {
                                LastPayBankCard card = new LastPayBankCard();
                                JSONObject availableBankCard = (JSONObject) lastPayBankCards.get(i);
                                // cardType is read as a long and turned back into text, so 2 or
                                // "2" both give "2". Non-numeric text throws.
                                card.cardType = String.valueOf(availableBankCard.getLong("cardType"));
                                card.bankName = availableBankCard.getString("bankName");
                                card.cardNo = availableBankCard.getString("cardNo");

                                // 保留卡号与手机号的首尾部分
                                String cardNo = card.cardNo;// 卡号
                                // Only the first five and last four characters are kept; for
                                // example "6222021234567890" gives "62220" and "7890". A number
                                // shorter than five characters throws, which the loop's catch logs
                                // before stopping the list.
                                if (cardNo != null && !"".equals(cardNo)) {
                                    card.cardNoPrefix = cardNo.substring(0, 5);
                                    card.cardNoSuffix = cardNo.substring(cardNo.length() - 4, cardNo.length());
                                }
                                card.phoneNo = availableBankCard.getString("phoneNo");
                                String cardPhoneNo = card.phoneNo;// 手机号
                                if (cardPhoneNo != null && !"".equals(cardPhoneNo)) {
                                    // The phone keeps its first three and last four characters;
                                    // for example "13800001234" gives "138" and "1234".
                                    card.phonePrefix = cardPhoneNo.substring(0, 3);
                                    card.phoneSuffix = cardPhoneNo.substring(cardPhoneNo.length() - 4, cardPhoneNo.length());
                                }
                                card.name = availableBankCard.getString("name");
                                accountInfo.availableBankCards.add(card);
                            }
                        } catch (Exception e) {
                            Log.e("2002", "availableBankCards object error");
                            e.printStackTrace();
                        }
                    }

                    // Each bind-card entry needs all seven keys. cardTop and cardLater are copied
                    // as sent, without any trimming here.
                    JSONArray bindCards = (JSONArray) jsonResponse.get("bindCards");
                    if (bindCards != null && bindCards.length() > 0) {
                        try {
                            int i = 0;
                            int count = bindCards.length();
                            for (i = 0; i < count; i++) {
                                BankCard bindCardNeed = new BankCard();
                                JSONObject detail = (JSONObject) bindCards.get(i);
                                bindCardNeed.cardSpeciesName = detail.getString("cardSpeciesName");
                                bindCardNeed.cardSpeciesId = detail.getString("cardSpeciesId");
                                bindCardNeed.submitTime = detail.getString("submitTime");
                                bindCardNeed.status = detail.getString("status");
                                bindCardNeed.cardTop = detail.getString("cardTop");
                                bindCardNeed.cardLater = detail.getString("cardLater");
                                bindCardNeed.memberCardId = detail.getString("memberCardId");
                                accountInfo.bindCards.add(bindCardNeed);
                            }
                        } catch (Exception e) {
                            Log.e("2002", "bindCards object error");
                            e.printStackTrace();
                        }
                    }

                } else {
                    accountInfo.prefix = jsonResponse.getString("errorMsg");
                }
            }
        } catch (Exception e) {
            accountInfo = null;
        }

        return accountInfo;
    }

    /**
     * 用户绑卡.
     */
    public static BindCardResult bindCard(BindCardRequest bindCardRequest) {
        // Sends command 1011. BindCardRequest and BindCardResult are used from this package
        // without an import.
        BindCardResult bindCardResult = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", "1011");
            jsonRequest.put("bind_card_id", bindCardRequest.bindCardId);
            jsonRequest.put("id_card", bindCardRequest.idCard);
            jsonRequest.put("user_name", bindCardRequest.userName);
            jsonRequest.put("user_id", bindCardRequest.userId);
            String responseString = sendRequest(jsonRequest);
            // The two-second sleep comes after the reply arrives and before it is parsed. An
            // interrupt yields null even when the server answered.
            Thread.sleep(2000);
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonResponse = new JSONObject(responseString);
                bindCardResult = new BindCardResult();
                bindCardResult.errorCode = jsonResponse.getInt("rCode");
                if (bindCardResult.errorCode == 0) {
                    bindCardResult.phone = jsonResponse.getString("phone");
                    bindCardResult.state = jsonResponse.getString("state");
                } else {
                    bindCardResult.prefix = jsonResponse.getString("errorMsg");
                }
            }
        } catch (Exception e) {
            bindCardResult = null;
        }

        return bindCardResult;
    }

    /**
     * 查询卡绑定状态.
     */
    public static Object queryBindStatus(CardDetail cardInfo) {
        // The declared return type is Object, but the value is a TokenInfo or null, so callers
        // must cast.
        TokenInfo infoBase = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", "8003");
            // CardDetail getters fill merchant keys: card id as customerNumber, phone as appId,
            // number as userId, type as requestId and status as transOrderId.
            jsonRequest.put("customerNumber", cardInfo.getCardId());
            jsonRequest.put("appId", cardInfo.getCardPhone());
            jsonRequest.put("userId", cardInfo.getCardNumber());
            jsonRequest.put("requestId", cardInfo.getCardType());
            jsonRequest.put("transOrderId", cardInfo.getCardStatus());
            String responseString = sendRequest(jsonRequest);
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonResponse = new JSONObject(responseString);
                infoBase = new TokenInfo();
                infoBase.errorCode = jsonResponse.getInt("rCode");
                if (infoBase.errorCode == 0) {
                    // The server's bindStatus is stored through setToken.
                    infoBase.setToken(jsonResponse.getString("bindStatus"));
                } else {
                    infoBase.prefix = jsonResponse.getString("errorMsg");
                }
            }
        } catch (Exception e) {
            infoBase = null;
        }
        return infoBase;
    }

    /**
     * 向服务器端发出请求的实现.
     * 请求数据加密后发送，返回报文解密后返回；若服务器返回会话超时，则清除当前Session。
     */
    private static String sendRequest(JSONObject requestMap) {
        // A null request gives null before any session check or network use.
        if (requestMap == null) {
            return null;
        }
        // Everything below runs only with a valid session. Without one the method returns null
        // without contacting the server.
        if (SessionManager.getInstance().isSessionValid()) {
            JSONObject jsonMessage = null;
            try {
                // jsonMessage is the caller's own object, so the "time" key added here also
                // appears in requestMap after the call.
                jsonMessage = requestMap;
                if (!requestMap.has("time")) {
                    jsonMessage.put("time", System.currentTimeMillis() + "");
                }
            } catch (Exception ignored) {
                return null;
            }

            String message = jsonMessage.toString();
            try {
                // The string is encoded with the platform default charset and decoded as UTF-8. On
                // Android the default is UTF-8, so the text is unchanged.
                message = new String(message.getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            String mLoger = "Request Data is = " + message;

            ResultCode rc = null;
            // retryTime starts at 1 and the loop runs while it is below 2, so the body runs once.
            // message is overwritten with the ciphertext inside the loop, so another pass would
            // encrypt that text rather than the original JSON.
            int retryTime = 1;
            String mKey = null;
            while (retryTime < 2) {
                // A new symmetric key is made for each attempt. mKey is declared outside the loop
                // because the reply is decrypted with the key from the last attempt.
                mKey = (CryptoProvider.getInstance()).generateKey();
                KeyUtil.init();
                // KeyUtil.init runs before each wrap. The symmetric key is wrapped with the Base64
                // form of the session's public key so the server can recover it.
                String wrappedKey = KeyUtil.wrapKey(mKey, Base64Util.encode(SessionManager.getInstance().getPublicKey()));
                byte[] enryptData = CryptoProvider.getInstance().encrypt(mKey, message);
                message = new String(Base64Util.encode(enryptData));
                StringBuilder builder = new StringBuilder();
                // The body is form-encoded as data=<Base64 ciphertext>&key=<wrapped key>. Both
                // parts are URL-encoded because Base64 can contain '+', '/' and '='.
                builder.append("data=").append(URLEncoder.encode(message)).append("&key=").append(URLEncoder.encode(wrappedKey));
                String requestData = builder.toString();
                String logger = "httpPostBySession : url=" + ServerConfig.getBizUrl() + "<<@@>>requestData="
                        + requestData + "<<@@>>SessionId=" + SessionManager.getInstance().getSessionId();

                // The session id and attempt number go with the post. The result rc carries an
                // invalid flag and the raw reply text.
                rc = HttpClient2.postBySession(ServerConfig.getBizUrl(), requestData,
                        SessionManager.getInstance().getSessionId(), retryTime);

                logger = "retryTime : " + retryTime;
                // A valid reply equal to "NO CONSULT DATA", case ignored, marks an expired
                // session: the session is cleared and the loop continues. Any other valid reply
                // ends the loop, while an invalid one continues without clearing.
                if (!rc.isInvalid()) {
                    // 判定session超时的返回文
                    if (!rc.getMessage().equalsIgnoreCase("NO CONSULT DATA")) {
                        logger = "response : " + rc.getMessage();
                        break; // 跳出循环
                    }

                    SessionManager.getInstance().clearSession();
                }

                retryTime++;
            }

            // If the last attempt failed at the HTTP level, null is returned and no decryption is
            // tried.
            if (rc.isInvalid()) {// 请求失败则直接返回
                return null;
            }
            try {
                if (TextUtils.isEmpty(mKey)) {
                    return null;
                }
                // The first responseOffset (5) characters are a header, and the rest is Base64
                // ciphertext; a 25-character reply leaves a 20-character body. A reply shorter
                // than five characters throws and yields null.
                String body = rc.getMessage().substring(responseOffset);
                // The reply is decrypted with the same key bytes that encrypted the request. Any
                // decode or decrypt failure is caught and gives null.
                byte[] b = CryptoProvider.getInstance().decrypt(mKey.getBytes(),
                        Base64Util.decode(body.getBytes()));
                message = new String(b);
                mLoger = "response : " + message;

                return message;

            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 根据用户ID获得手机号.
     */
    public static BaseInfo getPhoneByUserId(String userId) {
        // Sends command 1008. On success the phone number is stored in the errorMsg field of
        // BaseInfo.
        BaseInfo infoBase = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", "1008");
            jsonRequest.put("user_id", userId);
            String responseString = sendRequest(jsonRequest);
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonResponse = new JSONObject(responseString);
                infoBase = new BaseInfo();
                infoBase.errorCode = jsonResponse.getInt("rCode");
                if (infoBase.errorCode == 0) {
                    infoBase.errorMsg = jsonResponse.getString("phone");
                } else {
                    infoBase.prefix = jsonResponse.getString("errorMsg");
                }
            }
        } catch (Exception e) {
            infoBase = null;
        }

        return infoBase;
    }

    /**
     * 用户状态验证.
     */
    public static BaseInfo queryUserState(String uid, String type, String uidHw) {
        // Sends command 1013. The caller's uid goes under "user_id", the type argument under
        // "pwd", and "uid" is filled from CallUtil.getUid().
        BaseInfo infoBase = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", "1013");
            jsonRequest.put("user_id", uid);
            jsonRequest.put("uidHuaWei", uidHw);
            jsonRequest.put("pwd", type);
            jsonRequest.put("uid", CallUtil.getUid());
            String responseString = sendRequest(jsonRequest);
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonResponse = new JSONObject(responseString);
                infoBase = new BaseInfo();
                infoBase.errorCode = jsonResponse.getInt("rCode");
                if (infoBase.errorCode == 0) {
                    // The returned state is kept in suffix.
                    infoBase.suffix = jsonResponse.getString("state");
                } else {
                    infoBase.prefix = jsonResponse.getString("errorMsg");
                }
            }
        } catch (Exception e) {
            infoBase = null;
        }
        return infoBase;
    }

    /**
     * 短信验证码是否正确.
     */
    public static Object checkSmsPasscode(String request, String response) {
        // Returns Object holding a BaseInfo. The first argument is sent as userId and the second
        // as the passcode, and smsCheckResult is kept in suffix on success.
        BaseInfo infoBase = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", "1014");
            jsonRequest.put("userId", request);
            jsonRequest.put("passcode", response);
            String responseString = sendRequest(jsonRequest);
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonResponse = new JSONObject(responseString);
                infoBase = new BaseInfo();
                infoBase.errorCode = jsonResponse.getInt("rCode");
                if (infoBase.errorCode == 0) {
                    infoBase.suffix = jsonResponse.getString("smsCheckResult");
                } else {
                    infoBase.prefix = jsonResponse.getString("errorMsg");
                }
            }
        } catch (Exception e) {
            infoBase = null;
        }
        return infoBase;
    }

    /**
     * 校验用户的支付密码.
     */
    public static BaseInfo checkUserPassword(String uid, String pwd) {
        // Sends command 1012 with the user id and password. As in verifySmsCode, a zero rCode
        // alone means success and no other field is filled.
        BaseInfo infoBase = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", "1012");
            jsonRequest.put("user_id", uid);
            jsonRequest.put("pwd", pwd);
            String responseString = sendRequest(jsonRequest);
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonResponse = new JSONObject(responseString);
                infoBase = new BaseInfo();
                infoBase.errorCode = jsonResponse.getInt("rCode");
                if (infoBase.errorCode != 0) {
                    infoBase.prefix = jsonResponse.getString("errorMsg");
                }
            }
        } catch (Exception e) {
            infoBase = null;
        }
        return infoBase;
    }
}
