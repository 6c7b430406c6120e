/*
 * Runs a payment flow as one Activity. It checks the order extras from its launching Intent,
 * starts a RegisterTask with the account and phone number, and then shows one page object at a
 * time. Pages are PayPageBase instances cached per request code. pushPage and popPage keep a
 * 32-slot ring of ResultBundle requests plus the static pageStackLength counter, and createPage
 * rebuilds the shown page from a request. View clicks, list item clicks, dialog creation, events
 * and keyboard results are passed on to the current page. finishWithResult closes the activity
 * after packing payResult and resultCode into the result Intent.
 */
package com.calmeto.huawei.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.huawei.common.safe.Native;
import com.calmeto.huawei.plugin.model.ResultEvent;
import com.calmeto.huawei.plugin.model2.CustomerSupportInfo;
import com.calmeto.huawei.plugin.model2.OrderInfo;
import com.calmeto.huawei.plugin.model2.PayBackInfo;
import com.calmeto.huawei.plugin.model2.ResultBundle;
import com.calmeto.huawei.plugin.model2.TransactionRequest;
import com.calmeto.huawei.plugin.model2.UserInfo;
import com.calmeto.huawei.plugin.network.ServerConfig;
import com.calmeto.huawei.plugin.network.SessionManager;
import com.calmeto.huawei.plugin.ui.BankCardPage;
import com.calmeto.huawei.plugin.ui.CardResultPage;
import com.calmeto.huawei.plugin.ui.GameCardPayPage;
import com.calmeto.huawei.plugin.ui.HuaweiAccountPage;
import com.calmeto.huawei.plugin.ui.NonBankCardPage;
import com.calmeto.huawei.plugin.ui.PasswordResetPage;
import com.calmeto.huawei.plugin.ui.PasswordVerifyPage;
import com.calmeto.huawei.plugin.ui.PaymentPage;
import com.calmeto.huawei.plugin.ui.RegisterTask;
import com.calmeto.huawei.plugin.ui.ResetPasswordFragment;
import com.calmeto.huawei.plugin.ui.ResultPage;
import com.calmeto.huawei.plugin.ui.SetPasswordFragment;
import com.calmeto.huawei.plugin.ui.WalletActivity;
import com.calmeto.huawei.plugin.ui.WalletPayFragment;
import com.calmeto.huawei.plugin.device.CallUtil;
import com.calmeto.huawei.plugin.drawable.ButtonDrawables;
import com.calmeto.huawei.plugin.layout.ViewFactory;

public class YeepayService extends Activity implements
		DialogInterface.OnClickListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The page now shown. It is null before the first pushPage and after createPage meets an
	 * unknown request code, so most handlers check for null before forwarding.
	 */
	private PayPageBase currentPage;

	/**
	 * The box last passed to showErrorDialog. Its requestCode decides what the two dialog buttons
	 * do in both onClick methods.
	 */
	private TransactionRequest currentBox;

	/**
	 * Request of the page now shown; it is set only when createPage finds a page for the request's
	 * code.
	 */
	private ResultBundle currentRequest;

	/**
	 * The dialog now open. dismissDialog dismisses and clears it, and onClick(DialogInterface)
	 * acts only on this instance.
	 */
	private Dialog dialog;

	/**
	 * Static, so the count is shared by every instance of the class. onCreate and the back-key
	 * path reset it to 0 together with stackIndex.
	 */
	public static int pageStackLength = 0;

	/**
	 * The page fields from here on are caches, one per request code, filled lazily by createPage.
	 * A code that comes back, for example after popPage, reuses the same page object.
	 */
	private SetPasswordFragment cardPage;

	private ResultPage gamePage;

	private WalletActivity errorPage;

	private CardResultPage orderPage;

	private PaymentPage smsPage;

	private ResetPasswordFragment mobilePage;

	private PasswordResetPage resultPage;

	private WalletPayFragment gameCardPage;

	private NonBankCardPage passwordPage;

	private BankCardPage payPage;

	private GameCardPayPage walletPage;

	private HuaweiAccountPage bankPage;

	private PasswordVerifyPage phonePage;

	/**
	 * Built once in onCreate for the no-network case, with request code -1000; onClick handles
	 * that code by opening wireless settings.
	 */
	private TransactionRequest errorDialogInfo;

	/**
	 * Copied from the "support" extra as given, so it is null when that extra is absent.
	 */
	String supportChannel = "";

	protected String huaweiAccount = "";

	protected UserInfo accountInfo = new UserInfo();

	/**
	 * Only one RegisterTask is kept; cancelQuery stops it when it is still running.
	 */
	private RegisterTask queryTask;

	// Ring buffer of the requests of the opened pages
	private ResultBundle[] pageStack = new ResultBundle[32];

	/**
	 * Index of the newest filled slot in pageStack. -1 means empty, so the first push lands in
	 * slot 0.
	 */
	private int stackIndex = -1;

	private OrderInfo orderInfo = new OrderInfo();

	private CustomerSupportInfo externalInfo = new CustomerSupportInfo();

	/**
	 * Pages fill this through setPayResult or setPaySuccess, and finishWithResult copies it into
	 * the result Intent.
	 */
	private PayBackInfo payResult = new PayBackInfo();

	/**
	 * ServiceHandler bound to this activity; onCreate hands it to the RegisterTask it starts.
	 */
	private Handler handler = new ServiceHandler(this);

	/**
	 * Both dialog callbacks ignore the Bundle and let the current page build the dialog, so a page
	 * must be set whenever a dialog is requested.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return currentPage.createDialog(id);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		return currentPage.createDialog(id);
	}

	public final UserInfo getAccountInfo() {
		return accountInfo;
	}

	public final String getHuaweiAccount() {
		return huaweiAccount;
	}

	public final OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public final PayBackInfo getPayResult() {
		return payResult;
	}

	public final void setPayResult(PayBackInfo payResult) {
		this.payResult = payResult;
	}

	public final CustomerSupportInfo getExternalInfo() {
		return externalInfo;
	}

	public final void setExternalInfo(CustomerSupportInfo externalInfo) {
		this.externalInfo = externalInfo;
	}

	public final String getSupportChannel() {
		return supportChannel;
	}

	/**
	 * True only for the four exact channel strings. A null or any other value gives false, because
	 * the constant side calls equals. The value is also printed to stdout.
	 */
	boolean isSupportChannel() {
		System.out.println("isSupportChannel()-->" + supportChannel);
		return "CH_WALLET".equals(supportChannel) || "CH_BANK".equals(supportChannel)
				|| "CH_GAME".equals(supportChannel) || "CH_MOBILE".equals(supportChannel);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Both window settings come before any content view, as requestWindowFeature must precede
		// setContentView.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// pageStackLength is static, so it is reset here in case it still holds a count from an
		// earlier instance.
		stackIndex = -1;
		pageStackLength = 0;
		SessionManager.getInstance().init();
		CallUtil.init(this);
		boolean result = true;
		if (errorDialogInfo == null) {
			errorDialogInfo = new TransactionRequest(-1000, "yeepay_icon_faile.png", "没有找到可用的网络连接！请稍后再试！", "网络设置", "取消", false);
		}
		ViewFactory.getInstance().init(this);
		DrawableLoader.getInstance().setContext(this);
		// Without a network the -1000 dialog is shown and no extras are checked. The activity
		// stays open until a dialog button finishes it.
		if (!CallUtil.isNetworkAvailable()) {
			showErrorDialog(errorDialogInfo);
		} else {
			// The extras are checked in a fixed order, and the first failure stores its code
			// through showLocalError and stops the chain. Codes: 101 no Intent or extras, 111/112
			// customerNumber, 121-123 amount, 131/132 productName, 141 requestId, 161 time, 171
			// hmac, 151 appId, 153 sdkChannel.
			Intent intent = getIntent();
			if (intent == null) {
				showLocalError(101);
				result = false;
			} else {
				Bundle bd = intent.getExtras();
				String str;
				if (bd == null) {
					showLocalError(101);
					result = false;
				} else {
					str = bd.getString("customerNumber");
					if (TextUtils.isEmpty(str)) {
						showLocalError(111);
						result = false;
					} else if (str.length() > 40) {
						showLocalError(112);
						result = false;
					} else {
						orderInfo.customerNumber = str;
						str = bd.getString("amount");
						if (TextUtils.isEmpty(str)) {
							showLocalError(121);
							result = false;
						} else if (str.length() > 10 || str.length() < 4) {
							showLocalError(122);
							result = false;
						} else if (!str.matches("\\d+\\.\\d{2}")) {
							showLocalError(123);
							result = false;
						} else {
							orderInfo.amount = str;
							str = bd.getString("productName");
							if (TextUtils.isEmpty(str)) {
								showLocalError(131);
								result = false;
							} else if (str.length() > 45) {
								showLocalError(132);
								result = false;
							} else {
								orderInfo.productName = str;
								str = bd.getString("requestId");
								if (TextUtils.isEmpty(str)) {
									showLocalError(141);
									result = false;
								} else {
									orderInfo.requestId = str;
									str = bd.getString("productDesc");
									// productDesc is the only optional field in the chain; when it
									// is missing it becomes an empty string rather than null.
									if (TextUtils.isEmpty(str)) {
										str = "";
									}
									orderInfo.productDesc = str;
									str = bd.getString("time");
									if (TextUtils.isEmpty(str)) {
										showLocalError(161);
										result = false;
									} else {
										orderInfo.time = str;
										str = bd.getString("hmac");
										if (TextUtils.isEmpty(str)) {
											showLocalError(171);
											result = false;
										} else {
											orderInfo.hmac = str;
											str = bd.getString("appId");
											if (TextUtils.isEmpty(str)) {
												showLocalError(151);
												result = false;
											} else {
												orderInfo.appId = str;
												str = bd.getString("sdkChannel");
												if (TextUtils.isEmpty(str)) {
													showLocalError(153);
													result = false;
												} else {
													orderInfo.sdkChannel = str;
													// Past the required checks, the remaining extras are
													// copied as given and may be null. userName fills
													// both orderInfo.userName and nickName.
													String username = bd.getString("huaweiAccount");
													accountInfo.huaweiAccount = username;
													huaweiAccount = bd.getString("huaweiAccount");
													String phone = bd.getString("phoneNumber");
													accountInfo.phoneNumber = phone;
													// With no phone extra, a username of 1, one or more
													// digits 3-8 and then nine digits doubles as the
													// phone. For example, "13812345678" is copied in,
													// while "12812345678" leaves the phone empty.
													if (phone == null || "".equals(phone)) {
														accountInfo.phoneNumber = "";
														if (username != null && !"".equals(username) && username.matches("^[1][3-8]+\\d{9}")) {
															accountInfo.phoneNumber = username;
														}
													}
													orderInfo.userName = bd.getString("userName");
													orderInfo.productCategory = bd.getString("productCategory");
													String loginType = bd.getString("from");
													orderInfo.from = loginType;
													orderInfo.nickName = bd.getString("userName");
													orderInfo.devSign = bd.getString("devSign");
													String support = bd.getString("support");
													supportChannel = support;
													// Runs before the consult URL is read below, once
													// every required extra has passed.
													ServerConfig.setEnvironment(bd.getString("environment"));
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// On success the session URL is set, and any running query is cancelled before a new
			// RegisterTask starts with account and phone. On failure the activity finishes at once
			// and returns the stored error code.
			if (result) {
				SessionManager.getInstance().setServerUrl(ServerConfig.getConsultUrl());
				cancelQuery();
				queryTask = new RegisterTask(this, handler);
				queryTask.execute(accountInfo.huaweiAccount, accountInfo.phoneNumber);
			} else {
				finishWithResult();
			}
		}
	}

	/**
	 * Only a task whose status is RUNNING is cancelled, with interruption allowed; a pending or
	 * finished task is left as it is.
	 */
	private void cancelQuery() {
		if ((queryTask != null) && (queryTask.getStatus() == RegisterTask.Status.RUNNING)) {
			queryTask.cancel(true);
		}
	}

	/** RESULT_OK unless a local check failed */
	private int resultCode = RESULT_OK;

	/**
	 * Stores err twice: through setResult now, and in resultCode, which finishWithResult later
	 * passes to setResult again along with the data Intent. The message is logged through
	 * CallUtil.
	 */
	public final void showLocalError(int err) {
		CallUtil.log("未通过本地参数校验，错误码为：" + err);
		resultCode = err;
		setResult(err);
	}

	protected void onPageReset() {

	}

	private void createPage(ResultBundle request) {
		PayPageBase page = null;
		// The outgoing page gets onReady before it is replaced, including when the same cached
		// page is shown again.
		if (currentPage != null) {
			currentPage.onReady();
			currentPage = null;
		}
		try {
			System.out.println("creator" + request.resultCode);
			// Each known request code maps to one cached page type. Codes not listed, such as 6,
			// leave page null.
			switch (request.resultCode) {
				case 8:
					if (errorPage == null) {
						errorPage = new WalletActivity();
					}
					page = errorPage;
					break;
				case 9:
					if (bankPage == null) {
						bankPage = new HuaweiAccountPage();
					}
					page = bankPage;
					break;
				case 13:
					if (passwordPage == null) {
						passwordPage = new NonBankCardPage();
					}
					page = passwordPage;
					break;
				case 14:
					if (walletPage == null) {
						walletPage = new GameCardPayPage();
					}
					page = walletPage;
					break;
				case 15:
					if (payPage == null) {
						payPage = new BankCardPage();
					}
					page = payPage;
					break;
				case 7:
					if (smsPage == null) {
						smsPage = new PaymentPage();
					}
					page = smsPage;
					break;
				case 5:
					if (phonePage == null) {
						phonePage = new PasswordVerifyPage();
					}
					page = phonePage;
					break;
				case 12:
					if (cardPage == null) {
						cardPage = new SetPasswordFragment();
					}
					page = cardPage;
					break;
				case 18:
					if (mobilePage == null) {
						mobilePage = new ResetPasswordFragment();
					}
					page = mobilePage;
					break;
				case 17:
					if (resultPage == null) {
						resultPage = new PasswordResetPage();
					}
					page = resultPage;
					break;
				case 37:
					if (gameCardPage == null) {
						gameCardPage = new WalletPayFragment();
					}
					page = gameCardPage;
					break;
				case 11:
					if (orderPage == null) {
						orderPage = new CardResultPage();
					}
					page = orderPage;
					break;
				case 10:
					if (gamePage == null) {
						gamePage = new ResultPage();
					}
					page = gamePage;
					break;
				default:
					break;
			}
			// For an unknown code currentPage becomes null and currentRequest keeps its old value.
			// No view is set here; showCurrentPage must be called to display the page.
			currentPage = page;
			if (currentPage != null) {
				currentRequest = request;
				// attach comes before onRestoreState, so the page has this activity when it reads
				// the request extras.
				currentPage.attach(this);
				currentPage.onRestoreState(currentRequest.extras);
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Builds the dialog in code rather than from a layout. It has a title, a coloured bar, an icon
	 * with the message, a divider and up to two buttons with ids 40001 and 40002, which this
	 * class's onClick(View) handles.
	 */
	public final void showErrorDialog(TransactionRequest box) {
		if (box == null) {
			return;
		}
		// Stored so that both onClick methods can read requestCode after a button is pressed.
		currentBox = box;
		Dialog errorDialog = new Dialog(this);
		errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		errorDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// Sizes go through ViewFactory.toPx, which needs the init done in onCreate. weightP has
		// weight 1, so two visible buttons split the row evenly.
		LinearLayout.LayoutParams wc = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams fillWrap = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ViewFactory.getInstance();
		LinearLayout.LayoutParams longLp = new LinearLayout.LayoutParams(ViewFactory.toPx(280), LayoutParams.WRAP_CONTENT);
		ViewFactory.getInstance();
		ViewFactory.getInstance();
		LinearLayout.LayoutParams leftIconP = new LinearLayout.LayoutParams(ViewFactory.toPx(40), ViewFactory.toPx(40));
		ViewFactory.getInstance();
		LinearLayout.LayoutParams threeLine = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, ViewFactory.toPx(2));
		ViewFactory.getInstance();
		LinearLayout.LayoutParams line = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, ViewFactory.toPx(1));
		ViewFactory.getInstance();
		LinearLayout.LayoutParams verticalLine = new LinearLayout.LayoutParams(ViewFactory.toPx(1), LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams weightP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		weightP.weight = 1;

		LinearLayout container = new LinearLayout(this);
		container.setLayoutParams(wc);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(0xfff3f3f3);
		TextView tt = new TextView(this);
		ViewFactory.getInstance();
		ViewFactory.getInstance();
		tt.setPadding(ViewFactory.toPx(20), ViewFactory.toPx(15), 0, ViewFactory.toPx(10));
		tt.setTextSize(20);
		tt.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
		tt.setTextColor(0xff0fb0ec);
		tt.setSingleLine(true);
		tt.setLayoutParams(longLp);
		container.addView(tt);

		LinearLayout t1 = new LinearLayout(this);
		t1.setLayoutParams(threeLine);
		t1.setBackgroundColor(0xff0fb0ec);
		container.addView(t1);

		LinearLayout content = new LinearLayout(this);
		ViewFactory.getInstance();
		ViewFactory.getInstance();
		ViewFactory.getInstance();
		ViewFactory.getInstance();
		content.setPadding(ViewFactory.toPx(20), ViewFactory.toPx(20), ViewFactory.toPx(20), ViewFactory.toPx(20));
		content.setLayoutParams(longLp);
		content.setOrientation(LinearLayout.HORIZONTAL);
		ImageView icon = new ImageView(this);

		icon.setImageDrawable(DrawableLoader.getInstance().loadDrawable("yeepay_icon_faile.png"));
		icon.setLayoutParams(leftIconP);
		content.addView(icon);

		TextView leftIcon = new TextView(this);
		leftIcon.setGravity(Gravity.CENTER_VERTICAL);
		ViewFactory.getInstance();
		leftIcon.setPadding(ViewFactory.toPx(10), 0, 0, 0);
		leftIcon.setTextSize(16);
		leftIcon.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
		leftIcon.setTextColor(0xff000000);
		leftIcon.setSingleLine(false);
		leftIcon.setLayoutParams(wc);
		content.addView(leftIcon);
		container.addView(content);

		LinearLayout t2 = new LinearLayout(this);
		t2.setLayoutParams(line);
		t2.setBackgroundColor(0xffdddddd);
		container.addView(t2);

		LinearLayout buttons = new LinearLayout(this);
		buttons.setGravity(Gravity.CENTER);
		buttons.setLayoutParams(fillWrap);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		TextView leftButton = new TextView(this);
		ViewFactory.getInstance();
		ViewFactory.getInstance();
		leftButton.setPadding(0, ViewFactory.toPx(10), 0, ViewFactory.toPx(10));
		leftButton.setId(40001);
		leftButton.setTextSize(16);
		leftButton.setTextColor(0xff000000);
		leftButton.setLayoutParams(weightP);
		leftButton.setGravity(Gravity.CENTER);
		leftButton.setBackgroundDrawable(ButtonDrawables.create());
		buttons.addView(leftButton);
		LinearLayout t5 = new LinearLayout(this);
		t5.setLayoutParams(verticalLine);
		t5.setBackgroundColor(0xffdddddd);
		buttons.addView(t5);
		TextView rightButton = new TextView(this);
		rightButton.setId(40002);
		ViewFactory.getInstance();
		ViewFactory.getInstance();
		rightButton.setPadding(0, ViewFactory.toPx(10), 0, ViewFactory.toPx(10));
		rightButton.setTextSize(16);
		rightButton.setTextColor(0xff000000);
		rightButton.setLayoutParams(weightP);
		rightButton.setGravity(Gravity.CENTER);
		rightButton.setBackgroundDrawable(ButtonDrawables.create());
		buttons.addView(rightButton);
		container.addView(buttons);

		// The box's amount is shown as the message, customerNumber labels the left button and
		// remark labels the right one. The vertical separator stays only when both labels are
		// present.
		tt.setText("华为钱包");
		leftIcon.setText(box.amount);
		if (TextUtils.isEmpty(box.customerNumber) || TextUtils.isEmpty(box.remark)) {
			t5.setVisibility(View.GONE);
		}
		// A button with an empty label is hidden and gets no listener, so a box with neither label
		// shows no buttons at all.
		if (TextUtils.isEmpty(box.customerNumber)) {
			leftButton.setVisibility(View.GONE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(box.customerNumber);
			leftButton.setOnClickListener(this);
		}
		if (TextUtils.isEmpty(box.remark)) {
			rightButton.setVisibility(View.GONE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(box.remark);
			rightButton.setOnClickListener(this);
		}
		errorDialog.setContentView(container);

		// box.sendSms decides whether the back key can cancel the dialog.
		errorDialog.setCancelable(box.sendSms);
		dialog = errorDialog;
		dialog.show();
	}

	/**
	 * Counts the page, builds it, then advances the ring index and stores the request. Example:
	 * from empty, stackIndex goes from -1 to 0. After 32 pushes it wraps, so a 33rd push
	 * overwrites slot 0.
	 */
	public final void pushPage(ResultBundle resultBundle) {
		pageStackLength++;
		System.out.println("newScr()-->pageStackLength=" + pageStackLength);
		createPage(resultBundle);
		stackIndex = (stackIndex + 1) % 32;
		pageStack[stackIndex] = resultBundle;
	}

	/**
	 * Returns true when an earlier page was restored, and false when at most one page is open. The
	 * index wraps backwards, so 0 becomes (0-1+32)%32 = 31. The earlier page is rebuilt from its
	 * stored request through createPage.
	 */
	private boolean popPage() {
		System.out.println("backScr()方法");
		boolean interceptBack = true;
		if (pageStackLength > 1) {
			System.out.println("pageStackLength大于11**进行退栈");
			pageStackLength--;
			stackIndex = (stackIndex - 1 + 32) % 32;
			createPage(pageStack[stackIndex]);
			System.out.println("退栈后pageStackLength=" + pageStackLength);
		} else {
			interceptBack = false;
			System.out.println("返回方法后,栈大小pageStackLength=" + pageStackLength);
		}
		return interceptBack;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Copies the account fields into the existing accountInfo rather than replacing the object, so
	 * references held elsewhere see the update.
	 */
	public final void setAccountInfo(UserInfo info) {
		accountInfo.userId = info.userId;
		accountInfo.huaweiAccount = info.huaweiAccount;
		accountInfo.nickName = info.nickName;
		// Only an empty-string phone keeps the current number; a null phone is copied over it.
		if (!"".equals(info.phoneNumber)) {
			accountInfo.phoneNumber = info.phoneNumber;
		}
		accountInfo.accountType = info.accountType;
		accountInfo.remark = info.remark;
		accountInfo.status = info.status;
		accountInfo.level = info.level;
		accountInfo.score = info.score;
		// accountId takes the incoming uidPartner value.
		accountInfo.accountId = info.uidPartner;
		accountInfo.isRightHardWare = info.isRightHardWare;
		accountInfo.availableBankCards = info.availableBankCards;
		accountInfo.availableChargeCards = info.availableChargeCards;
		accountInfo.bindCards = info.bindCards;
	}

	public final void finishWithResult() {
		Intent data = new Intent();
		// The int errorCode is turned into a string, so 0 becomes "0". errMsg carries
		// payResult.prefix.
		data.putExtra("returnCode", payResult.errorCode + "");
		data.putExtra("customerNumber", payResult.customerNumber);
		data.putExtra("requestId", payResult.requestId);
		data.putExtra("amount", payResult.amount);
		data.putExtra("appId", payResult.appId);
		data.putExtra("errMsg", payResult.prefix);
		data.putExtra("time", payResult.time);
		data.putExtra("externalId", payResult.externalId);
		data.putExtra("hmac", payResult.hmac);
		// resultCode stays RESULT_OK unless a local check in onCreate failed, whatever errorCode
		// holds.
		setResult(resultCode, data);
		// Native.release runs before finish, on every path through this method.
		Native.release();
		finish();
	}

	/** a card payment the user confirmed as done */
	public final void setPaySuccess() {
		// finishWithResult will report this as returnCode "0".
		payResult.errorCode = 0;
	}

	/** a page is left through the back key */
	public final void onPageBack() {
		// Only closes any open dialog; the page stack is not popped here.
		dismissDialog();
	}

	/** hands an event to the page shown */
	public final void dispatchEvent(ResultEvent event) {
		if (currentPage != null) {
			// The second argument is always 0 here, unlike the button ids 40001/40002 that the
			// onClick methods pass.
			currentPage.onStatusChange(event.type, 0);
		}
	}

	public final void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * currentPage must be set; the page builds a fresh view each call, and it replaces the whole
	 * content view.
	 */
	public final void showCurrentPage() {
		setContentView(currentPage.createView(this));
	}

	/**
	 * Returns to the previous page when there is one. Otherwise the last page gets onReady and the
	 * activity finishes with the packed result.
	 */
	public final void closePage() {
		if (!popPage()) {
			System.out.println("关闭页面...");
			if (currentPage != null) {
				currentPage.onReady();
			}
			finishWithResult();
		}
	}

	@Override
	public void onClick(DialogInterface dlg, int button) {
		// Clicks from any dialog other than the stored one are ignored.
		if (dlg == dialog) {
			switch (currentBox.requestCode) {
				case -1002:
					finishWithResult();
					break;
				case -1000:
					// BUTTON1 opens wireless settings for the no-network box; either button then
					// finishes the activity.
					if (button == DialogInterface.BUTTON1) {
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
					finishWithResult();
					break;
				default:
					if (currentPage != null) {
						// Other codes go to the page with BUTTON1 mapped to 40001 and every other
						// button to 40002, matching the ids of the custom dialog buttons.
						currentPage.onStatusChange(currentBox.requestCode, button == DialogInterface.BUTTON1 ? 40001 : 40002);
					}
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if ((id == 40001) || (id == 40002)) {
			// The dialog is dismissed before acting, so it is closed even on the paths that finish
			// the activity.
			dismissDialog();
			switch (currentBox.requestCode) {
				case -1002:
					finishWithResult();
					return;
				case -1000:
					if (view.getId() == 40001) {
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
					finishWithResult();
					return;
				default:
					if (currentPage != null) {
						currentPage.onStatusChange(currentBox.requestCode, view.getId());
					}
			}
		} else if (currentPage != null) {
			currentPage.onButtonClick(view.getId());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the cached pages and shared models. Only the current page gets release; the others
		// are simply dereferenced.
		smsPage = null;
		errorPage = null;
		bankPage = null;
		gamePage = null;
		orderPage = null;
		phonePage = null;
		resultPage = null;
		mobilePage = null;
		queryTask = null;
		gameCardPage = null;
		errorDialogInfo = null;
		cardPage = null;
		walletPage = null;
		passwordPage = null;
		payPage = null;
		dialog = null;
		currentBox = null;
		if (currentPage != null) {
			currentPage.release();
			currentPage = null;
		}
		currentRequest = null;
		pageStack = null;
		accountInfo = null;
		orderInfo = null;
		if (externalInfo != null) {
			// externalInfo is cleared before it is dropped, since setExternalInfo may have shared
			// the object with other code.
			externalInfo.clear();
			externalInfo = null;
		}
		handler = null;
		dismissDialog();
		cancelQuery();
		System.out.println("YeepayService.....destory");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A page whose canGoBack is false swallows the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((currentPage != null) && (!currentPage.canGoBack())) {
				return true;
			}
			// When an earlier page was restored, false is returned without reaching
			// super.onKeyDown.
			if (popPage()) {
				return false;
			}
			// A null event finishes the activity only when exactly one page is open; otherwise it
			// just returns false.
			if (event == null) {
				System.out.println("onKeyDown()-->(event == null)");
				if (pageStackLength == 1) {
					finishWithResult();
				}
				return false;
			}
			// With nothing left to pop, the stack is emptied and the Activity's own back handling
			// takes over.
			stackIndex = -1;
			pageStackLength = 0;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 999 reports keyboard input; result 99 carries pwdLen, which is passed to the
		// page's onProgress (default 0 when the extra is missing). The page's keyboardOpened flag
		// is cleared for any result of this request, and currentPage must be set.
		if (requestCode == 999) {
			if (resultCode == 99) {
				int pwdLen = data.getIntExtra("pwdLen", 0);
				currentPage.onProgress(pwdLen);
			}
			currentPage.keyboardOpened = false;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (currentPage != null) {
			currentPage.onItemSelected2(parent, view, position, id);
		}
	}
}
