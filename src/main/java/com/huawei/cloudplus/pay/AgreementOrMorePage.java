/*
 * Builds the agreement screen of the payment flow inside the host Activity. onCreate swaps in the
 * shared layout, trims the header, shows a progress dialog and posts a query message to its own
 * handler. The handler runs getData on a worker thread, which posts back either the server text
 * (right) or a failure tag (wrong) through sendToBase, so all view work happens on the handler's
 * thread. showCorrectContent parses the reply and, for the agreement title, fills the body with
 * scrolling text above reject and accept buttons. Choices go into the static
 * Constant.aggrementPage and Util.setYesOrNo, and accepting reports back to the caller's handler
 * with the code given at construction.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:聚合支付底部按钮的使用协议跟帮助
 */
public class AgreementOrMorePage {
	private Activity acc;
	/**
	 * 返回时发送的消息类型
	 */
	private int what;
	private String title;
	private Context context;
	/**
	 * 返回信息
	 */
	private Handler handler = null;
	/**
	 * 显示dialog
	 */
	private Dialog huaweipay_progress_dialog;

	private static String TAG = AgreementOrMorePage.class.getName();
	/**
	 * Message codes for the internal handler: right carries the server reply, wrong a failure, and
	 * queryOtherinfo starts the fetch; they only need to differ from each other.
	 */
	private final int right = 1;
	private final int wrong = 2;
	private final int queryOtherinfo = 3;
	private LinearLayout huaweipay_all_pop_body;
	/**
	 * View id given to the button bar so the ScrollView can be placed above it with
	 * RelativeLayout.ABOVE; both views sit in the same RelativeLayout, which the rule needs in
	 * order to resolve.
	 */
	private int layout_buttons_id = 4;

	/**
	 * The context must be an Activity, because it is cast at once and later used for
	 * setContentView, findViewById and finish; any other Context fails here with
	 * ClassCastException.
	 */
	public AgreementOrMorePage(String title, Context context, Handler handler,
			int what) {
		this.context = context;
		this.title = title;
		this.acc = (Activity) context;
		this.handler = handler;
		this.what = what;
	}

	/**
	 * Must run before any right or wrong message reaches the handler, since it creates the
	 * progress dialog that those cases dismiss.
	 */
	public void onCreate() {
		float chicum = context.getResources().getDisplayMetrics().density;
		// 设置界面的布局
		acc.setContentView(acc.getResources().getIdentifier(
				"huaweipay_select_pay", "layout", acc.getPackageName()));
		Util.loge(TAG, "PACKAGE " + acc.getPackageName());
		// 设定头部的显示 去掉右箭头，编辑标题边距
		LinearLayout layout = (LinearLayout) acc.findViewById(acc
				.getResources().getIdentifier("huaweipay_all_pop_head", "id",
						acc.getPackageName()));
		ImageButton huaweipay_title_right = (ImageButton) acc
				.findViewById(acc.getResources().getIdentifier(
						"huaweipay_title_right", "id", acc.getPackageName()));
		huaweipay_title_right.setVisibility(View.GONE);
		TextView huaweipay_title = (TextView) acc.findViewById(acc
				.getResources().getIdentifier("huaweipay_title", "id",
						acc.getPackageName()));
		LayoutParams huaweipay_title_params = (LayoutParams) huaweipay_title
				.getLayoutParams();
		// With the right-side button hidden, the title gets its own left margin, converted to
		// pixels through Util.dip2px.
		huaweipay_title_params.leftMargin = Util.dip2px(context, Util.yiDian5To1(18));
		huaweipay_title.setLayoutParams(huaweipay_title_params);
		ImageView huaweipay_telpurse_icon = (ImageView) acc.findViewById(acc
				.getResources().getIdentifier("huaweipay_telpurse_icon", "id",
						acc.getPackageName()));
		// The wallet icon may be absent from the layout, so it is hidden only when found.
		if (huaweipay_telpurse_icon != null) {
			huaweipay_telpurse_icon.setVisibility(View.GONE);
		}
		// The title chooses the page mode stored in the shared Constant.aggrementPage: 1 for the
		// agreement and 2 for "more"; any other title leaves the previous value in place.
		if (title.equals(Constant.DOWN_MENUS[0])) {
			Constant.aggrementPage = 1;
			huaweipay_title.setText("使用协议");
		} else if (title.equals("more")) {
			Constant.aggrementPage = 2;
		}
		huaweipay_all_pop_body = (LinearLayout) acc.findViewById(acc
				.getResources().getIdentifier("huaweipay_all_pop_body", "id",
						acc.getPackageName()));
		// The body is cleared so that only the views added after the reply arrives are shown under
		// the header.
		huaweipay_all_pop_body.removeAllViews();
		huaweipay_progress_dialog = BaseHelper.showProgress(acc, "手机钱包",
				"正在获取数据...", false, false);
		// The fetch is posted rather than called, so getData runs after onCreate returns, on the
		// handler's thread.
		Message me = agreementOrMorePageHandler
				.obtainMessage(queryOtherinfo);
		agreementOrMorePageHandler.sendMessage(me);
	}

	/**
	 * Created during field initialisation, so it is bound to the Looper of the thread that
	 * constructs this object; replies posted from the worker thread are handled there, which keeps
	 * dialog and view calls off the worker.
	 */
	private Handler agreementOrMorePageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case right:
				close_huaweipay_progress_dialog();
				String str = (String) msg.obj;
				showCorrectContent(str);
				break;
			case wrong:
				close_huaweipay_progress_dialog();
				checkerrorDialog("连接失败！");
				break;
			case queryOtherinfo:
				getData();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Relies on onCreate having created the dialog; the isShowing check makes a second dismissal
	 * do nothing.
	 */
	private void close_huaweipay_progress_dialog() {
		if (huaweipay_progress_dialog.isShowing())
			huaweipay_progress_dialog.dismiss();
	}

	/**
	 * Content is rendered only when returnCode is "0"; any other code is turned into a wrong
	 * message, which shows the failure dialog. If the text is not valid JSON or a field is
	 * missing, the exception is only logged and the page is still drawn with empty strings, so the
	 * agreement page shows no text.
	 */
	private void showCorrectContent(String str1) {
		String license = "";
		String faq = "";
		String notice = "";
		try {
			JSONObject Otherinfo = new JSONObject(str1);
			if (Otherinfo.getString("returnCode").equals("0")) {
				license = Otherinfo.getString("license");// 协议内容
				faq = Otherinfo.getString("faq");// 帮助内容
				notice = Otherinfo.getString("notice");// 公告内容
			} else {
				Message me = agreementOrMorePageHandler.obtainMessage(wrong);
				agreementOrMorePageHandler.sendMessage(me);
				return;
			}
		} catch (JSONException e) {
			Util.loge(TAG, "暂无内容");
		}
		if (title.equals(Constant.DOWN_MENUS[0])) {
			showAggrementPage(license);
		} else if (title.equals(Constant.DOWN_MENUS[1])) {
			showMorePage();
		}
	}

	/**
	 * Pins the button bar to the bottom and the ScrollView to the top, kept above the bar by id,
	 * so long agreement text scrolls inside the space left between header and buttons.
	 */
	private void showAggrementPage(String str) {
		RelativeLayout bodyRelative = new RelativeLayout(context);
		RelativeLayout.LayoutParams bodyRelative_param = new RelativeLayout.LayoutParams(
				-1, -2);
		bodyRelative.setLayoutParams(bodyRelative_param);
		// 设定scrollview 并且置入中间,充满余下高度
		ScrollView scrollView = new ScrollView(context);
		RelativeLayout.LayoutParams scrollView_param = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Equal side and top margins of 21 units each, converted to pixels; no bottom margin,
		// because the ABOVE rule already stops the view at the button bar.
		scrollView_param.setMargins(Util.dip2px(context, Util.yiDian5To1(21)),
				Util.dip2px(context, Util.yiDian5To1(21)),
				Util.dip2px(context, Util.yiDian5To1(21)), 0);
		scrollView_param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		scrollView_param.addRule(RelativeLayout.ABOVE, layout_buttons_id);
		scrollView.setLayoutParams(scrollView_param);
		// 在scrollview中置入文本内容
		TextView containt = new TextView(context);
		containt.setText(str);
		LinearLayout.LayoutParams containt_param = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		containt.setLayoutParams(containt_param);
		containt.setTextSize(16);
		containt.setTextColor(Color.parseColor("#444444"));
		// Adds extra spacing between lines while keeping the spacing multiplier at 1.
		containt.setLineSpacing(Util.dip2px(context, Util.yiDian5To1(12)), 1);
		scrollView.addView(containt);
		// 底端的不接受、接受按钮
		bodyRelative.addView(getBottomButtons());
		bodyRelative.addView(scrollView);
		// 界面除去头部 ，剩下最下面显示使用帮助的地方
		huaweipay_all_pop_body.addView(bodyRelative);
	}


	private void showMorePage() {
	}

	/**
	 * 检测错误方法
	 * 
	 * @param mess 提示信息
	 */
	private void checkerrorDialog(String mess) {
		Util.loge(TAG, "调用的是 private void checkerrorDialog(String mess)方法");
		// Skipped while the Activity is finishing. The dialog cannot be dismissed with back, so
		// its cancel button is the only exit: it resets Constant.aggrementPage to -1 and sends the
		// what code to the caller, the same as accepting.
		if (!acc.isFinishing()) {
			final CommonDialog commonDialog = new CommonDialog(acc);
			commonDialog.setTitle("华为收银台");
			commonDialog.setMessage(mess);
			commonDialog.setCancelable(false);
			commonDialog.setNegativeButton(android.R.string.cancel,
					new OnClickListener() {
						public void onClick(View v) {
							Constant.aggrementPage = -1;
							commonDialog.dismiss();
							returnSelectPay(what);
						}
					});
			commonDialog.show();
		}

	}

	private void getData() {
		// Starts a new thread on each call so the blocking query stays off the handler's thread; a
		// reply posts right with the text, and each caught exception posts wrong with a short tag.
		new Thread(new Runnable() {
			@Override
			public void run() {
				TradeServer server = new TradeServer();
				try {
					String str;
					str = server.queryOtherinfo("111");
					Util.loge(TAG, "queryOtherinfo======= " + str);
					sendToBase(right,str);
				} catch (TimeoutException e) {
					Util.loge(TAG, "checkTocken======= " + e);
					e.printStackTrace();
					sendToBase(wrong,"TimeoutException");
				} catch (MalformedURLException e) {
					Util.loge(TAG, "checkTocken======= " + e);
					e.printStackTrace();
					sendToBase(wrong,"MalformedURLException");
				} catch (IOException e) {
					e.printStackTrace();
					Util.loge(TAG, "checkTocken======= " + e);
					sendToBase(wrong,"IOException");
				} catch (JSONException e) {
					Util.loge(TAG, "checkTocken======= " + e);
					e.printStackTrace();
					sendToBase(wrong,"JSON");
				}
			}
		}).start();
	}
	
	/**
	 * 返回选择支付界面
	 */
	private void returnSelectPay(int status) {
		// Hands control back to the screen that created this page; the caller's handler receives
		// the what code with no payload.
		Message me = handler.obtainMessage(status);
		me.what = status;
		handler.sendMessage(me);
	}
	
	private void sendToBase(int status,String mess){
		// Called from the worker thread: the message is queued on agreementOrMorePageHandler, so
		// the switch in handleMessage runs on that handler's thread with the text in obj.
		Message me = agreementOrMorePageHandler.obtainMessage(status);
		me.obj = mess;
		agreementOrMorePageHandler.sendMessage(me);
	}

	private View getBottomButtons() {
		// The bar holds two buttons of equal weight (2 each), so they split the leftover width
		// evenly; it is returned with layout_buttons_id set, which showAggrementPage relies on for
		// the ABOVE rule.
		LinearLayout layout_buttons = new LinearLayout(context);
		RelativeLayout.LayoutParams buttons_param = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		buttons_param.setMargins(0, 0, 1, 0);
		buttons_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout_buttons.setLayoutParams(buttons_param);
		layout_buttons.setId(layout_buttons_id);
		layout_buttons.setOrientation(LinearLayout.HORIZONTAL);
		layout_buttons.setGravity(Gravity.CENTER_VERTICAL);
		layout_buttons.setPadding(
				Util.dip2px(context, Util.yiDian5To1(18)),
				Util.dip2px(context, Util.yiDian5To1(18)),
				Util.dip2px(context, Util.yiDian5To1(18)),
				Util.dip2px(context, Util.yiDian5To1(18)));
		Button negative = new Button(context);
		negative.setText("不接受");
		negative.setTextSize(16);
		negative.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams cancal_param = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, Util.dip2px(context, Util.yiDian5To1(64)));
		cancal_param.gravity = Gravity.LEFT;
		cancal_param
				.setMargins(0, 0, Util.dip2px(context, Util.yiDian5To1(18)), 0);
		cancal_param.weight = 2;
		negative.setLayoutParams(cancal_param);
		negative.setTextColor(Color.WHITE);
		negative.setBackgroundResource(context.getResources().getIdentifier(
				"ehoo_back_btn", "drawable", context.getPackageName()));
		// Rejecting stores "NO", resets the page mode to -1 and finishes the whole Activity
		// without messaging the caller's handler.
		negative.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.setYesOrNo("NO", context);
				Constant.aggrementPage = -1;
				acc.finish();
			}
		});
		Button positive = new Button(context);
		positive.setText("接受");
		positive.setTextSize(16);
		positive.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams positive_param = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, Util.dip2px(context, Util.yiDian5To1(64)));
		positive_param.weight = 2;
		positive_param.gravity = Gravity.RIGHT;
		positive.setLayoutParams(positive_param);
		positive.setTextColor(Color.WHITE);
		positive.setBackgroundResource(context.getResources().getIdentifier(
				"ehoo_back_btn", "drawable", context.getPackageName()));
		// Accepting stores "YES", resets the page mode and passes the what code to the caller's
		// handler instead of finishing the Activity.
		positive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.setYesOrNo("YES", context);
				Constant.aggrementPage = -1;
				returnSelectPay(what);
			}
		});
		layout_buttons.addView(negative);
		layout_buttons.addView(positive);
		return layout_buttons;
	}
}
