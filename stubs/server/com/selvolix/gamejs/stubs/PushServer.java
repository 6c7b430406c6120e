package com.selvolix.gamejs.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the push polling server (not project code) that PushService polls at GlobalVAR.pushServer
 * (poll.ralnevan.cn and push-dev.example, /_push_polling?active=..&app_id=..&sp_login=..&type=ngcore). It holds
 * messages per app id, each for one login (the SP_LOGIN cookie's value) or for every login, and answers a poll with
 * the messages that login has not had yet and the interval it sets (seconds; -1 stops the service):
 * {"timeout":600,"msglist":"[{\"msg\":\"<message json>\"},...]"}. It keeps the polls it was sent.
 */
public final class PushServer {
    public static final String[] URLS = {"http://poll.ralnevan.cn/_push_polling", "http://push-dev.example/_push_polling"};
    /** {app id, login or null for every login, message json} */
    private static final List<String[]> messages = new ArrayList<String[]>();
    /** "<message index> <login>" of each message handed out */
    private static final Set<String> delivered = new HashSet<String>();
    private static final List<Map<String, String>> polls = new ArrayList<Map<String, String>>();
    private static final List<Integer> timeouts = new ArrayList<Integer>();

    private PushServer() {
    }

    private static boolean started;

    /** At first it holds one message for every login of the program's app id (strings_update, _appidKey). */
    static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        started = true;
        send("10001", null, "{\"message\":\"Your daily bonus is waiting in the game.\"}");
        for (String url : URLS) {
            StubServers.handle(url, new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    poll(ex);
                }
            });
        }
    }

    /** Holds no message and no poll. */
    public static synchronized void reset() {
        messages.clear();
        delivered.clear();
        polls.clear();
        timeouts.clear();
    }

    /** Holds message (a JSON object) for login (null: every login) of app id. */
    public static synchronized void send(String appId, String login, String message) {
        messages.add(new String[] {appId, login, message});
    }

    /** The next polls are answered with these timeouts, in turn (600 once they run out). */
    public static synchronized void answerTimeouts(Integer... seconds) {
        timeouts.clear();
        timeouts.addAll(Arrays.asList(seconds));
    }

    /** Each poll's parameters, with "at": the time it came (ms). */
    public static synchronized List<Map<String, String>> polls() {
        return new ArrayList<Map<String, String>>(polls);
    }

    private static void poll(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServers.params(ex);
        p.put("at", String.valueOf(System.currentTimeMillis()));
        String login = p.get("sp_login");
        if (login == null || login.isEmpty() || p.get("app_id") == null) {
            StubServers.reply(ex, 403, "text/plain", "no login");
            return;
        }
        StringBuilder list = new StringBuilder();
        int timeout;
        synchronized (PushServer.class) {
            polls.add(p);
            for (int i = 0; i < messages.size(); i++) {
                String[] m = messages.get(i);
                if (m[0].equals(p.get("app_id")) && (m[1] == null || m[1].equals(login)) && delivered.add(i + " " + login)) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"msg\":").append(quote(m[2])).append('}');
                }
            }
            timeout = timeouts.isEmpty() ? 600 : timeouts.remove(0);
        }
        String answer = "{\"timeout\":" + timeout + ",\"msglist\":" + quote("[" + list + "]") + "}";
        StubServers.reply(ex, 200, "application/json", answer);
    }

    /** s as a JSON string. */
    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
