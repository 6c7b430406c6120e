/*
 * Robolectric tests of GameJSActivity, started on a prepared device with server and game extras.
 * They cover where it loads its start page, how its static activity reference and pause flag
 * follow the lifecycle, and how its WebViewClient takes over or leaves URLs. They also cover how
 * loads outside the sandbox blank the view, how a canceled connecting dialog becomes a
 * continue-or-cancel prompt, and how GL capabilities come from preferences. setUp builds a fresh
 * activity for each test and finds the web view that the tests share.
 */
package com.selvolix.gamejs.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.selvolix.gamejs.DiagnosticsUX;
import com.selvolix.gamejs.R;
import com.selvolix.gamejs.TestDevice;
import com.selvolix.gamejs.ui.widgets.UIWebView;
import com.sydelix.account.model.Sso;
import com.sydelix.account.utils.AccountUtility;
import com.sydelix.account.utils.GlobalVAR;
import com.sydelix.utils.MD5;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: the game host, its URL handling, diagnostics dialogs and GL capability cache. */
@RunWith(RobolectricTestRunner.class)
public class GameJSActivityTest {
    /**
     * Kept so a test can drive pause, stop and destroy on the same activity.
     */
    private ActivityController<GameJSActivity> controller;
    private GameJSActivity activity;
    /**
     * Stays null if rootLayout has no UIWebView child; with several, the last one wins.
     */
    private UIWebView webView;

    @Before
    public void setUp() throws Exception {
        TestDevice.prepare();
        // GlobalVAR is read from the application before the activity is set up; the sandbox path
        // checked below contains GlobalVAR.ralnevanFolder.
        GlobalVAR.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("server", "http://ralnevan.cn").putExtra("game", "webgame");
        controller = Robolectric.buildActivity(GameJSActivity.class, intent).setup();
        activity = controller.get();
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.rootLayout);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof UIWebView) {
                webView = (UIWebView) root.getChildAt(i);
            }
        }
    }

    @Test
    public void hostShowsTheDeployedStartPage() {
        String sandbox = GameJSActivity.getSandboxRoot();
        // The sandbox folder is named by the lower-case MD5 hex of the server, a slash and the
        // game, inside the GlobalVAR folder.
        assertTrue(sandbox, sandbox.endsWith("/" + GlobalVAR.ralnevanFolder + "/"
                + MD5.encode2Hex("http://ralnevan.cn/webgame").toLowerCase()));
        assertEquals("file://" + sandbox + "/index.html", shadowOf(webView).getLastLoadedUrl());
        // getActivity is a static reference that holds the live activity and is cleared once it is
        // destroyed.
        assertSame(activity, GameJSActivity.getActivity());
        assertFalse(activity.isPaused());
        controller.pause();
        assertTrue(activity.isPaused());
        controller.stop().destroy();
        assertNull(GameJSActivity.getActivity());
    }

    @Test
    public void urlHandling() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String sandbox = GameJSActivity.getSandboxRoot();
        // true means the client handled the URL itself: ngcore commands, store links and mailto
        // are taken over, the last two by starting a VIEW activity. Web pages and sandbox files
        // return false and stay in the web view.
        assertTrue(client.shouldOverrideUrlLoading(webView, "ngcore:///start"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://ralnevan.cn/news"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "file://" + sandbox + "/level2.html"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://market.android.com/details?id=x"));
        assertEquals("http://market.android.com/details?id=x", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@ralnevan.cn"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // a switch without a token keeps the user id only
        assertTrue(client.shouldOverrideUrlLoading(webView, "ngcore:///switchAccount?switch_complete=1&user_id=66&token="));
        // With an empty token only the user id is stored, and the saved token stays the empty
        // string.
        assertEquals("66", AccountUtility.getUserId(activity));
        assertEquals("", AccountUtility.getToken());
        // A full switch saves token and user id, then shows a success dialog whose confirm button
        // finishes the activity.
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "ngcore:///switchAccount?switch_complete=1&user_id=77&token=tok77&nickname=nick"));
        Sso sso = AccountUtility.readToken();
        assertEquals("tok77", sso.getToken());
        assertEquals("77", sso.getUserId());
        assertEquals("77", AccountUtility.getUserId(activity));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.change_account_success), shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the click runs before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyLocalFilesInTheSandboxMayLoad() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String sandbox = GameJSActivity.getSandboxRoot();
        // A sandbox file and an http resource both pass, so nothing is loaded in their place.
        client.onLoadResource(webView, "file://" + sandbox + "/img/a.png");
        client.onLoadResource(webView, "http://ralnevan.cn/a.png");
        assertNull(shadowOf(webView).getLastLoadData());
        // A path that climbs out of the sandbox with .. is caught, and the view is blanked with an
        // empty html page.
        client.onLoadResource(webView, "file://" + sandbox + "/../other/a.png");
        assertEquals("<html></html>", shadowOf(webView).getLastLoadData().data);
        // Loads other data first, so the next assertion passes only if the client blanks the view
        // again.
        webView.loadData("game", "text/html", null);
        client.onLoadResource(webView, "file:///data/data/secret.db");
        assertEquals("<html></html>", shadowOf(webView).getLastLoadData().data);
    }

    @Test
    public void canceledConnectionOffersContinueOrCancel() {
        // The dialogs are built through the main looper, so each step idles it before reading the
        // latest dialog.
        DiagnosticsUX.createConnectingDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting instanceof ProgressDialog);
        // Canceling the progress dialog puts the user-canceled reason into the connection failure
        // message.
        connecting.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.unable_con_msg, activity.getString(R.string.user_canceled)),
                shadowOf(failed).getMessage().toString());
        assertEquals(activity.getString(R.string.cont), failed.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(R.string.cancel), failed.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Choosing continue dismisses the failure dialog.
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(failed.isShowing());
    }

    @Test
    public void glCapabilitiesComeFromTheCacheOfThisBuild() throws Exception {
        // Writes two caches: com.ralnevan.gl1 with oglMaxTextureSize 1024 and com.ralnevan.gl2
        // with oglMaxTextureSizeES2 2048. Each is marked valid for the current build by the
        // INCREMENTAL_GLCAPS flag.
        for (int version = 1; version <= 2; version++) {
            SharedPreferences.Editor e = activity.getSharedPreferences("com.ralnevan.gl" + version, 0).edit();
            e.putInt("oglMaxTextureSize" + (version == 2 ? "ES2" : ""), 1024 * version);
            e.putBoolean(Build.VERSION.INCREMENTAL + "_GLCAPS", true).commit();
        }
        // start returns a future; the 5 second bound makes a hang fail instead of stalling the
        // suite.
        Map<String, Object> caps = GLCapability.start(activity).get(5, TimeUnit.SECONDS);
        assertEquals(1024, caps.get(GLCapability.CAPKEY_MAX_TEXTURE_SIZE));
        assertEquals(2048, caps.get(GLCapability.CAPKEY_MAX_TEXTURE_SIZE_ES2));
        // The build marker is only a validity flag and is not copied into the result map.
        assertFalse(caps.containsKey(Build.VERSION.INCREMENTAL + "_GLCAPS"));
    }
}
