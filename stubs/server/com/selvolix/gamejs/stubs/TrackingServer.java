package com.selvolix.gamejs.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad-tracking servers that the ads library (com.ralnevan.android.ads, com.evdavex,
 * com.w3i) calls, not project code: one plain sink that records every request. A reporter's GET ping
 * gets 200 "OK"; a W3i tracking request (JSON) gets {"Status":"SUCCESS"} when it names its app or
 * action and identifies the device by at least one UDID, else 400 with the reason.
 */
public final class TrackingServer {
    private static final String[] PINGS = {
        "http://ads.tracker.example/conversion",                  // CCServerReporter
        "http://ads2.greystripe.com/AdBridgeServer/track.htm",    // GreyStripeReporter
        "http://a.jumptap.com/a/conversion",                      // JumptapReporter
        "http://control.kochava.com/v1/cpi/startup",              // KochavaReporter
        "http://ads.mdotm.com/ads/receiver.php",                  // MdotmUSDKReporter
        "http://d1.evdavex.com/redeem_android.php",               // EvdaVexSDK
        "http://conversion.lifestreet.example/track",             // LifeStreetConversionTracker
    };
    private static final String W3I = "https://api.northwind-apps.example/PublicServices/MobileTrackingApiRestV1.svc/";

    /** One request that reached the sink. */
    public static final class Hit {
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Hit(String host, String path, Map<String, String> params, String body) {
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    private static final List<Hit> hits = new CopyOnWriteArrayList<Hit>();

    private TrackingServer() {
    }

    static void start() throws IOException {
        HttpHandler ping = new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                record(ex);
                StubServers.reply(ex, 200, "text/plain", "OK");
            }
        };
        for (String url : PINGS) {
            StubServers.handle(url, ping);
        }
        HttpHandler w3i = new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Hit hit = record(ex);
                String problem = null;
                try {
                    JSONObject request = new JSONObject(hit.body);
                    JSONArray udids = request.optJSONArray("UDIDs");
                    if (!request.has("AppId") && !request.has("ActionId")) {
                        problem = "AppId or ActionId missing";
                    } else if (udids == null || udids.length() == 0) {
                        problem = "no UDIDs";
                    }
                } catch (Exception e) {
                    problem = "body is no JSON object";
                }
                JSONObject answer = new JSONObject();
                try {
                    answer.put("Status", problem == null ? "SUCCESS" : "FAILED");
                    if (problem != null) {
                        answer.put("Violations", new JSONArray().put(problem));
                    }
                } catch (Exception e) {
                    throw new IOException(e);
                }
                StubServers.reply(ex, problem == null ? 200 : 400, "application/json", answer.toString());
            }
        };
        for (String api : new String[] {"AppWasRun", "ActionTaken", "AppWasRunV2"}) {
            StubServers.handle(W3I + api + "/Put", w3i);
        }
    }

    private static Hit record(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        Map<String, String> params = "GET".equals(ex.getRequestMethod()) ? StubServers.params(ex) : null;
        // the body is read here, not through StubServers.body: the JDK keeps exchange attributes per context
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Hit hit = new Hit(host, ex.getRequestURI().getPath(), params, new String(body.toByteArray(), StandardCharsets.UTF_8));
        hits.add(hit);
        return hit;
    }

    /** The requests that reached host, oldest first. */
    public static List<Hit> hits(String host) {
        List<Hit> found = new ArrayList<Hit>();
        for (Hit hit : hits) {
            if (hit.host.equals(host)) {
                found.add(hit);
            }
        }
        return found;
    }

    public static void reset() {
        hits.clear();
    }
}
