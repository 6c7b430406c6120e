package com.selvolix.gamejs.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the update server (not project code) that SDKHelper asks at GlobalVAR.autoUpdateCheckUrl
 * (app-common.ralnevan.cn and app-common.ralnevan.tw, /_chk_app_update?affcode=..&version=..), and that serves the
 * release's package to DownloaderThread. It holds one release per affcode (version, note, forced flag, the package's
 * bytes). A check from a lower version of that affcode gets
 * {"update":1,"force_flag":0|1,"update_infor":{"release_note","version","dl_url","md5"}} with the package's real MD5;
 * any other check gets {"update":0,"force_flag":0}. The package is served whole, or the part a "Range: bytes=a-b"
 * header asks for (206). It keeps the checks and the Range headers it was sent.
 */
public final class UpdateServer {
    public static final String[] HOSTS = {"http://app-common.ralnevan.cn", "http://app-common.ralnevan.tw"};
    /** affcode -> {version, release note, "1" if forced, download path} */
    private static final Map<String, String[]> releases = new HashMap<String, String[]>();
    /** download path -> the package's bytes */
    private static final Map<String, byte[]> packages = new HashMap<String, byte[]>();
    private static final List<Map<String, String>> checks = new ArrayList<Map<String, String>>();
    private static final List<String> ranges = new ArrayList<String>();
    private static int dropAfter = -1;
    private static boolean damaged;

    private UpdateServer() {
    }

    private static boolean started;

    /** Also starts the push stand-in. The state starts as reset() leaves it; later calls keep it. */
    static synchronized void start() throws IOException {
        PushServer.start();
        if (started) {
            return;
        }
        started = true;
        reset();
        for (String host : HOSTS) {
            StubServers.handle(host + "/_chk_app_update", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    check(ex);
                }
            });
        }
    }

    /** The program's own channel (res/xml ralnevan_market, affcode 1000) has version 1.1 out; nothing else is held. */
    public static synchronized void reset() throws IOException {
        releases.clear();
        packages.clear();
        checks.clear();
        ranges.clear();
        dropAfter = -1;
        damaged = false;
        release("1000", "1.1", "Version 1.1: new events and faster loading.", false);
    }

    /** Publishes version for affcode, with a package of its own (64 KB). */
    public static synchronized void release(String affcode, String version, String note, boolean forced) throws IOException {
        byte[] apk = new byte[64 * 1024];
        new Random((affcode + version).hashCode()).nextBytes(apk);
        String path = "/dl/" + affcode + "/Security-" + version + ".apk";
        releases.put(affcode, new String[] {version, note, forced ? "1" : "0", path});
        packages.put(path, apk);
        for (String host : HOSTS) {
            StubServers.handle(host + path, new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    download(ex);
                }
            });
        }
    }

    /** The package that was sent for path, as the server holds it. */
    public static synchronized byte[] packageBytes(String path) {
        return packages.get(path);
    }

    /** From now on, one byte of every package sent differs from the package whose MD5 the checks give. */
    public static synchronized void damage() {
        damaged = true;
    }

    /** The next ranged package answer breaks off (the connection drops) after n bytes. */
    public static synchronized void dropAfter(int n) {
        dropAfter = n;
    }

    public static synchronized List<Map<String, String>> checks() {
        return new ArrayList<Map<String, String>>(checks);
    }

    /** The Range header of each package request, "" where it had none. */
    public static synchronized List<String> ranges() {
        return new ArrayList<String>(ranges);
    }

    private static void check(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServers.params(ex);
        String[] release;
        synchronized (UpdateServer.class) {
            checks.add(p);
            release = releases.get(p.get("affcode"));
        }
        String answer = "{\"update\":0,\"force_flag\":0}";
        if (release != null && p.get("version") != null && newer(release[0], p.get("version"))) {
            String url = "http://" + ex.getRequestHeaders().getFirst("Host") + release[3];
            answer = "{\"update\":1,\"force_flag\":" + release[2] + ",\"update_infor\":{\"release_note\":\""
                    + release[1] + "\",\"version\":\"" + release[0] + "\",\"dl_url\":\"" + url + "\",\"md5\":\""
                    + md5(packageBytes(release[3])) + "\"}}";
        }
        StubServers.reply(ex, 200, "application/json", answer);
    }

    private static void download(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        byte[] apk;
        int drop;
        synchronized (UpdateServer.class) {
            ranges.add(range == null ? "" : range);
            apk = packages.get(ex.getRequestURI().getPath()).clone();
            if (damaged) {
                apk[apk.length / 2] ^= 1;
            }
            drop = range == null ? -1 : dropAfter;
            if (range != null) {
                dropAfter = -1;
            }
        }
        if (range == null || !range.startsWith("bytes=")) {
            StubServers.reply(ex, 200, "application/vnd.android.package-archive", apk);
            return;
        }
        String[] ab = range.substring("bytes=".length()).split("-", -1);
        int from = Integer.parseInt(ab[0].trim());
        int to = ab[1].trim().isEmpty() ? apk.length - 1 : Math.min(Integer.parseInt(ab[1].trim()), apk.length - 1);
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
            StubServers.reply(ex, 416, "text/plain", "");
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
        byte[] part = Arrays.copyOfRange(apk, from, to + 1);
        if (drop < 0) {
            StubServers.reply(ex, 206, "application/vnd.android.package-archive", part);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(206, 0);
        OutputStream out = ex.getResponseBody();
        out.write(part, 0, Math.min(drop, part.length));
        out.flush();
        throw new IOException("connection dropped after " + drop + " bytes");
    }

    /** Whether dotted version a is above b (1.10 > 1.9). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    public static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
