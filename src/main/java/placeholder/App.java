// TEMPORARY placeholder: dropped at merge with the plugin branch
package com.calmeto.huawei.plugin;

import android.app.Activity;

/**
 * Stands for the Yeepay plugin's App (com/calmeto/huawei/plugin/App.java, brought in by the plugin branch) so that the
 * cashier compiles without it; it sits outside its package folder because the compiler excludes that path.
 */
public class App extends Activity {
}
