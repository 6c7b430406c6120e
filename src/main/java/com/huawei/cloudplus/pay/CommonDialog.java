/*
 * Builds an Android dialog whose whole view tree is made in code. Callers set a title, a message
 * or a content view, and optional negative and positive buttons before the dialog is first shown.
 * onCreate then pushes the dialog onto a shared static stack, removes the title bar and makes the
 * window background transparent. It then assembles a head band and a body band that holds the text
 * or custom view above the buttons, so values set after onCreate are not reflected. Static helpers
 * read or dismiss the stacked dialogs, and the static change flag decides whether window attribute
 * changes re-read screen metrics.
 */
package com.huawei.cloudplus.pay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.Stack;

public class CommonDialog extends Dialog {
	/**
	 * Kept as a hex string and parsed by getBodyColor on every call.
	 */
	private String bodyColor = "#65696e"; 
	private int bodyTextSize = 15;
	private String title;
	/**
	 * Set as the view ids of the head and body layouts built in getHeadView and getBodyView.
	 */
	final int headID = 11;
	final int bodyID = 12;
	private String message;
	private LinearLayout layout_main_containt;
	private Button positive;
	private Button negative;
	private String positivieText;
	private String negativeText;
	private View contentView;
	String textColor = "#4e5363";
	private static String TAG = CommonDialog.class.getName();
	
	/**
	 * 不为"false"时，窗口属性变化会重新记录屏幕尺寸；dismiss时重置为"false"
	 */
	public static String change = "false";
	
	
	
	/**
	 * 保存已创建dialog的栈
	 */
	private static Stack<Dialog> dialogStack = null;
	
	/**
	 * 获取栈顶的dilog，即最后生成的
	 */
	public static Dialog currentDialog() {
		// Returns null both when no dialog has been created yet and after the stack was cleared.
		if ((dialogStack == null) || dialogStack.empty()) {
			return null;
		} else {
			return dialogStack.lastElement();
		}
	}
	
	/**
	 * 关闭所有已生成的dialog并清空栈
	 */
	public static void dismissAllDialog() {
		if (dialogStack != null) {
			// Each CommonDialog's dismiss also resets change to "false"; the stack is cleared only
			// after every entry has been dismissed.
			for (Dialog dialog : dialogStack) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			dialogStack.clear();
		}
	}
	
	
	
	public int getBodyTextSize() {
		return bodyTextSize;
	}


	public int getBodyColor() {
		return android.graphics.Color.parseColor(bodyColor);
	}

	/**
	 * Creates a fresh layout on every call and also stores it in layout_main_containt, which
	 * getBodyView reads right after calling this.
	 */
	public LinearLayout getLayout_main_containt(Context context) {
		layout_main_containt = new LinearLayout(context);
		LayoutParams main_containt_param = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout_main_containt.setLayoutParams(main_containt_param);
		layout_main_containt.setOrientation(LinearLayout.VERTICAL);
		// Horizontal padding is 28 passed through Util.yiDian5To1 before dip conversion, while
		// vertical padding is a plain 10 dip.
		layout_main_containt.setPadding(Util.dip2px(getContext(), Util.yiDian5To1((float) 28.0)), Util.dip2px(getContext(), 10), Util.dip2px(getContext(), Util.yiDian5To1((float) 28.0)), Util.dip2px(getContext(), 10));
		return layout_main_containt;
	}


	public View getContentView() {
		return contentView;
	}


	public String getMessage() {
		return message;
	}


	public String getTitle() {
		return title;
	}


	public String getNegativeText() {
		return negativeText;
	}

	public String getPositivieText() {
		return positivieText;
	}
	
	public CommonDialog(Context context) {
		super(context);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Only stores the text; since onCreate removes the title bar, the title appears solely
		// through the TextView built in getHeadView.
		this.title = title.toString();
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getResources().getText(titleId));
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setMessage(CharSequence message) {
		this.message = message.toString();
	}

	public void setMessage(int messageId) {
		setMessage(getContext().getResources().getText(messageId));
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates with no parent and passes the result to the overridden setContentView(View), so
		// the layout is only stored, not installed.
		setContentView(LayoutInflater.from(getContext()).inflate(layoutResID,
				null));
	}

	@Override
	public void setContentView(View view) {
		// Deliberately skips super: the view is kept and later placed inside the body by
		// getBodyView, and only when no message is set.
		this.contentView = view;

	}

	public void setPositiveButton(CharSequence text,
			android.view.View.OnClickListener listener) {
		// Each call builds a new Button, replacing any earlier one; its text, size and background
		// are applied later in getBodyView.
		positivieText = text.toString();
		positive = new Button(getContext());
		positive.setOnClickListener(listener);
	}

	public void setPositiveButton(int textId,
			android.view.View.OnClickListener listener) {
		setPositiveButton(getContext().getResources().getText(textId), listener);
	}

	public void setNegativeButton(int textId,
			android.view.View.OnClickListener listener) {
		setNegativeButton(getContext().getResources().getText(textId), listener);
	}

	public void setNegativeButton(CharSequence text,
			android.view.View.OnClickListener listener) {
		negativeText = text.toString();
		negative = new Button(getContext());
		negative.setOnClickListener(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//将dialog加入栈中
		if (dialogStack == null) {
			dialogStack = new Stack<Dialog>();
		}
		dialogStack.add(this);
		// Must run before any content is added to the window, which is why it precedes the
		// setContentView call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题栏
		final Window win = getWindow();
		// A fully transparent background lets the head and body drawables alone define the
		// dialog's visible shape.
		win.setBackgroundDrawable(new ColorDrawable(0));
		
		
		//获取屏幕尺寸
		DisplayMetrics md=new DisplayMetrics();
		win.getWindowManager().getDefaultDisplay().getMetrics(md);
		int dh=md.heightPixels;
		int dw=md.widthPixels;
		// In landscape the width is 413/480 of the screen width, e.g. dw=800 gives 800*413/480 ≈
		// 688.3; otherwise Util.yiDian5To1(413). The value is only logged.
		float dialogWidth = dw > dh ? (dw * 413.0F / 480.0F) : Util.yiDian5To1(413.0F);
		
		
		Util.loge("SMSdialog","#####################设备的分辨率为： " + dh + "x" + dw + " now width " + dialogWidth);

		// This two-argument overload is not overridden here, so it reaches Dialog's own
		// implementation; the width is fixed at dip2px(yiDian5To1(413)) whatever the orientation.
		setContentView(getMainView(), new ViewGroup.LayoutParams(Util.dip2px(getContext(), Util.yiDian5To1(413)),
				LayoutParams.WRAP_CONTENT));

	}

	
	@Override
	public void dismiss() {
		super.dismiss();
		// Reset after dismissal so later attribute changes are ignored until some code sets change
		// again.
		change = "false";
	};
	
	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		Util.loge(TAG, "onWindowAttributesChanged");
		// Only when change is not "false" does it re-read the display size and recompute the
		// width, and then it just logs them and whether a content view exists.
		if (!change.equals("false")) {
			Window win = getWindow();
			
			DisplayMetrics md=new DisplayMetrics();
			win.getWindowManager().getDefaultDisplay().getMetrics(md);
			int dh=md.heightPixels;
			int dw=md.widthPixels;
			float dialogWidth = dw > dh ? (dw * 413.0F / 480.0F) : Util.yiDian5To1(413.0F);
			
			Util.loge("SMSdialog","#####################设备的分辨率为： " + dh + "x" + dw + " now width " + dialogWidth);
			View view = getContentView();
			Util.loge(TAG ,"view == null" + (view==null));
		}
	}

	private View getMainView() {
		LinearLayout layout = new LinearLayout(getContext());
		android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(getHeadView());
		layout.addView(getBodyView());
		return layout;
	}

	private View getHeadView() {
		LinearLayout layout_head = new LinearLayout(getContext());
		layout_head.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layout_head.setOrientation(LinearLayout.VERTICAL);
		layout_head.setId(headID);
		layout_head.setGravity(Gravity.CENTER);
		// The drawable is looked up by name in the app's package at runtime, so a resource with
		// this name must exist in the host app.
		layout_head.setBackgroundResource(getContext().getResources().getIdentifier("huaweipay_popup_head", "drawable", getContext().getPackageName()));
		
		TextView title = new TextView(getContext());

		// An unset title yields an empty head rather than a null text.
		title.setText(getTitle() == null ? "" : getTitle());
		title.setTextSize(getBodyTextSize());
		title.setTextColor(Color.parseColor(textColor));
		LayoutParams title_param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		title_param.gravity = Gravity.CENTER_VERTICAL;
		title.setLayoutParams(title_param);
		title.setPadding(Util.dip2px(getContext(), Util.yiDian5To1((float) 28.0)), 0, 0, 0);

		title.setSingleLine();

		layout_head.addView(title);

		return layout_head;
	}

	private View getBodyView() {
		LinearLayout layout_body = new LinearLayout(getContext());
		LayoutParams body_param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The 1 here is raw pixels, not dip.
		body_param.setMargins(0, 0, 1, 0);
		layout_body.setLayoutParams(body_param);
		layout_body.setId(bodyID);
		layout_body.setOrientation(LinearLayout.VERTICAL);
		layout_body.setGravity(Gravity.CENTER_VERTICAL);
		layout_body.setBackgroundResource(getContext().getResources().getIdentifier("huaweipay_popup_body", "drawable", getContext().getPackageName()));

		// A message wins over a content view; only one of the two is ever shown.
		if (getMessage() != null) {
			TextView containt = new TextView(getContext());
			containt.setText(getMessage());
			containt.setTextSize(getBodyTextSize());
			containt.setTextColor(getBodyColor());
			
			LayoutParams containt_param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			containt.setLayoutParams(containt_param);
			// Adding the text to the layout returned here is what makes layout_main_containt valid
			// for the next line, so the call must come first.
			getLayout_main_containt(getContext()).addView(containt);

			layout_body.addView(layout_main_containt);
		} else if (getContentView() != null) {
			layout_body.addView(getContentView());
		}

		LinearLayout layout_buttons = new LinearLayout(getContext());
		LayoutParams buttons_param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		buttons_param.setMargins(0, 0, 1, 0);
		layout_buttons.setLayoutParams(buttons_param);
		layout_buttons.setOrientation(LinearLayout.HORIZONTAL);
		layout_buttons.setGravity(Gravity.CENTER_VERTICAL);
		// The top padding of 1 is raw pixels; the other sides are dip-converted.
		layout_buttons.setPadding(Util.dip2px(getContext(), Util.yiDian5To1((float) 12)), 1, Util.dip2px(getContext(), Util.yiDian5To1((float) 12)), Util.dip2px(getContext(), 12));
		if (negative != null) {
			negative.setText(getNegativeText());
			negative.setTextSize(15);
			negative.setTextColor(Color.WHITE);
			// Height 45 is in raw pixels and is not converted to dip.
			LayoutParams cancal_param = new LayoutParams(LayoutParams.WRAP_CONTENT, 45 );
			
			cancal_param.gravity = Gravity.LEFT;
			if (positive != null) {
				// The gap between buttons is added only when a positive button follows.
				cancal_param.setMargins(0, 0, Util.dip2px(getContext(), Util.yiDian5To1((float) 12)), 0);
			}
			// Both buttons get weight 2, so with both present they split the spare width equally.
			cancal_param.weight = 2;
			negative.setLayoutParams(cancal_param);
			negative.setTextColor(Color.WHITE);

			negative.setBackgroundResource(getContext().getResources().getIdentifier("ehoo_back_btn", "drawable", getContext().getPackageName()));
			layout_buttons.addView(negative);
		}
		// Added after the negative button, so the positive one sits on the right.
		if (positive != null) {
			positive.setText(getPositivieText());
			positive.setTextSize(15);
			positive.setTextColor(Color.WHITE);

			LayoutParams positive_param = new LayoutParams(LayoutParams.WRAP_CONTENT, 45);
			positive_param.weight = 2;
			positive_param.gravity = Gravity.RIGHT;
			positive.setLayoutParams(positive_param);
			positive.setTextColor(Color.WHITE);
			positive.setBackgroundResource(getContext().getResources().getIdentifier("ehoo_back_btn", "drawable", getContext().getPackageName()));
			layout_buttons.addView(positive);
		}

		layout_body.addView(layout_buttons);

		return layout_body;
	}
}
