/*
 * Opens the 91 app center and then finishes immediately. With a numeric "appid" extra it opens
 * that app's detail page, otherwise the center's main page.
 */
package com.sydelix.nineone;

import android.app.Activity;
import android.os.Bundle;

import com.sydelix.utils.MLog;
import com.nd.commplatform.NdCommplatform;

public class NineOneAppActivity extends Activity{
	private static final String TAG = "NineOneAppActivity";
	private int appId;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        MLog.w(TAG, "Go to Nine One App Center");
        
        // -1 means no app ID, so a passed value of "-1" is also treated as absent.
        appId = -1;
        
        initAppInfo();
        if(appId != -1) {
        	MLog.d(TAG, "Go to game detail in Nine App Center");
        	NdCommplatform.getInstance().ndEnterAppCenter(
        			0,
	        		getApplicationContext(),
	        		appId);
        } else {
        	MLog.d(TAG, "Go to Nine App Center");
        	NdCommplatform.getInstance().ndEnterAppCenter(
        			0,
	        		getApplicationContext());
        }
        
        finish();
        
	}
	private void initAppInfo() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			try {
				// A missing or non-numeric "appid" throws NumberFormatException, which leaves
				// appId at -1.
				appId = Integer.valueOf(bundle.getString("appid"));
				MLog.e(TAG, "91bean called "+bundle.toString());
				
			}catch(NumberFormatException  e) {
				e.printStackTrace();
			}
		}
		MLog.i(TAG, "appId = "+appId);
	}
}
