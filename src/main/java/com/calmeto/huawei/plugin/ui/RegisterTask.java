package com.calmeto.huawei.plugin.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calmeto.huawei.plugin.YeepayService;
import com.calmeto.huawei.plugin.model2.UserInfo;
import com.calmeto.huawei.plugin.model2.CustomerSupportInfo;
import com.calmeto.huawei.plugin.model2.PayParams;
import com.calmeto.huawei.plugin.network.LoadingTask;
import com.calmeto.huawei.plugin.network.PaymentApi;
import com.calmeto.huawei.plugin.device.CallUtil;

/**
 * 获取商户信息
 */
public final class RegisterTask extends LoadingTask
{
	private Handler callback;
	private YeepayService service;
	protected boolean cancelled = false;;

	public RegisterTask(YeepayService service, Handler callback)
	{
		super(service, "正在验证商户信息...");
		this.callback = callback;
		this.service = service;
	}

	@Override
	protected String onResult(Object paramObject)
	{
		return null;
	}

	/**
	 * Expects args[0] and args[1] as strings. Sends what 3 if the account query fails, what 4 if
	 * order creation fails, and what 2 on success. Always returns null.
	 */
	@Override
	protected Object doWork(Object... args)
	{

		Message message;
		PaymentApi paymentApi = new PaymentApi();
		UserInfo result = paymentApi.queryAccountInfo((String) args[1], CallUtil.getDeviceId(), (String) args[0]);
		if (result == null || result.errorCode != 0)
		{
			message = new Message();
			message.what = 3;
			// Uses the server message when there is one, otherwise the default text.
			if (result != null && !TextUtils.isEmpty(result.prefix))
			{
				message.getData().putString("msg", result.prefix);
			}
			else
			{
				message.getData().putString("msg", "获取商户信息失败，请稍后再试");
			}
			callback.sendMessage(message);
		}
		else
		{

			if (result.errorCode == 0)
			{
				// The account info must be stored before the request below is built, because
				// userId, uidHuaWei and phoneNumber are read back from it.
				service.setAccountInfo(result);
				PayParams payRequest = new PayParams();
				payRequest.setPayerName("1.0");
				payRequest.setPayerPhone(service.getOrderInfo().requestId);
				payRequest.setIdCard(service.getOrderInfo().customerNumber);
				payRequest.setBankCardNo(service.getOrderInfo().amount);
				payRequest.setValidDate("156");
				payRequest.setCvv2(service.getAccountInfo().userId);
				payRequest.setBindId(service.getOrderInfo().productName);
				payRequest.setToken(service.getOrderInfo().productCatalog);
				payRequest.setNotifyUrl("5");
				payRequest.setSessionId(service.getOrderInfo().productDesc);
				payRequest.setSignature(service.getOrderInfo().appId);
				payRequest.setTimestamp("");
				payRequest.setChannel(CallUtil.getDeviceId());
				payRequest.setMerchantId("5");
				payRequest.setReturnUrl(service.getOrderInfo().returnUrl);
				payRequest.setOrderNo("");
				payRequest.setProductName(service.getAccountInfo().uidPartner);
				payRequest.setProductDesc(service.getAccountInfo().phoneNumber);
				payRequest.setExtraData(service.getOrderInfo().sdkChannel);

				CustomerSupportInfo payResult = new PaymentApi().createOrder(payRequest);

				if (payResult == null || payResult.errorCode != 0)
				{
					message = new Message();
					message.what = 4;
					// A null errorMsg passes this check and gets stored as the message.
					if (payResult != null && !TextUtils.isEmpty(payResult.prefix))
					{
						message.getData().putString("msg", payResult.prefix);
					}
					else
					{
						message.getData().putString("msg", "获取商户信息失败，请稍后再试");
					}
					callback.sendMessage(message);
				}
				else
				{

					if (payResult.errorCode == 0)
					{
						// Saved for later pages that read getExternalInfo().
						service.setExternalInfo(payResult);
						message = new Message();
						message.what = 2;
						callback.sendMessage(message);
					}
				}
			}
		}

		return null;

	}

	@Override
	protected void onUserCancel()
	{
		// Marks the task cancelled and ends the whole flow, not just this page.
		this.cancelled = true;
		this.service.finishWithResult();
	}

}
