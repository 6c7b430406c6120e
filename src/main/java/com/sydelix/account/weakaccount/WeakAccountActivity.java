package com.sydelix.account.weakaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sydelix.account.utils.GlobalVAR;
import com.sydelix.utils.MLog;
import com.selvolix.gamejs.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class WeakAccountActivity extends Activity {
	
	/**
	 * Intent extra names for the main page path and the button's page path; actionWeakAccount
	 * writes them and onCreate reads them back.
	 */
	private static final String KEY_URL = "view_url";
	private static final String KEY_URL2 = "btn_url";
	private WebView webView;
	private Button btn;
	private LinearLayout layBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weakaccount);
		webView = (WebView) findViewById(R.id.webview1);
		btn = (Button)findViewById(R.id.button1);
		layBtn = (LinearLayout)findViewById(R.id.lay_btn);
		ProgressBar progress = (ProgressBar)findViewById(R.id.progressBar1);
		initWebView(webView, progress);
		// getExtras() must be non-null here, so the activity has to be started with extras, as
		// actionWeakAccount does.
		String loadURL = this.getIntent().getExtras().getString(KEY_URL);
		final String btnURL = this.getIntent().getExtras().getString(KEY_URL2);
		MLog.i("WeakAccountActivity", "@@----loadURL:"+loadURL);
		MLog.i("WeakAccountActivity", "@@----btnURL:"+btnURL);
		// An empty value or the literal text "null" counts as missing, and the button row is then
		// removed from the layout.
		if(btnURL == null || btnURL.equals("") || btnURL.equals("null")){
			layBtn.setVisibility(View.GONE);
			
		}else{
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click replaces the current page in the same WebView with the button
					// path.
					loadURL(btnURL);
				}
			});
			layBtn.setVisibility(View.VISIBLE);
		}
		 
		loadURL(loadURL);
		
		CookieManager cm = CookieManager.getInstance();
		String cookie = cm.getCookie(GlobalVAR.cookieDomain);
		// Log only whether a cookie exists, never its value
		MLog.e("before btnURL", cookie != null ? "cookie present" : "no cookie");
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView(WebView mWebView, ProgressBar progress) {
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.setHorizontalScrollbarOverlay(true);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginsEnabled(true);
		WeakAccountWebViewClient mWebViewClient = new WeakAccountWebViewClient(mWebView,progress,this);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(new WebChromeClient());
	}

	
	/**
	 * url and url2 are paths appended to the API server base, not full addresses; a missing
	 * activity is only logged.
	 */
	public static void actionWeakAccount(Activity context, String url,String url2, int requestCode) {
		try{
			Intent i = new Intent(context, WeakAccountActivity.class);
			i.putExtra(KEY_URL, url);
			i.putExtra(KEY_URL2, url2);
			context.startActivityForResult(i, requestCode);
	    }catch (ActivityNotFoundException anfe){
	    	anfe.printStackTrace();
	    }
	}
	
	
	/**
	 * Calls before the WebView exists or with no path do nothing; otherwise the path is joined to
	 * the base by plain concatenation.
	 */
	private void loadURL(String url){
		if(webView == null || url == null){
			return;
		}
		webView.loadUrl(GlobalVAR.apiServer+url);
	}
	
	public boolean handleNgcoreCommand(String command,
			WeakAccountWebViewClient webViewClient) {
		boolean isNgCoreCommand = true;
		MLog.d("handleNgcoreCommand", "ngcore command= " + command);

		if (command.startsWith("ngcore:///closeApp")) {
			finish();
		} else if(command.startsWith("ngcore:///onLoginSuccessed")){
			// The caller gets every query and fragment parameter plus commandType, which
			// overwrites a page parameter of that name.
			Bundle param =  parseUrl(command);
			param.putString("commandType", "onLoginSuccessed");
			Intent data = new Intent();
			data.putExtras(param);
	        setResult(Activity.RESULT_OK, data);
			finish();
		}else if(command.startsWith("ngcore:///activeCodeSuccessed")){
			Bundle param =  parseUrl(command);
			param.putString("commandType", "activeCodeSuccessed");
			Intent data = new Intent();
			data.putExtras(param);
	        setResult(Activity.RESULT_OK, data);
			finish();
		} else if(command.startsWith("ngcore:///out")){
			Bundle param =  parseUrl(command);
			// The page supplies the full target in its url parameter, already decoded; this screen
			// stays open behind it.
			String url = param.getString("url");
			Uri uri = Uri.parse(url);  
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			startActivity(intent); 
		}else if(command.startsWith("ngcore:///hideButton")){
			if(layBtn !=null){
				layBtn.setVisibility(View.GONE);
			}
			
		}
		else {
			isNgCoreCommand = false;
		}
		return isNgCoreCommand;
	}
	
	public Bundle parseUrl(String url) {
		// hack to prevent MalformedURLException
		url = url.replace("ngcore", "http");
		try {
			URL u = new URL(url);
			Bundle b = decodeUrl(u.getQuery());
			b.putAll(decodeUrl(u.getRef()));
			return b;
		} catch (MalformedURLException e) {
			return new Bundle();
		}
	}
	
	/**
	 * Splits on & and then =, decoding both sides. A bare key or a=, maps to an empty string,
	 * a=b=c is dropped, a repeated key keeps its last value and null input gives an empty bundle.
	 */
	public Bundle decodeUrl(String s) {
		Bundle params = new Bundle();
		if (s != null) {
			String array[] = s.split("&");
			for (String parameter : array) {
				String v[] = parameter.split("=");
				if (v.length == 2) {
					params.putString(URLDecoder.decode(v[0]),
							URLDecoder.decode(v[1]));
				} else if (v.length == 1) {
					params.putString(URLDecoder.decode(v[0]), "");
				}
			}
		}
		return params;
	}

	
}
