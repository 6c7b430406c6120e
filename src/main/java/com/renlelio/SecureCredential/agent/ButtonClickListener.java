/*
 * Dispatches each button click on the SDK test screen, by the clicked view's id, to one of four
 * actions on the owning activity's SDK service: initialize, fetch a token, encrypt a fixed XML
 * request, or close. Results are shown as short toasts or log lines. A successful token is kept in
 * a field and also written to test.txt under a "tianyi" folder in app-private storage. The id
 * checks read the activity's button fields, which are only assigned in its onStart.
 */
package com.renlelio.SecureCredential.agent;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.renlelio.SecureCredential.agent.util.Logger;
import com.renlelio.SecureCredential.agent.sdk.SDKService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

class ButtonClickListener implements View.OnClickListener
{
	String statusText;
	final  SdkTestActivity activity;
	/**
	 * Holds the latest GetToken result and is overwritten on every token click, even with null or
	 * empty.
	 */
	String token;
	ButtonClickListener( SdkTestActivity paramTestActivity)
	{
		super();
		activity = paramTestActivity;
		this.statusText = "";
		token = "";
	}

	public void onClick(View paramView)
	{
		// The id is checked against each button in turn, and an id that matches none does nothing.
		int i = paramView.getId();
		if (i == this.activity.initButton.getId())
		{
			PackageManager pm = activity.getPackageManager();
	        String pkgname = activity.getPackageName();
			
			try {
				// A failed lookup of the app's own package is only printed, and initialization
				// still runs below.
				ApplicationInfo aInfo = pm.getApplicationInfo(pkgname, 0);
				String apk_path = aInfo.sourceDir;
				Log.e("apk_path",apk_path);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			// The integer returned by InitSDK is shown unchanged in the toast.
			int i1=activity.sdkService.InitSDK("1234567", "iap.store.example:8080", 30000, false);
			Toast.makeText(this.activity, "初始化结果" + i1, 0).show();
		}
		else if (i == this.activity.tokenButton.getId())
		{
			Date date = new Date();
			String timeStamp = date.getTime()+"";
				
				String portalId = "1234567";
				String actionCode = "T1254";
				String visitId = "a";
				String param = "b";
				this.token = this.activity.sdkService.GetToken(timeStamp, portalId, actionCode, visitId, param);
				// Both null and an empty string count as failure.
				if ((this.token != null) && (!"".equals(this.token)))
				{
					FileOutputStream out;
					try {
						File file = new File(this.activity.getFilesDir(), "tianyi");
								if(!file.exists())
								{
								// The result of mkdirs is not checked; if the folder is missing,
								// the stream below throws FileNotFoundException, which is caught
								// further down.
								file.mkdirs();
								
								} 
								// Opening without append replaces any token saved earlier.
								out = new FileOutputStream(new File(file, "test.txt"));
					
						try {
							// Uses the platform default charset, and the finally block closes the
							// stream even if the write throws.
							out.write(this.token.getBytes());
						} finally {
							out.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// The token toast still appears when saving failed, because I/O errors are
					// only printed.
					Toast.makeText(this.activity, "Token：" + this.token, 0).show();
				}
				else
				{
					Toast.makeText(this.activity, "获取Token失败", 0).show();
				}
		}
		else if (i == this.activity.encryptButton.getId())
		{
			int availableCode = -2;
			Log.i("TestActivity", "证书状态：" + availableCode);
					
					String Message_plain = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Request><Head><ActionCode>0</ActionCode><TransactionID>20120323121212234323</TransactionID><Version>0001</Version><ProcessTime>20101218160933</ProcessTime><MessageName> TokenValidation</MessageName><testAppFlag></testAppFlag></Head><Body><IdToken>ID_TOKEN_PLACEHOLDER</IdToken></Body></Request>";
				// Encrypt is called on the class, not on the activity's sdkService instance.
				String outMessage = SDKService.Encrypt(Message_plain);
					
					Toast.makeText(this.activity, "加密结果：" +  outMessage, 0).show();
					Logger.log("TestActivity", "后台数据加密结果：" + outMessage, "I");
		}
		else if (i == this.activity.closeButton.getId())
		{
			// The value returned by CloseSDK is only logged.
			Log.i("TestActivity", "关闭服务结果：" + this.activity.sdkService.CloseSDK());
		}
	}
}
