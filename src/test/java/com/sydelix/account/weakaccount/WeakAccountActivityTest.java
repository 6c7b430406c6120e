package com.sydelix.account.weakaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvolix.gamejs.R;
import com.selvolix.gamejs.TestDevice;
import com.selvolix.gamejs.stubs.GameServer;
import com.sydelix.account.activity.RalnevanActivity;
import com.sydelix.account.utils.AccountUtility;
import com.sydelix.account.utils.GlobalVAR;
import com.sydelix.packageapp.TicketActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: the weak-account web login and its ngcore:/// commands. */
@RunWith(RobolectricTestRunner.class)
public class WeakAccountActivityTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.prepare();
    }

    private static WebViewClient client(Activity a) {
        // The activity installs its WebViewClient on webview1. The shadow returns that client, so
        // the test can call shouldOverrideUrlLoading just as the web view would.
        return shadowOf((WebView) a.findViewById(R.id.webview1)).getWebViewClient();
    }

    @Test
    public void loginPageLogsTheDeviceBackIn() throws Exception {
        // The first launch creates the account and its token file, and taking its started activity
        // waits for that login to finish.
        TestDevice.nextStarted(Robolectric.buildActivity(RalnevanActivity.class).setup().get());
        // Without the token file, the next launch gets the login view for this known device.
        new File(Environment.getExternalStorageDirectory() + GlobalVAR.TOKEN_PATH + GlobalVAR.TOKEN_FILE).delete();
        RalnevanActivity launcher = Robolectric.buildActivity(RalnevanActivity.class).setup().get();
        Intent view = TestDevice.nextStarted(launcher);
        WeakAccountActivity weak = Robolectric.buildActivity(WeakAccountActivity.class, view).setup().get();
        WebView webView = (WebView) weak.findViewById(R.id.webview1);
        String page = shadowOf(webView).getLastLoadedUrl();
        assertEquals("http://" + GlobalVAR.cookieDomain + "/_weak_login", page);

        // the page, as the web view gets it with its cookies; the player taps its login link
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        // Copying the Cookie header makes this request the same one the web view would send.
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(page));
        String html;
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes the whole stream a single token, so next() returns the full
            // page.
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        Matcher link = Pattern.compile("href=\"(ngcore:///onLoginSuccessed[^\"]*)\"").matcher(html);
        assertTrue(html, link.find());
        // The page HTML-escapes & in the href, so it is turned back as a browser would before
        // following the link. A true return means the activity handled the URL itself.
        assertTrue(client(weak).shouldOverrideUrlLoading(webView, link.group(1).replace("&amp;", "&")));

        ShadowActivity sw = shadowOf(weak);
        assertTrue(weak.isFinishing());
        assertEquals(Activity.RESULT_OK, sw.getResultCode());
        assertEquals("onLoginSuccessed", sw.getResultIntent().getStringExtra("commandType"));
        // Robolectric does not hand results back on its own. receiveResult passes the weak
        // activity's result to the launcher as if the start intent had returned.
        shadowOf(launcher).receiveResult(view, sw.getResultCode(), sw.getResultIntent());
        assertEquals(TicketActivity.class.getName(), TestDevice.nextStarted(launcher).getComponent().getClassName());
        // The launcher stores the token that came back in the result's token extra.
        assertEquals(sw.getResultIntent().getStringExtra("token"), AccountUtility.getToken());
        assertEquals(GameServer.userByToken(AccountUtility.getToken()).id, AccountUtility.getUserId(launcher));
    }

    @Test
    public void ngcoreCommands() throws Exception {
        // No launcher runs in this test, so GlobalVAR is initialised here before the cookie domain
        // is used.
        GlobalVAR.init(org.robolectric.RuntimeEnvironment.getApplication());
        Intent start = new Intent().putExtra("view_url", "/_weak_login").putExtra("btn_url", "/_activate");
        WeakAccountActivity weak = Robolectric.buildActivity(WeakAccountActivity.class, start).setup().get();
        WebView webView = (WebView) weak.findViewById(R.id.webview1);
        View layBtn = weak.findViewById(R.id.lay_btn);
        // A btn_url extra shows the button bar, and button1 loads that path under the cookie
        // domain.
        assertEquals(View.VISIBLE, layBtn.getVisibility());
        weak.findViewById(R.id.button1).performClick();
        assertEquals("http://" + GlobalVAR.cookieDomain + "/_activate", shadowOf(webView).getLastLoadedUrl());

        assertTrue(client(weak).shouldOverrideUrlLoading(webView, "ngcore:///hideButton"));
        assertEquals(View.GONE, layBtn.getVisibility());
        // The out command URL-decodes its url parameter and opens it in an outside ACTION_VIEW
        // activity.
        assertTrue(client(weak).shouldOverrideUrlLoading(webView, "ngcore:///out?url=http%3A%2F%2Fhelp.example%2Fa"));
        Intent out = shadowOf(weak).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://help.example/a", out.getDataString());
        // An ordinary http URL returns false, so the web view loads it itself.
        assertEquals(false, client(weak).shouldOverrideUrlLoading(webView, "http://" + GlobalVAR.cookieDomain + "/next"));

        // The query parameters of activeCodeSuccessed are URL-decoded and copied into the result
        // intent's extras.
        assertTrue(client(weak).shouldOverrideUrlLoading(webView,
                "ngcore:///activeCodeSuccessed?strong_channel=nine_one&naked_flag=1&redirect_url=http%3A%2F%2Fralnevan.cn%2Fr"));
        ShadowActivity sw = shadowOf(weak);
        assertTrue(weak.isFinishing());
        assertEquals(Activity.RESULT_OK, sw.getResultCode());
        assertEquals("activeCodeSuccessed", sw.getResultIntent().getStringExtra("commandType"));
        assertEquals("nine_one", sw.getResultIntent().getStringExtra("strong_channel"));
        assertEquals("http://ralnevan.cn/r", sw.getResultIntent().getStringExtra("redirect_url"));

        // The first instance has already finished, so a new one is built to check that closeApp
        // finishes with RESULT_CANCELED.
        WeakAccountActivity closing = Robolectric.buildActivity(WeakAccountActivity.class, start).setup().get();
        assertTrue(client(closing).shouldOverrideUrlLoading(webView, "ngcore:///closeApp"));
        assertTrue(closing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closing).getResultCode());
    }
}
