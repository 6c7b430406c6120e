/*
 * Starts the game host, which starts PushService, and checks how polled push messages are
 * delivered and how the polling interval is set. The stub PushServer queues messages per login
 * cookie and records each poll's query and time. A message is logged into the game while the game
 * is in front, or posted as a notification that opens the launcher once the game is paused. Each
 * poll's answer sets the delay before the next poll, and -1 stops the service.
 */
package com.sydelix.androidpn.polling;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.webkit.CookieManager;

import com.selvolix.gamejs.activity.GameJSActivity;
import com.selvolix.gamejs.stubs.PushServer;
import com.selvolix.gamejs.stubs.StubServers;
import com.selvolix.gamejs.tools.Services;
import com.sydelix.account.activity.RalnevanActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: the game host starts PushService, which polls the push server and hands each message on. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    @Before
    public void setUp() throws Exception {
        StubServers.startAll();
        PushServer.reset();
        // the sign-in left its login cookie for the cookie domain
        CookieManager.getInstance().setCookie("http://ralnevan.cn/", "SP_LOGIN=login-42; Domain=ralnevan.cn; Path=/");
    }

    @Test
    public void polledMessagesReachTheGameInFrontElseTheNotificationBar() throws Exception {
        // Messages are queued per login cookie. Only those for login-42, the cookie set in setUp,
        // should reach this device.
        PushServer.send("10001", "login-42", "{\"message\":\"The arena opens at eight.\"}");
        PushServer.send("10001", "login-42", "{\"message\":\"Your castle is under attack!\"}");
        PushServer.send("10001", "login-7", "{\"message\":\"for another player\"}");
        ActivityController<GameJSActivity> game = Services.startGame();

        Services.waitFor("the first message in the game", 20, () -> gameEvents().contains("message=The arena opens at eight."));
        // The first poll sends active=1, the app id, the sp_login value taken from the login
        // cookie, and the type.
        Map<String, String> poll = PushServer.polls().get(0);
        assertEquals("1", poll.get("active"));
        assertEquals("10001", poll.get("app_id"));
        assertEquals("login-42", poll.get("sp_login"));
        assertEquals("ngcore", poll.get("type"));

        game.pause(); // the next message, 5 s later, finds the game in the background
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Services.waitFor("the second message in the notification bar", 10, () -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Your castle is under attack!", shadowOf(n).getContentText().toString());
        // Tapping the notification opens the launcher, not the game activity.
        assertEquals(RalnevanActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertFalse(gameEvents().contains("another player"));
    }

    @Test
    public void pollsFollowTheServersTimeoutUntilMinusOneStopsTheService() throws Exception {
        // The first answer asks for a 1 s wait; the second answers -1.
        PushServer.answerTimeouts(1, -1);
        Services.startGame();
        Services.waitFor("two polls", 30, () -> PushServer.polls().size() == 2);
        List<Map<String, String>> polls = PushServer.polls();
        long gap = Long.parseLong(polls.get(1).get("at")) - Long.parseLong(polls.get(0).get("at"));
        // A 1 s request gives a gap of about 10 s, so requests shorter than 10 s are raised to it.
        // The window allows for timing slack.
        assertTrue("1 s asked, 10 s at least: " + gap, gap >= 9500 && gap < 13000); // not the 600 s default
        // isAvailable is a static flag that turns false once the service has stopped.
        Services.waitFor("the service to stop", 5, () -> !PushService.isAvailable);
    }

    /**
     * Joins every JSWebViewAdapter log line, so a single contains check sees any message the game
     * received.
     */
    private static String gameEvents() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JSWebViewAdapter")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }
}
