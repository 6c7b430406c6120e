package com.huawei.cloudplus.szf;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 神州付充值卡支付页面，由SzfBaseHelper以请求码500启动（extras：requestId, amount, productName,
 * userName, environment）
 */
public class SzfPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		new SzfPayPage(this, getIntent()).onCreate();
	}
}
