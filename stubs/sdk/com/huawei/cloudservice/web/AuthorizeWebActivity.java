package com.huawei.cloudservice.web;

import android.app.Activity;

/**
 * Stand-in for the Huawei ID sign-in SDK's web login page (not served by any registry). The stand-in sign-in
 * (HwAccountManager) signs in the account a test gives it; only the account chooser, which nothing starts, names
 * this page.
 */
public class AuthorizeWebActivity extends Activity {
}
