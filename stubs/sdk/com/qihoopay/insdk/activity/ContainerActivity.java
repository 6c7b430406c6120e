package com.qihoopay.insdk.activity;

import android.app.Activity;

/** Stand-in for the Qihoo 360 SDK's login screen (not project code): Matrix.invokeActivity answers for it. */
public class ContainerActivity extends Activity {
}
