/*
 * Runs one server request behind the loading dialog, choosing the PaymentApi call from the request
 * type given at construction. doWork casts the execute arguments according to that type. onResult
 * then hands the request type and the result to the callback on the UI thread. Two types do not
 * make a single call but poll: one polls the phone number query on a fixed schedule, the other
 * polls the transaction state. A request type with no matching case returns null.
 */
package com.calmeto.huawei.plugin.network;

import android.app.Activity;

import com.calmeto.huawei.plugin.YeepayService;
import com.calmeto.huawei.plugin.config.PayConfig;
import com.calmeto.huawei.plugin.device.CallUtil;
import com.calmeto.huawei.plugin.model2.CardDetail;
import com.calmeto.huawei.plugin.model2.CardInfo;
import com.calmeto.huawei.plugin.model.MerchantData;
import com.calmeto.huawei.plugin.model2.PayBackInfo;
import com.calmeto.huawei.plugin.model.AccountInfo;
import com.calmeto.huawei.plugin.network.BindCardRequest;
import com.calmeto.huawei.plugin.model.CardCheckRequest;
import com.calmeto.huawei.plugin.model.CardQueryResponse;
import com.calmeto.huawei.plugin.model.CheckResponse;
import com.calmeto.huawei.plugin.model.PayRequest;
import com.calmeto.huawei.plugin.model.RegisterRequest;
import com.calmeto.huawei.plugin.model.UserInfo;

public final class ServiceTask extends LoadingTask {
    protected ResultCallback callback = null;
    protected int requestType = -1;

    public ServiceTask(Activity activity, ResultCallback callback,
            int requestType) {
        super(activity);
        this.callback = callback;
        this.requestType = requestType;
    }

    public ServiceTask(Activity activity, ResultCallback callback,
            int requestType, String msg) {
        super(activity, msg);
        this.callback = callback;
        this.requestType = requestType;
    }

    /**
     * Passes the byte on to the LoadingTask overload that turns cancelling off, so this task's
     * dialog cannot be cancelled by the user.
     */
    public ServiceTask(Activity activity, ResultCallback callback,
            int requestType, String msg, byte opt) {
        super(activity, msg, (byte) 0);
        this.callback = callback;
        this.requestType = requestType;
    }

    /**
     * Waits 10 seconds and then queries. It repeats the query up to eight more times, 5 seconds
     * apart: at most nine queries over about 50 seconds of sleeping. Cancellation is checked once
     * a second, so a cancel ends the wait within about a second. It returns the first response
     * whose errorCode is 0. Otherwise, or after any exception, it returns null. The userinfo
     * argument is not read.
     */
    private Object pollPayment(UserInfo userinfo) {
        CheckResponse retVal = null;

        int[] times = new int[]{10, 5, 5, 5, 5, 5, 5, 5, 5};
        try {
            for (int i = 0; i < times.length; i++) {
                for (int j = 0; j < times[i]; j++) {
                    if (isCancelled()) {
                        return retVal;
                    }
                    Thread.sleep(1000L);
                }
                CheckResponse checkResponse =
                        new PaymentApi().queryPhoneNo(CallUtil.getImei(), CallUtil.getImsi());
                if (checkResponse.errorCode == 0) {
                    return checkResponse;
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return retVal;
    }

    /**
     * Makes up to 20 queries. The first waits PayConfig.firstQueryDelay and the rest wait
     * PayConfig.queryInterval. An interrupted sleep is ignored and the query still runs. Only code
     * 837 keeps the loop going; code 0, 842, any other code or a null response stops it. The last
     * response is returned.
     */
    private Object pollOrder(AccountInfo accountInfo) {
        CardQueryResponse cardQueryResponse = null;
        for (int index = 1; index <= 20; index += 1) {
            try {
                try {
                    if (index == 1) {
                        Thread.sleep(PayConfig.firstQueryDelay);
                    } else {
                        Thread.sleep(PayConfig.queryInterval);
                    }
                } catch (InterruptedException ie) {
                }
                cardQueryResponse =
                        new PaymentApi().queryTransactionState(accountInfo);
                // The latest query result (the order, amount and hmac PaymentApi reads into
                // payBackInfo) becomes the service's pay result on every attempt, whether or not
                // it succeeded.
                ((YeepayService) this.activity).setPayResult(cardQueryResponse.payBackInfo);
                if ((cardQueryResponse != null) &&
                        (cardQueryResponse.errorCode == 0)) {
                    break;
                }
                // 837: keep polling, except on the eighth attempt
                if ((cardQueryResponse != null) &&
                        (cardQueryResponse.errorCode == 837) &&
                        (index != 8)) {
                    continue;
                }

                if ((cardQueryResponse == null) ||
                        (cardQueryResponse.errorCode == 842)) {
                    break;
                }
                int resultCode = cardQueryResponse.errorCode;
                break;
            } catch (Exception e) {
                // Any failure, including a null response reaching setPayResult, ends polling with
                // a null result.
                cardQueryResponse = null;
                e.toString();
                break;
            }
        }
        return cardQueryResponse;
    }

    /**
     * The execute arguments must match the request type: one object of the expected class for most
     * types, two strings for 1012 and 1014, and three values for 1013. 1013's values are turned
     * into strings with String.valueOf, so a null becomes the text "null". 8007 reads no
     * arguments.
     */
    protected final Object doWork(Object... opts) {
        Object retVal = null;
        switch (this.requestType) {
            case 1001:
                retVal = pollPayment((UserInfo) opts[0]);
                break;
            case 1002:
                CardInfo cardInfo = (CardInfo) opts[0];
                retVal = new PaymentApi().login(cardInfo);
                break;
            case 1004:
                String passcode = (String) opts[0];
                retVal = new PaymentApi().verifySmsCode(passcode);
                break;
            case 1005:
                CardCheckRequest cardCheckRequest = (CardCheckRequest) opts[0];
                retVal = new PaymentApi().checkCard(cardCheckRequest);
                break;
            case 1008:
                String userId = (String) opts[0];
                retVal = new PaymentApi().getPhoneByUserId(userId);
                break;
            case 1011:
                BindCardRequest bindCardRequest = (BindCardRequest) opts[0];
                retVal = new PaymentApi().bindCard(bindCardRequest);
                break;
            case 1012:
                retVal = new PaymentApi().checkUserPassword((String) opts[0], (String) opts[1]);
                break;
            case 1013:
                String serviceType = String.valueOf(opts[0]);
                String mobile = String.valueOf(opts[1]);
                String orderId = String.valueOf(opts[2]);
                retVal = new PaymentApi().queryUserState(serviceType, mobile, orderId);
                break;
            case 1014:
                String rsaData = (String) opts[0];
                String paySign = (String) opts[1];
                retVal = new PaymentApi().checkSmsPasscode(rsaData, paySign);
                break;
            case 2001:
                RegisterRequest registerRequest = (RegisterRequest) opts[0];
                retVal = new PaymentApi().queryDetail(registerRequest);
                break;
            case 5002:
                MerchantData merchantData = (MerchantData) opts[0];
                retVal = new PaymentApi().payWithChargeCard(merchantData);
                break;
            case 5004:
                retVal = pollOrder((AccountInfo) opts[0]);
                break;
            case 8001:
                PayRequest payRequest = (PayRequest) opts[0];
                retVal = new PaymentApi().submitPayment(payRequest);
                break;
            case 8003:
                CardDetail card = (CardDetail) opts[0];
                retVal = new PaymentApi().queryBindStatus(card);
                break;
            case 8007:
                retVal = new PaymentApi().getAgreement();
                break;
        }
        return retVal;
    }

    /**
     * The result is passed through unchanged, and a null callback simply drops it. The returned
     * string is always null.
     */
    protected final String onResult(Object result) {
        if (this.callback != null) {
            this.callback.onCallback(this.requestType, result);
        }
        return null;
    }
}
