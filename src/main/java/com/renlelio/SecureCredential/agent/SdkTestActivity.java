/*
 * Hosts the SDK test screen. onCreate builds the SDK service and helper, and onStart looks up the
 * result views and four buttons and attaches one shared listener to each. The listener reads these
 * public fields and sdkService, so they must be set before any click reaches it.
 */
package com.renlelio.SecureCredential.agent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.SecureCredential.agent.sdk.SDKService;
import com.selvolix.gamejs.R;

public class SdkTestActivity extends Activity {

	public Button initButton, closeButton, tokenButton, encryptButton;
	public TextView resultView;
	public ScrollView scrollView;
	
	/**
	 * Created during field initialization, before onCreate, which works because the listener only
	 * stores the activity reference.
	 */
	private View.OnClickListener clickListener = new ButtonClickListener(this);
	SDKService sdkService;
	SoftMethods softMethods;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_main);
		
		// 构造核心组件对象
		sdkService = new SDKService(this);
		softMethods = new SoftMethods();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so the view fields are looked up again and
		// the same listener is reattached.
		resultView = (TextView) findViewById(R.id.resultView);
		initButton = (Button) findViewById(R.id.init);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		tokenButton = (Button) findViewById(R.id.token);
		closeButton = (Button) findViewById(R.id.close);
		encryptButton = (Button) findViewById(R.id.encrypt);
		initButton.setOnClickListener(clickListener);
		tokenButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		encryptButton.setOnClickListener(clickListener);
	}

}
