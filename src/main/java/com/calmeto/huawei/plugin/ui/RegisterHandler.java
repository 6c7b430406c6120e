package com.calmeto.huawei.plugin.ui;

import android.os.Handler;
import android.os.Message;

import com.calmeto.huawei.plugin.model2.ResultBundle;

import java.util.HashMap;

/**
 * Handles the registration outcome on the handler's thread. what 1 carries a map of results and
 * what 2 means failure.
 */
final class RegisterHandler extends Handler
{
	final CardResultPage activity;

	public RegisterHandler(CardResultPage activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				// A result that arrives after the dialog was closed is dropped, so the page is not
				// pushed twice.
				if (!activity.dialogDismissed)
				{
					activity.dialog.dismiss();
					HashMap<String, String> hashMap = (HashMap<String, String>) msg.obj;
					String mobile = hashMap.get("MobileAccount");
					// A missing or empty MobileAccount counts as a failed registration.
					if (mobile == null || "".equals(mobile))
					{
						activity.showErrorDialog(0, "注册失败");
					}
					else
					{
						// Removes every "0086" in the number, for example "008613800000000"
						// becomes "13800000000".
						activity.service.getAccountInfo().phoneNumber = mobile.replace("0086", "");
						ResultBundle bundle = new ResultBundle(12, null);
						activity.service.pushPage(bundle);
					}
				}
				break;
			case 2:
				// Failure dismisses without checking dialogDismissed.
				activity.dialog.dismiss();
				activity.showErrorDialog(0, "注册失败");
				break;
		}
	}
}
