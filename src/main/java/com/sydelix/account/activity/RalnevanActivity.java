/*
 * Drives sign-in: onCreate shows a splash and starts SdkChkTask, and the response type picks the
 * route. "please_login_view" opens WeakAccountActivity for a result, "please_login" hands off to
 * RalnevanAlliance.executeLogin, whose listener runs a Logintask, and "login_complete" saves the
 * login and starts the game. Results from WeakAccountActivity come back through onActivityResult,
 * which can take either of the last two paths. State is shared through static GlobalVAR fields
 * such as nakedFlag, strongChannel, hideSplash and onlineThread.
 */
package com.sydelix.account.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;

import com.sydelix.account.http.RalnevanHttpApiImpl;
import com.sydelix.account.model.SdkChkRequest;
import com.sydelix.account.model.SdkChkResponse;
import com.sydelix.account.model.Sso;
import com.sydelix.account.utils.AccountUtility;
import com.sydelix.account.utils.GlobalVAR;
import com.sydelix.utils.MLog;
import com.sydelix.account.utils.RalnevanException;
import com.sydelix.account.utils.OnlineUserThread;
import com.sydelix.account.weakaccount.WeakAccountActivity;
import com.sydelix.advertise.RalnevanAdvertise;
import com.sydelix.alliance.RalnevanAlliance;
import com.sydelix.alliance.RalnevanAllianceLoginCompleteListener;
import com.sydelix.packageapp.TicketActivity;
import com.selvolix.gamejs.R;

import java.io.IOException;
import java.util.HashMap;

public class RalnevanActivity extends Activity {
	private static final String TAG = "RalnevanActivity";
	private AsyncTask<Void, Void, Boolean> mSdkChkTask;
	private int REQUEST_CODE = 1;
	private AlertDialog errorDialog = null;

	/**
	 * An ActivityNotFoundException is swallowed, so a failed launch does nothing.
	 */
	public static void actionRalnevanStart(Context context) {
		try {
			Intent i = new Intent(context, RalnevanActivity.class);
			context.startActivity(i);
		} catch (ActivityNotFoundException anf) {
		}
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing TicketActivity in the task and clears what sits
	 * above it. The online-user thread is created only while GlobalVAR.onlineThread is null, so
	 * later calls reuse the first thread. If startActivity throws, no thread is started.
	 */
	public static void actionStartGame(Context context) {
		try {
			Intent i = new Intent(context, TicketActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			context.startActivity(i);
			Thread thread = GlobalVAR.onlineThread;
			if (null == thread) {
				thread = new Thread(new OnlineUserThread());
				GlobalVAR.onlineThread = thread;
				thread.start();
			}
		} catch (ActivityNotFoundException anf) {
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		MLog.d(TAG, "RalnevanActivity.onCreate()");
		super.onCreate(savedInstanceState);
		// GlobalVAR.init and CookieSyncManager.createInstance must come before the task starts,
		// because its background work calls CookieSyncManager.getInstance and reads
		// GlobalVAR.cookieDomain.
		GlobalVAR.init(this);
		CookieSyncManager.createInstance(RalnevanActivity.this);

		// onPostExecute runs on the main thread after onCreate returns, so the layout set below is
		// in place when the task looks up linearLayout1.
		mSdkChkTask = new SdkChkTask();
		mSdkChkTask.execute();

		setContentView(R.layout.mbga_ralnevan_splash);
		// A hideSplash value of "1", in any letter case, keeps the splash content invisible until
		// a "login_complete" check makes it visible again.
		if (GlobalVAR.hideSplash != null
				&& GlobalVAR.hideSplash.equalsIgnoreCase("1")) {
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
			linearLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		RalnevanAdvertise.getInstance().doResume(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows the server error dialog, or the exit dialog when isExit is set.
	 */
	public void showServerErrorDialog(boolean isExit) {
		MLog.i("", "wdp----showServerErrorDialog--------this.isFinishing():"
				+ this.isFinishing());
		// Nothing is shown once the activity is finishing. The negative button always exits the
		// whole process and the positive button always restarts this activity. In exit mode, this
		// puts exit_yes on the button that exits and exit_no on the one that restarts.
		if (!isFinishing()) {
			String errorMsg;
			String cancelBtnText, positiveBtnText;
			if (isExit) {
				errorMsg = getString(R.string.exit_dialog_title);
				cancelBtnText = getString(R.string.exit_yes);
				positiveBtnText = getString(R.string.exit_no);
			} else {
				errorMsg = getString(R.string.server_connection_error);
				cancelBtnText = getString(R.string.login_cancel);
				positiveBtnText = getString(R.string.retry);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false).setNegativeButton(cancelBtnText,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							System.exit(0);
						}
					}).setPositiveButton(positiveBtnText,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
							finish();
							actionRalnevanStart(RalnevanActivity.this);
						}
					});

			// The dialog is built only on the first call for this activity instance, and later
			// calls reuse it. For example, an error dialog followed by an exit request still shows
			// the error text and its buttons.
			if (errorDialog == null) {
				errorDialog = builder.create();
				errorDialog.setMessage(errorMsg);
			}
			if (errorDialog != null && !errorDialog.isShowing()) {
				errorDialog.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Any other request code, or a result other than RESULT_OK (such as backing out of the
		// weak-account screen), finishes the activity.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			Bundle extra = intent.getExtras();
			// Both conditions are needed: commandType must be "onLoginSuccessed" and the key
			// "login_complete" must be present; its value is never read.
			if ((extra != null)
					&& ("onLoginSuccessed".equals(extra.getString("commandType"))
							&& extra.containsKey("login_complete"))) {
				// The response is rebuilt from the extras. Fields not copied here, such as the
				// modified flag and resume_pop_flag, keep whatever SdkChkResponse holds by
				// default.
				SdkChkResponse sdkChkResponse = new SdkChkResponse();
				sdkChkResponse.setUserId(extra.getString("user_id"));
				sdkChkResponse.setToken(extra.getString("token"));
				sdkChkResponse.setUsername(extra.getString("nickname"));
				sdkChkResponse.setSms_sp(extra.getString("sms_sp"));
				sdkChkResponse.setSms_cnt(extra.getString("sms_cnt"));
				sdkChkResponse.setChangeFlag(extra.getString("chg_flg"));
				sdkChkResponse.setFeedbacks(extra.getString("feedbacks"));
				sdkChkResponse.setApn_service(extra.getString("apn_service"));
				
				this.saveLoginInfo(this, sdkChkResponse, true);
				RalnevanActivity.actionStartGame(this);
				finish();
			} else if ((extra != null)
					&& ("activeCodeSuccessed".equals(extra
							.getString("commandType")))) {
				// The channel and naked flag are stored in GlobalVAR, then the same alliance login
				// runs as in the "please_login" branch. If neither commandType matches, the
				// activity stays open and nothing happens.
				String strong_channel = extra.getString("strong_channel");
				String naked_flag = extra.getString("naked_flag");
				String redirect_url = extra.getString("redirect_url");
				String client_key = extra.getString("client_key");
				GlobalVAR.strongChannel = strong_channel;
				GlobalVAR.nakedFlag = naked_flag;
				RalnevanAlliance.getInstance().executeLogin(RalnevanActivity.this,
						strong_channel, redirect_url,
						new RalnevanAllianceLoginCompleteListener() {
							@Override
							public void onLoginComplete(boolean isFinish,
									HashMap<String, String> params) {
								// When isFinish is false the login was not completed, so the
								// activity finishes. Otherwise the returned params become the form
								// pairs of a Logintask.
								if (!isFinish) {
									finish();
									return;
								}
								Logintask logintask = new Logintask(
										RalnevanActivity.this, params);
								logintask.execute();
							}
						});
			}

		} else {
			finish();
		}
	}

	/**
	 * The steps run in this order: write the token, save the user id, save feedbacks, save the APN
	 * service, show the welcome toast if asked (it is false from Logintask), send the SMS, and
	 * sync cookies. The cookie read only logs whether a cookie exists for GlobalVAR.cookieDomain.
	 */
	public void saveLoginInfo(Activity activity, SdkChkResponse sdkChkResponse, boolean isShowWelcome) {
		AccountUtility.writeToken(new Sso(sdkChkResponse.getToken(),
				sdkChkResponse.getUserId(), sdkChkResponse.getUsername()));
		AccountUtility.saveUserId(activity, sdkChkResponse.getUserId());
		AccountUtility.saveFeedbacks(activity, sdkChkResponse.getFeedbacks());
		AccountUtility.saveApnService(activity, sdkChkResponse.getApn_service());
		if (isShowWelcome) {
			AccountUtility.toastWelcome(activity, sdkChkResponse.getUsername(),
					sdkChkResponse.isModified());
		}
		AccountUtility.sendSMS(activity, sdkChkResponse.getSms_sp(),
				sdkChkResponse.getSms_cnt());
		CookieSyncManager.getInstance().sync();
		CookieManager cookieManager = CookieManager.getInstance();
		String btnURL = cookieManager.getCookie(GlobalVAR.cookieDomain);
		MLog.e("After btnURL", btnURL == null ? "cookie is null" : "cookie is set");
		
		GlobalVAR.resumePopFlag = sdkChkResponse.getResume_pop_flag();
	}
	
	
	/**
	 * Follows the same pattern as Logintask: the outcome is kept in fields written in the
	 * background and read in onPostExecute.
	 */
	private class SdkChkTask extends AsyncTask<Void, Void, Boolean> {
		private SdkChkResponse sdkChkResponse = null;
		private Boolean serverError = false;

		protected Boolean doInBackground(final Void... unused) {
			CookieSyncManager.getInstance().sync();
			CookieManager cookieManager = CookieManager.getInstance();
			String cookieStr = cookieManager
					.getCookie(GlobalVAR.cookieDomain);
			MLog.e("before chk4 cook", cookieStr == null ? "cookie is null" : "cookie is set");
			SdkChkRequest sdkChkRequest = new SdkChkRequest(RalnevanActivity.this);
			RalnevanHttpApiImpl httpApi = RalnevanHttpApiImpl.createHttpApi();
	
			try {
				sdkChkResponse = httpApi.sdkChk(sdkChkRequest);
			} catch (RalnevanException e) {
				serverError = true;
			} catch (IOException e) {
				serverError = true;
			}
			// The result is always true; the branch taken depends only on serverError and
			// sdkChkResponse.
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			if (serverError) {
				showServerErrorDialog(false);
			} else if (sdkChkResponse != null) {
				// The advertise string is handed over for every non-null response, before the type
				// is checked.
				RalnevanAdvertise.getInstance().execute(RalnevanActivity.this, sdkChkResponse.getAdvertiseString());
				if ("please_login_view"
						.equals(sdkChkResponse.getSdkChkType())) {
					GlobalVAR.nakedFlag = sdkChkResponse.getNaked_flag();
					String url = sdkChkResponse.getViewURL();
					String url2 = sdkChkResponse.getBtnURL();
					// REQUEST_CODE, which is 1, links this launch to the check in
					// onActivityResult.
					WeakAccountActivity.actionWeakAccount(RalnevanActivity.this, url, url2, REQUEST_CODE);
				} else if ("login_complete"
						.equals(sdkChkResponse.getSdkChkType())) {
					// The splash content hidden in onCreate is made visible again just before the
					// game starts.
					if (GlobalVAR.hideSplash != null
							&& GlobalVAR.hideSplash.equalsIgnoreCase("1")) {
						LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
						linearLayout.setVisibility(View.VISIBLE);
					}
					GlobalVAR.nakedFlag = sdkChkResponse.getNaked_flag();
					saveLoginInfo(RalnevanActivity.this, sdkChkResponse, true);
					RalnevanActivity.actionStartGame(RalnevanActivity.this);
					finish();
				} else if ("please_login"
						.equals(sdkChkResponse.getSdkChkType())) {
					GlobalVAR.strongChannel = sdkChkResponse.getStrong_channel();
					GlobalVAR.nakedFlag = sdkChkResponse.getNaked_flag();
					RalnevanAlliance.getInstance().executeLogin(RalnevanActivity.this,
							sdkChkResponse.getStrong_channel(),
							sdkChkResponse.getRedirect_url(),
							new RalnevanAllianceLoginCompleteListener() {
								@Override
								public void onLoginComplete(boolean isFinish,
										HashMap<String, String> params) {
									if (!isFinish) {
										finish();
										return;
									}
									Logintask logintask = new Logintask(
											RalnevanActivity.this, params);
									 logintask.execute();
								}
							});
				} else {
					// An unrecognized type is logged and the activity finishes without logging in.
					Log.e("RalnevanActivity", sdkChkResponse.getSdkChkType());
					finish();
				}
			}
		}
	}

}
