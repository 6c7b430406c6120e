/*
 * Holds one menu entry: a title and the click listener to run, both null until set; the listener
 * setter is named setOnClickListener.
 */
package com.huawei.cloudplus.pay;

import android.view.View;

/**
 * 下拉菜单（QuickAction）的一项：标题和点击事件
 */
public class ActionItem {
	private String title;
	private View.OnClickListener listener;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
