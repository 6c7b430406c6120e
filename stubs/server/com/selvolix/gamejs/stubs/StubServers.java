package com.selvolix.gamejs.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in servers (not project code): every host the code calls resolves to 127.0.0.1 (stubs/hosts), and one
 * HTTP or HTTPS server per port answers there, dispatching on the Host header and the path to the handler that a
 * stand-in registered. An https port uses the self-signed certificate in stubs/certs, which the test JVM trusts.
 */
public final class StubServers {
    private static final Map<Integer, HttpServer> servers = new HashMap<Integer, HttpServer>();
    private static final Map<String, HttpHandler> routes = new LinkedHashMap<String, HttpHandler>();
    private static final Map<HttpExchange, byte[]> bodies = Collections.synchronizedMap(new WeakHashMap<HttpExchange, byte[]>());

    private StubServers() {
    }

    /** Starts every stand-in server of the project (each later stand-in registers itself here). */
    public static synchronized void startAll() throws IOException {
        CredentialServer.start();
        TrackingServer.start();
        TradeServerStub.register();
        ChannelServer.start();
        GameServer.start();
        YeepayGateway.start();
        UpdateServer.start();
    }

    /** Answers requests to url's host, port and path (no query) with handler. */
    public static synchronized void handle(String url, HttpHandler handler) throws IOException {
        URI uri = URI.create(url);
        boolean https = "https".equals(uri.getScheme());
        int port = uri.getPort() != -1 ? uri.getPort() : (https ? 443 : 80);
        routes.put(uri.getHost() + ":" + port + uri.getPath(), handler);
        if (servers.containsKey(port)) {
            return;
        }
        HttpServer server;
        if (https) {
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server = s;
        } else {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        }
        final int p = port;
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String host = ex.getRequestHeaders().getFirst("Host");
                host = host == null ? "" : host.replaceFirst(":\\d+$", "");
                HttpHandler h;
                synchronized (StubServers.class) {
                    h = routes.get(host + ":" + p + ex.getRequestURI().getPath());
                }
                if (h == null) {
                    reply(ex, 404, "text/plain", "no stand-in for " + host + ex.getRequestURI().getPath());
                } else {
                    try {
                        h.handle(ex);
                    } catch (RuntimeException e) {
                        reply(ex, 500, "text/plain", String.valueOf(e));
                    }
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        servers.put(port, server);
    }

    private static SSLContext sslContext() throws IOException {
        try {
            KeyStore ks = KeyStore.getInstance("JKS");
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/certs/truststore.jks"));
            try {
                ks.load(in, pass);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The request's query and form parameters, URL-decoded (a later value wins). */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parse(new String(body(ex), StandardCharsets.UTF_8), p);
            }
        }
        return p;
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** The request body, read once and kept for later calls (per exchange: the JDK shares attributes per context). */
    public static byte[] body(HttpExchange ex) throws IOException {
        byte[] kept = bodies.get(ex);
        if (kept != null) {
            return kept;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        bodies.put(ex, out.toByteArray());
        return out.toByteArray();
    }

    public static void reply(HttpExchange ex, int status, String contentType, String body) throws IOException {
        reply(ex, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        // one request a connection: the JDK server can miss a request that comes on a kept-alive https connection
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
