/*
 * Holds one payment-method row's image view and two text views.
 */
package com.huawei.cloudplus.pay;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 支付方式列表一行的控件
 */
class ViewHold {
	ImageView imageview;
	TextView textview1;
	TextView textview2;
}
