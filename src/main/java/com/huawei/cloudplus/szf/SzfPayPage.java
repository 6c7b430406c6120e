/*
 * Sets up the base of a payment screen inside a host Activity: it loads the huaweipay_select_pay
 * layout and adjusts its header. Every view is looked up by resource name through getIdentifier
 * against the host's package name, so names are resolved at runtime. onCreate must run before
 * anything fills huaweipay_all_pop_body, because it clears that container and keeps it in a field
 * for later content.
 */
package com.huawei.cloudplus.szf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.cloudplus.pay.Util;

public class SzfPayPage {
	private String TAG = SzfPayPage.class.getName();
	
	private Activity activity;
	private Intent intent;
	
	// 背景
	LinearLayout huaweipay_all_pop_body;
	
	// 构造函数
	public SzfPayPage(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}
	
	/**
	 * setContentView must come first; before it, each findViewById below returns null, and the
	 * casts and setVisibility calls would then throw.
	 */
	public void onCreate()
	{
		float density = activity.getResources().getDisplayMetrics().density ;
		// 加载支付界面
		 activity.setContentView(activity.getResources().getIdentifier("huaweipay_select_pay", "layout",
							activity.getPackageName()));
			 
		 	LinearLayout layout = ((LinearLayout) activity.findViewById(activity.getResources().getIdentifier("huaweipay_all_pop_head", "id",
								activity.getPackageName())));
			
			ImageButton  huaweipay_title_right =  ((ImageButton) activity.findViewById(activity.getResources().getIdentifier("huaweipay_title_right", "id",
								activity.getPackageName())));
			
			/* 右边图片隐藏 */
			huaweipay_title_right.setVisibility(View.GONE);
			
			/* title文字设置左边距 */
			TextView huaweipay_title = (TextView) activity.findViewById(activity.getResources().getIdentifier("huaweipay_title", "id",
								activity.getPackageName()));
			
			// The cast requires huaweipay_title to sit directly in a LinearLayout. The margin is
			// 18 passed through Util.yiDian5To1, then converted to pixels by Util.dip2px.
			LinearLayout.LayoutParams huaweipay_title_params = (LinearLayout.LayoutParams) huaweipay_title.getLayoutParams();
			huaweipay_title_params.leftMargin  = Util.dip2px(activity, Util.yiDian5To1(18.0F));
			huaweipay_title.setLayoutParams(huaweipay_title_params);
			
			// 图标隐藏
			ImageView huaweipay_telpurse_icon = (ImageView) activity.findViewById(activity.getResources().getIdentifier("huaweipay_telpurse_icon", "id",
								activity.getPackageName()));
			
			// Only this view is null-checked, so a layout without huaweipay_telpurse_icon still
			// loads.
			if(huaweipay_telpurse_icon!=null)
			{
				huaweipay_telpurse_icon.setVisibility(View.GONE);
				
			}
			
	        // 背景
			huaweipay_all_pop_body = (LinearLayout) activity.findViewById(activity.getResources().getIdentifier("huaweipay_all_pop_body", "id",
								activity.getPackageName()));
			
			
			// Clearing the body leaves an empty container for the caller to fill.
			huaweipay_all_pop_body.removeAllViews();
 
	}

}
