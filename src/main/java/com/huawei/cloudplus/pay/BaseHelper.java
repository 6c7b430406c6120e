/*
 * Runs a payment checkout from one Activity through static state that the handler and helpers
 * share. The constructor stores the Activity, its base Context and InitParams, which later steps
 * read. huawiPayDialog shows a loading dialog and posts message 9 to mHandler. That builds a
 * PayEntity and starts TradeServerThread with codes 5 and 6; the switch treats these as the
 * configuration reply and the failure. On code 5 the supported pay types are stored, then the flow
 * opens the selection page, goes straight to the only pay type, or shows an error. Other methods
 * build loading views and dialogs, route a pay type to its channel helper, and parse key=value
 * strings.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.cloudplus.caifutong.CftBaseHelper;
import com.huawei.cloudplus.pay.help.InitParams;
import com.huawei.cloudplus.pay.help.PayEntity;
import com.huawei.cloudplus.szf.SzfBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseHelper {
	/**
	 * Shared state: the constructor fills con, ac and initParams, and the handler and static
	 * helpers read them, so a BaseHelper must be built before any of them run.
	 */
	private static int singleSelectedId;
	public static final String TAG = "BaseHelper";
	public static String customerNumber = "";//商户项目号
	public static String sign = "";//开发者签名

	public static String environmentG = "";
	public static Context con;
	public static Activity ac;

	/**
	 * Text view of the most recent getDialogView call; message 30 rewrites it, so only the latest
	 * loading dialog's text changes.
	 */
	static TextView tvMessage;// 显示网络请求时情景文字

	static Dialog huaweipayPd = null; // 中间层无返回码弹出的loading框
	static PayDialog loginingHuaweipayDialog = null; // 正在登陆页面蓝色背景
	static PayDialog huaweipayDialog = null; // 显示支付页面蓝色背景
	public static AccountClientUser clientUserAccout;
	public static InitParams initParams;// 会员支付..上级页面传参
	static String paySigSign = null;// 开发者服务器返回的签名
	private static String yeepayTime = "";
	public static String url;
	/**
	 * Set true by the loading dialogs' cancel listeners and reset to false by showProgress.
	 */
	public static boolean isCancel = false;//  init_huaweipay提示页面loading取消键按钮状态

	/**
	 * Display labels filled by message 5 through Util.getPayTypeData; toPayDialog and payWithOther
	 * decide by its size.
	 */
	public static List<String> paytype  = new ArrayList<String>();// 开发者支持的支付方式
	public static String huaweiSDKKey = "";
	
	/**
	 * Assigns the static fields, so constructing a second helper replaces the Activity and
	 * parameters seen by every static method.
	 */
	public BaseHelper(Activity ac,InitParams initParams) {
		this.con = ac.getBaseContext();
		this.ac = ac;
		this.initParams = initParams;
	}
	
	/**
	 * @description 中间层是弹出的loading正在启动安全支付服务时的进度条框
	 * @param mActivity
	 * @param title
	 * @param message
	 * @param indeterminate
	 * @param cancelable
	 * @return
	 */
	public static Dialog showProgressDia_yeepay(Activity mActivity,CharSequence title, String message, boolean indeterminate,boolean cancelable) {
		Dialog progress = new Dialog(mActivity);
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉dialog的title  
		progress.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		progress.setContentView(getDialogView(mActivity,message));
		// Because the dialog is not cancelable, back and outside touches do nothing; the listener
		// below runs only if code calls cancel().
		progress.setCancelable(false);
		progress.setCanceledOnTouchOutside(false);
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0){
				isCancel = true;
			}
		});
		progress.show();
		return progress;
	}
	
	/**
	 * The 60 dp spinner and the margins are converted with the static con, not the passed context,
	 * so con must already be set.
	 */
	public static LinearLayout getDialogView(Context mActivity,String message){
		// 显示进度框 这个layout包括背景图 菊花图 和文字
		LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout layout=new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(lpLayout);
		// getIdentifier returns 0 when no drawable has this name; setBackgroundResource(0) then
		// leaves the layout without a background.
		int backImageId = mActivity.getResources().getIdentifier("huaweipay_loading", "drawable",mActivity.getPackageName());
		layout.setBackgroundResource(backImageId);
		//菊花图布局
		LinearLayout.LayoutParams lpImageView = new LinearLayout.LayoutParams(Util.dip2px(con, 60),Util.dip2px(con, 60));
		lpImageView.gravity = Gravity.CENTER;
		lpImageView.topMargin = Util.dip2px(con, 10);
		//加载等待的菊花图
		Animation rotation = new RotateAnimation(0, 360,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setInterpolator(new LinearInterpolator());
		rotation.setDuration(2400);/* 减慢转速 */
		rotation.setRepeatCount(Animation.INFINITE);/* 设置循环 */
		ImageView ivLoading = new ImageView(mActivity);
		int loadingImageId = mActivity.getResources().getIdentifier("huaweipay_dailog_loading", "drawable",mActivity.getPackageName());
		ivLoading.setImageResource(loadingImageId);
		ivLoading.setLayoutParams(lpImageView);
		ivLoading.startAnimation(rotation);
		//文本信息布局
		LinearLayout.LayoutParams lpTextView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lpTextView.gravity = Gravity.CENTER_HORIZONTAL;
		lpTextView.topMargin = Util.dip2px(con, 10);
		lpTextView.leftMargin = Util.dip2px(con, 10);
		lpTextView.rightMargin = Util.dip2px(con, 10);
		lpTextView.bottomMargin = Util.dip2px(con, 5);
		// Stored in the static field so that message 30 can update the text while the dialog is
		// showing.
		tvMessage = new TextView(mActivity);
		tvMessage.setText(message);
		tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tvMessage.setSingleLine(false);
		tvMessage.setTextColor(Color.WHITE);
		tvMessage.setLayoutParams(lpTextView);
		tvMessage.setGravity(Gravity.CENTER);
		//布局组件
		layout.addView(ivLoading);
		layout.addView(tvMessage);
		return layout;
	}

	/**
	 * @description 中间层是弹出的loading正在启动安全支付服务时的进度条框
	 * @param context
	 * @param title
	 * @param message
	 * @param indeterminate
	 * @param cancelable
	 * @return
	 */
	public static Dialog showProgress(Activity context, CharSequence title,String message, boolean indeterminate, boolean cancelable) {
		// Cleared before the dialog appears, so a cancel from an earlier dialog does not carry
		// over.
		isCancel = false;
		Dialog md = showProgressDia_yeepay(context, title, message, indeterminate, cancelable);
		md.setCancelable(false);
		md.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				isCancel = true;
			}
		});
		return md;
	}

	/**
	 * @description 跟“华为收银台”商标信息的弹出框,支持LOGO显示
	 * @param context
	 * @param strTitle
	 * @param strText
	 * @param icon
	 */
	public static void showDialog(Activity context, String strTitle,String strText, Drawable icon) {
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setIcon(icon);
		tDialog.setTitle(strTitle);
		tDialog.setMessage(strText);
		tDialog.setPositiveButton("确定", null);
		tDialog.show();
	}

	/**
	 * @description 自定义的跟"华为收银台"商标信息的弹出框,无LOGO
	 * @param context
	 * @param strTitle
	 * @param strText
	 */
	public static void showPositiveDialog(Activity context, String strTitle,String strText) {
		final CommonDialog commonDialog = new CommonDialog(context);
		commonDialog.setTitle(strTitle);
		commonDialog.setMessage(strText);
		commonDialog.setCancelable(false);
		commonDialog.setPositiveButton(android.R.string.ok,
		        new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	commonDialog.dismiss();
		            }
		        });
		commonDialog.show();	
	}
	
	/**
	 * @description 跟“华为收银台”商标信息的弹出框,支持LOGO显示
	 * @param context
	 * @param strTitle
	 * @param strText
	 * @param icon
	 */
	public static void showDialogByInt(Activity context, String strTitle,String strText, int icon) {
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setIcon(icon);
		tDialog.setTitle(strTitle);
		tDialog.setMessage(strText);
		tDialog.setPositiveButton("确定", null);
		tDialog.show();
	}

	/**
	 * @description 带失败图标的错误提示框，取消时关闭当前页面
	 * @param mess
	 */
	public void checkerrorDialog(String mess) {
		Util.loge(TAG, "调用的是 public void checkerrorDialog(String mess)方法");
		// Skipped while the Activity is finishing; the cancel button dismisses the dialog and then
		// finishes the Activity.
		if (!ac.isFinishing()) {
			AlertDialog.Builder tDialog = new AlertDialog.Builder(ac);
			tDialog.setIcon(Util.getDrawableFromAssetFile(ac, Util.getImageIndexStringToLong("icon_fail.png")));
			tDialog.setTitle("华为收银台");
			tDialog.setMessage(mess);
			tDialog.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ac.finish();
						}
					});
			tDialog.show();
		}
	}

	/**
	 * Dispatches on msg.what. Inside handleMessage, the names closeD and checkerrorDialog refer to
	 * the handler's own private methods below, not to the outer instance method.
	 */
	protected static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				closeD();
				String payTypeString=null;Map<String, String> paramsa=new HashMap<String, String>();
				JSONObject developUser = null;
				try {
					// Any missing key read with getString throws JSONException, which lands in the
					// catch below and shows the verification error.
					developUser = new JSONObject(msg.obj.toString());
					String returnCode = developUser.getString("returnCode");
					developUser.getString("returnDesc");
					huaweiSDKKey = developUser.getString("huaweiSDKKey");
					payTypeString = developUser.getString("payTypeList");
					// With no list, the map holds display orders 1 to 5 mapped to codes 1 to 5 and
					// order 6 mapped to code 10. Otherwise each element's displayOrder keys its
					// payType, and a repeated displayOrder keeps the last one.
					if (payTypeString == null||payTypeString.equals("null")||payTypeString.equals("")) {
						paramsa.put("1", "1");paramsa.put("2", "2");
						paramsa.put("3", "3");paramsa.put("4", "4");
						paramsa.put("5", "5");paramsa.put("6", "10");
					}else{
						JSONArray jsonObjs = new JSONObject(msg.obj.toString()).getJSONArray("payTypeList");//存储json集合
						for (int i = 0; i < jsonObjs.length(); i++) {//循环json集合
							String payType = ((JSONObject)jsonObjs.opt(i)).getString("payType");
							String displayOrder = ((JSONObject)jsonObjs.opt(i)).getString("displayOrder");
							paramsa.put(displayOrder, payType);
						}
					}
					// paytype is replaced before returnCode is checked, so it changes even when
					// verification fails.
					paytype = Util.getPayTypeData(paramsa);
					// Only returnCode "0" continues. The Util.getYesOrNo flag then picks the page
					// from Constant.DOWN_MENUS[0] when it equals Constant.NO, and the pay dialog
					// otherwise.
					if (returnCode.equals("0")) {
						if (Constant.NO.equals(Util.getYesOrNo(con))) {
							// 显示更多页面
							toAgreementOrMorePage(Constant.DOWN_MENUS[0]);
						}else{
							toPayDialog();// 跳转付款页面
						}
					} else {
						checkerrorDialog("安全服务验证失败！");
					}
				} catch (JSONException e1) {
					checkerrorDialog("安全服务验证失败！");
					e1.printStackTrace();
				}
				break;
			case 2:
				closeD();
				// The same test appears under case 6: text containing "Exception" gives the
				// connection-failure message, anything else the verification-failure message.
				if (msg.obj.toString().indexOf("Exception") != -1) {
					checkerrorDialog("连接失败！");
				} else {
					checkerrorDialog("安全服务验证失败！");
				}
				Util.loge(TAG, "Util.ERROR= " + msg.obj.toString());
				break;
			case 3:
				closeD();
				// A cancelled step reopens the selection list built from the current paytype.
				payWithOther(paytype,ac, "华为收银台");
				Util.loge(TAG, "Util.Canceled= " + msg.obj.toString());
				break;
			case 4:
				closeD();
				Util.loge(TAG, "Util.ProCanceled= " + msg.obj.toString());
				break;
			case 6:
				closeD();
				if (msg.obj.toString().indexOf("Exception") != -1) {
					checkerrorDialog("连接失败！");
				} else {
					checkerrorDialog("安全服务验证失败！");
				}
				break;
			case 9:
				// 组装请求参数并发送请求
				String amount = initParams.getAmount();
				String productName = initParams.getProductName();// 产品名称
				String userName = initParams.getUserName();// 用户名称
				String userID = initParams.getUserID();// 用户ID
				String applicationID = initParams.getApplicationID();// 应用号
				String productDesc = initParams.getProductDesc();// 产品描述
				String sign = initParams.getSign();// 签名
				String requestID = initParams.getRequestId();// 请求号
				String environment = initParams.getEnvironment();
				url = initParams.getNotifyUrl();
				initParams.getSdkChannel();
				environmentG = environment;
				Util.loge("mHandler", "environment== "
						+ initParams.getEnvironment());
				// A null environment or notify URL is stored as an empty string, but a null sign
				// stops the flow with an error before any request is sent.
				if (environment == null) {
					environmentG = "";
				}
				if (url == null) {
					url = "";
				}
				if (sign == null) {
					closeD();
					checkerrorDialog("安全服务验证失败！");
					break;
				}
				PayEntity entity = new PayEntity();
				entity.setServerServiceName("developer");
				entity.setUserName(userName);
				entity.setUserID(userID);
				entity.setApplicationID(applicationID);
				entity.setAmount(amount);
				entity.setProduct(productName);
				entity.setProductDesc(productDesc);
				entity.setRequestID(requestID);// 请求号
				entity.setDevelopUserSign(sign);
				entity.setPkgName(ac.getPackageName());

				// The reply arrives on this handler as code 5 and a failure as code 6, both
				// handled above.
				TradeServerThread tst = new TradeServerThread(entity, null,this, 5, 6);
				tst.start();
				break;

			case 10:
				// 登陆成功后立即进入login 响应
				// 隐藏登陆等待框
				closeD();
				//启动支付sdk的菊花图
				huaweipayPd = showProgress(ac, "手机钱包","启用安全支付服务...", false, false);
				Util.loge(TAG, "Util.afterLogin= " + msg.obj.toString());
				break;
			case 14:
				//登录完成
				closeD();
				// The login flow puts the account name in the bundle under "userName"; it goes
				// into initParams before the wallet signing request starts.
				Bundle bunde = msg.getData();// 获取传递的数据(登录成功)
				String accoutName = bunde.getString("userName");
				initParams.setAccoutName(accoutName);
				new YeePayBaseHelp(ac, initParams).cloudLoginPaysignMessage("CH_WALLET");
				break;
			case 11:
				closeD();
				checkerrorDialog("安全服务验证失败！");
				break;
			case 17: // 点击支付方式返回到选择页面时要额外进入该响应
				Util.loge(TAG, "Util.STARTSELECTPAGE:");
				// Reached when a pay page returns: when the flag equals Constant.NO the Activity
				// closes, otherwise the selection page reopens.
				if (Constant.NO.equals(Util.getYesOrNo(con))) {
					ac.finish();
				}else{
					toPayDialog();
				}
				break;
				
			case 30:
				String message = msg.obj.toString();
				Util.loge(TAG, message);
				// Rewrites the text of the loading dialog made by the most recent getDialogView
				// call.
				tvMessage.setText(message);
				// 在loading正在启动安全支付服务时显示请求情景
				break;
			}
			super.handleMessage(msg);
		}

		private void closeD() {
			// The progress dialog is dismissed and its reference cleared, so a later closeD skips
			// it; the login dialog is only dismissed.
			if (huaweipayPd != null) {
				huaweipayPd.dismiss();
				huaweipayPd = null;
			}
			if (AccountClientUser.AccoutLoginDialog != null) {
				AccountClientUser.AccoutLoginDialog.dismiss();
			}
		}

		//给主页面使用(重要界面使用，没有点击事件取消闪退)
		private void checkerrorDialog(String mess) {
			Util.loge(TAG,"调用的是 private void checkerrorDialog(String mess)方法");
			if (!ac.isFinishing()) {
				final CommonDialog commonDialog = new CommonDialog(ac);
				commonDialog.setTitle("华为收银台");
				commonDialog.setMessage(mess);
				commonDialog.setCancelable(false);
				commonDialog.setNegativeButton(android.R.string.cancel,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								commonDialog.dismiss();
								// The Activity is finished only when neither the login page nor
								// the pay page is held; otherwise the user stays on the open page.
								if (loginingHuaweipayDialog != null
										|| huaweipayDialog != null) {
									// 登录页面或支付页面存在时只记录日志
									Util.loge(TAG, "返回到支付选择页");
								} else {
									ac.finish();
								}
							}
						});
				commonDialog.show();
				CommonDialog.change = "true";
			}
		}
	};

	/**
	 * @description 显示更多或者支付协议页面
	 * @param title
	 */
	public static void toAgreementOrMorePage(String title) {
		if (!ac.isFinishing()) {
			// Passes mHandler and code 17, the code that case 17 above handles when this page
			// returns.
			AgreementOrMorePage ot = new AgreementOrMorePage(title, ac, mHandler, 17);
			ot.onCreate();
		}
	}

	/**
	 * @description 自动进入华为收银台支付选择页面
	 */
	static void toPayDialog() {
		Util.loge(TAG,"  支付方式 "+paytype.size()+" 种");
		// 判断支付上一级是否支付方式只有一种
		if (paytype.size() == 1) {
			// 判断是哪一种支付方式
			huaweiOnlyPay(paytype);
		} else {
			// 华为收银台
			payWithOther(paytype, ac,"华为收银台");
		}
	}

	/**
	 * @description 初始化华为收银台sdk配置参数
	 */
	public void huawiPayDialog() {
		Util.loge("huawiPayDialog", "getAndroidSDKVersion= "+ Util.getAndroidSDKVersion());
		// 显示dailog提示信息
		huaweipayPd = BaseHelper.showProgress(ac, "手机钱包","启用安全支付服务...", false, false);
		// Replaces the cancel listener set by showProgress, so a cancel here closes the Activity
		// instead of setting isCancel.
		huaweipayPd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				ac.finish();
			}
		});
		// 发送请求获取配置信息
		Message me = mHandler.obtainMessage(9);
		mHandler.sendMessage(me);
	}

	/**
	 * @description 不含华为钱包的支付方式选择框(第一项为银行卡支付，其余为支付宝支付)
	 * @param items
	 * @param context
	 * @param strTitle
	 * @param icon
	 */
	public static void payWithoutHuawei(String[] items, Activity context, String strTitle,Drawable icon) {
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setTitle(strTitle);
		tDialog.setCancelable(false);
		tDialog.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 opens the bank-card channel with "CH_BANK"; every other index opens the
				// AlipayBaseHelper signing flow.
				if(which == 0){
					new YeePayBaseHelp(ac, initParams).yeePayDialog("CH_BANK");	
				}else{
					new AlipayBaseHelper(ac, initParams).aliPayDevelopUserSign();
				}
			}
		});
		tDialog.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						context.finish();
					}
				});
		tDialog.show();
	}

	/**
	 * @description 华为收银台的支付方式页面
	 * @param payType
	 * @param context
	 * @param strTitle
	 */
	public static void payWithOther(List<String> payType, Activity context, String strTitle) {
		huaweipayDialog = null;
		// 判断页面是否正在关闭
		if (!context.isFinishing()) {
			// Tests the static paytype list, while the dialog is built from the payType argument;
			// a single entry finishes the Activity instead of showing a list.
			if (paytype.size() != 1) {
				PayDialog ot = new PayDialog(context, payType, initParams);
				ot.onCreate();
				huaweipayDialog = ot;
			} else {
				ac.finish();
				huaweipayDialog = null;
			}
		}
	}

	/**
	 * @description 比如iswontan=fail&notifyID=122&notifyDesc=4545的字符串转成json的方法
	 * @param str
	 * @param split
	 * @return
	 */
	public static JSONObject string2JSON(String str, String split) {
		JSONObject json = new JSONObject();
		try {
			// split takes a regular expression. The value is everything after the key's first "=",
			// so with "&", "a=1&b=x=y" gives a:"1" and b:"x=y".
			String[] arrStr = str.split(split);
			for (int i = 0; i < arrStr.length; i++) {
				String[] arrKeyValue = arrStr[i].split("=");
				// An entry with no "=" makes substring throw; the catch ends the loop and the
				// entries parsed so far are returned.
				json.put(arrKeyValue[0], arrStr[i].substring(arrKeyValue[0].length() + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * @description 只有一种支付方式时直接进入该支付方式
	 * @param list 
	 */
	public static void huaweiOnlyPay(List<String> list) {
		if (list.size() == 1) {
			String huaweipayType = list.get(0);
			// Labels are matched exactly. The three card labels map to "CH_BANK", "CH_GAME" and
			// "CH_MOBILE", and any label not listed does nothing.
			if (huaweipayType.equals("支付宝支付")) {
				AlipayBaseHelper alipay = new AlipayBaseHelper(ac,initParams);
				alipay.aliPayDevelopUserSign();
			} else if (huaweipayType.equals("短信支付")) {
				new SmsPayBaseHelp(ac, initParams).smsPayDialog();
			} else if (huaweipayType.equals("财付通支付")) {
				new CftBaseHelper(ac, initParams).developUserSign();
			} else if(huaweipayType.equals("神州付")){
				new SzfBaseHelper(ac, initParams).developUserSign();
			} else if (huaweipayType.equals("华为钱包支付")) {
				// 直接去登陆
				AccountClientUser clientUserAccout = new AccountClientUser(ac, mHandler,initParams);
				// The login reports back to mHandler, where cases 10 and 14 continue the wallet
				// flow.
				clientUserAccout.AccountLogin(con, false);
			} else if (huaweipayType.equals("信用卡支付") || huaweipayType.equals("游戏点卡") || huaweipayType.equals("手机充值卡")) {
				new YeePayBaseHelp(ac, initParams).yeePayDialog(huaweipayType.equals("信用卡支付") ? "CH_BANK" : huaweipayType.equals("游戏点卡") ? "CH_GAME" : "CH_MOBILE");
			}
		}
	}

	// 当自定义alertdialog 点击返回 在oncancel回调中调用键盘back
	static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;

		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		/**
		 * Forwards a dialog cancel to the Activity as a back-key press, passing a null KeyEvent.
		 */
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
}
