/*
 * Builds a bank-list selection dialog in code: a titled header strip above a list and an optional
 * confirm button, with nine-patch backgrounds loaded from named images. One shared instance holds
 * the settings, so setService, setTitle, setShowConfirmButton and the public adapter must be set
 * before build, and they carry over into later builds. The service object acts as the Android
 * context and receives both the list item clicks and the button click. Each build call creates new
 * views and a new Dialog but does not show it.
 */
package com.calmeto.huawei.plugin.ui2;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.huawei.plugin.DrawableLoader;
import com.calmeto.huawei.plugin.YeepayService;
import com.calmeto.huawei.plugin.drawable.ButtonDrawables;
import com.calmeto.huawei.plugin.layout.ViewFactory;

public final class DialogBuilder {
	/**
	 * Created on the first getInstance call and reused after that; there is no synchronization
	 * around it.
	 */
	private static DialogBuilder instance;

	/**
	 * Must be non-null before build, which calls getCount on it to size the list.
	 */
	public BankListAdapter adapter;
	private YeepayService service;

	private String title;

	private boolean showConfirmButton = true;
	/**
	 * build passes this to Dialog.setCancelable, so the dialog can be dismissed with back while it
	 * is true.
	 */
	private boolean cancelable = true;

	private DialogBuilder() {
	}

	public static DialogBuilder getInstance() {
		if (null == instance) {
			instance = new DialogBuilder();
		}
		return instance;
	}

	public final void setService(final YeepayService service) {
		this.service = service;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final void setShowConfirmButton(final boolean showConfirmButton) {
		this.showConfirmButton = showConfirmButton;
	}

	public final Dialog build() {
		// 主Dialog的属性设置
		Dialog dialog = new Dialog(service);
		// 无标题栏
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(cancelable);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Horizontal padding of 40 raw pixels keeps the dialog away from the screen edges; the
		// value is not converted from dp.
		dialog.getWindow().getDecorView().setPadding(40, 0, 40, 0);

		// view 0
		LinearLayout rootView = new LinearLayout(service);
		LayoutParams rootViewLayoutParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rootView.setOrientation(LinearLayout.VERTICAL);

		rootView.setLayoutParams(rootViewLayoutParam);

		// view 1 属性设置
		// 标题（包括标题两边的那两个矩形）
		LinearLayout titleContainer = new LinearLayout(service);
		titleContainer.setGravity(Gravity.CENTER_VERTICAL);
		NinePatchDrawable titleBg = DrawableLoader.getInstance()
				.loadNinePatch("yeepay_dialog_top_bg.9.png");

		titleContainer.setBackgroundDrawable(titleBg);
		// The header height is a fixed 75 pixels rather than dp, so it looks shorter on denser
		// screens.
		LayoutParams titleContainerParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, 75);
		titleContainer.setLayoutParams(titleContainerParam);

		// TextView
		TextView titleTview = new TextView(service);
		LayoutParams tViewParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleTview.setPadding(15, 0, 0, 0);
		titleTview.setGravity(Gravity.CENTER_VERTICAL);
		titleTview.setTextSize(18);
		titleTview.setTextColor(Color.BLACK);
		titleTview.setText(title);
		titleTview.setLayoutParams(tViewParam);

		titleContainer.addView(titleTview);

		// view 2 属性设置
		// 标题以下的部分（包含下面的那个矩形）
		LinearLayout container = new LinearLayout(service);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		NinePatchDrawable bg = DrawableLoader.getInstance().loadNinePatch(
				"yeepay_dialog_bottom_bg.9.png");

		container.setBackgroundDrawable(bg);
		LayoutParams containerParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(containerParam);

		// view 3 属性设置
		// 列表（5项及以上时固定高度）
		ListView payTypeList = new ListView(service);
		payTypeList.setFastScrollEnabled(true);
		payTypeList.setVerticalFadingEdgeEnabled(false);
		LayoutParams listParams;
		// For example, 7 banks get a 200dp list that scrolls, while 3 banks get a list only as
		// tall as its rows.
		if (adapter.getCount() >= 5) {
			int height = ViewFactory.getInstance().dpToPx(200);
			listParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		} else {
			listParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		listParams.leftMargin = ViewFactory.getInstance().dpToPx(10);
		listParams.topMargin = ViewFactory.getInstance().dpToPx(20);
		listParams.rightMargin = ViewFactory.getInstance().dpToPx(10);
		listParams.bottomMargin = ViewFactory.getInstance().dpToPx(10);
		// A later setLayoutParams call with listParams replaces these params, so listParams'
		// height and margins are what apply.
		payTypeList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// Writes the row count to standard output on every build.
		System.out.println("adapter.getCount()---->" + adapter.getCount());
		payTypeList.setCacheColorHint(Color.TRANSPARENT);

		payTypeList.setAdapter(adapter);
		payTypeList.setLayoutParams(listParams);
		// The service implements OnItemClickListener, so it receives the row taps.
		payTypeList.setOnItemClickListener(service);

		// view 4 属性设置
		// 确定按钮
		Button backButton = null;
		if (showConfirmButton) {
			backButton = new Button(service);
			// The fixed id lets the shared click listener on the service tell this button apart
			// from other views.
			backButton.setId(209999);
			backButton.setText("\u786e\u5b9a");
			backButton.setGravity(Gravity.CENTER);
			backButton.setBackgroundDrawable(ButtonDrawables.createSelector(true,
					"yeepay_button_1.9.png", "yeepay_button_1_pressed.9.png",
					"yeepay_button_1_pressed.9.png", "yeepay_button_1.9.png"));
			LayoutParams btnReturnParam = new LayoutParams(
					LayoutParams.MATCH_PARENT, ViewFactory.getInstance().dpToPx(40));
			// The button margins are raw pixels while its 40dp height is converted, so the spacing
			// varies with screen density.
			btnReturnParam.topMargin = 15;
			btnReturnParam.leftMargin = 20;
			btnReturnParam.rightMargin = 20;
			btnReturnParam.bottomMargin = 15;
			backButton.setTextSize(20);
			backButton.setLayoutParams(btnReturnParam);

			backButton.setOnClickListener(service);
		}

		container.addView(payTypeList);
		// The same flag guards creation, so backButton is never null here.
		if (showConfirmButton) {
			container.addView(backButton);
		}

		rootView.addView(titleContainer);
		rootView.addView(container);

		dialog.setContentView(rootView);

		return dialog;
	}
}
