/*
 * Application subclass that initializes MiCommplatform when the process starts, using an appid and
 * appkey read from the alliance XML resource. onCreate first initializes the RalnevanResource
 * singleton. initMiSDK then calls initPayInfo, which scans that parser for the first xiaomi
 * element. The SDK is initialized only when both values are non-empty.
 */
package com.sydelix.xiaomi;

import android.app.Application;
import android.content.res.XmlResourceParser;

import com.sydelix.utils.MLog;
import com.sydelix.alliance.utils.RalnevanResource;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;
import com.xiaomi.gamecenter.sdk.entry.PayMode;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class XiaomiApplication extends Application{
	private static final String TAG = "XiaomiApplication";
	
	private RalnevanResource R;
	private String appid = "";
	private String appkey = "";
	
	@Override
	public void onCreate() {
		// RalnevanResource must be initialized before initPayInfo reads its parser.
		R = RalnevanResource.getInstance();
		R.initialize(this);
		super.onCreate();
		initMiSDK();
	}
	
	public void initMiSDK()
	{
		MiAppInfo appinfo = new MiAppInfo();
		MLog.i(TAG, "init Mi sdk");
		initPayInfo();
		MLog.i(TAG, "appid: " + appid + ", appkey: ***");
		// A missing attribute comes back null from getAttributeValue, and a missing element leaves
		// the empty defaults; in either case the SDK init is skipped.
		if(appid != null && !appid.equals("") && appkey != null && !appkey.equals(""))
		{
			// appid must hold a decimal integer: " 123 " is trimmed to 123, while non-numeric text
			// throws NumberFormatException out of onCreate.
			appinfo.setAppId(Integer.parseInt(appid.trim()));
			appinfo.setAppKey(appkey);
			appinfo.setAppType(MiGameType.online);
			appinfo.setPayMode(PayMode.custom);
			MiCommplatform.Init(this, appinfo);
		}
	}
	
	public void initPayInfo()
	{
		XmlResourceParser xrp = R.getAllianceParser();
		try {
			// Walks the events from the parser's current position and stops at the first xiaomi
			// start tag or at the end of the document. Parse and IO errors are only logged, so any
			// values already read are kept.
			while(xrp.getEventType() != XmlResourceParser.END_DOCUMENT){
				
				if(xrp.getEventType()==XmlResourceParser.START_TAG){
					if(xrp.getName().equals("xiaomi")){
						appid = xrp.getAttributeValue(null, "appid");
						appkey = xrp.getAttributeValue(null, "appkey");
						break;
					}
				}
				xrp.next();
			}
		} catch (XmlPullParserException e) {
			MLog.i(TAG, e.getMessage());
			
		} catch (IOException e) {
			MLog.i(TAG, e.getMessage());
		}
		MLog.i(TAG, "@appid:" + appid);
		MLog.i(TAG, "@appkey:***");
	}
}
