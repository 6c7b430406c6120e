package com.selvolix.gamejs.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the telecom order-relation SOAP 1.1 service (not project code) that OrderRelation.oderRelation calls.
 * The real address, namespace and method come from the hidden native library, so this one answers at its own URL
 * for any namespace and method. It reads the request's "api" (the SDK-encrypted IdToken request), has the credential
 * stand-in decrypt it and name the token's order code, app and charging item, and answers from the orders it holds:
 * resultCode 0 with type, transId and endTime; 1013 for a token it can't read; 1012 when it holds no such order.
 * It holds none (unpaid) until a test adds one.
 */
public final class OrderRelationServer {
    public static final String URL = "http://iap.store.example:8080/services/OrderRelation";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final Pattern ID_TOKEN = Pattern.compile("<IdToken>(.*?)</IdToken>");
    /** appID/chargingID/orderCode -> {type, transId, endTime} */
    private static final Map<String, String[]> orders = new HashMap<String, String[]>();

    private OrderRelationServer() {
    }

    static void start() throws IOException {
        StubServers.handle(URL, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Element method;
                try {
                    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                    f.setNamespaceAware(true);
                    Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(StubServers.body(ex)));
                    method = firstElement(doc.getElementsByTagNameNS(ENV, "Body").item(0));
                } catch (Exception e) {
                    StubServers.reply(ex, 400, "text/plain", "not a SOAP 1.1 envelope: " + e);
                    return;
                }
                Node api = method.getElementsByTagName("api").item(0);
                String plain = api == null ? null : CredentialServer.decrypt(api.getTextContent());
                Matcher m = ID_TOKEN.matcher(plain == null ? "" : plain);
                String[] token = m.find() ? CredentialServer.token(m.group(1)) : null;
                String[] order;
                synchronized (OrderRelationServer.class) {
                    order = token == null ? null : orders.get(token[1] + "/" + token[2] + "/" + token[0]);
                }
                String result = token == null ? "<resultCode>1013</resultCode>" : order == null
                        ? "<resultCode>1012</resultCode>"
                        : "<resultCode>0</resultCode><type>" + order[0] + "</type><transId>" + order[1]
                                + "</transId><endTime>" + order[2] + "</endTime>";
                StubServers.reply(ex, 200, "text/xml;charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                        + "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><ns:" + method.getLocalName()
                        + "Response xmlns:ns=\"" + method.getNamespaceURI() + "\">" + result + "</ns:"
                        + method.getLocalName() + "Response></soap:Body></soap:Envelope>");
            }
        });
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); ; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
    }

    /** A test's own call: the app's charging item has an order relation under that order code. */
    public static synchronized void addOrder(String orderCode, String appID, String chargingID, int type,
            String transId, String endTime) {
        orders.put(appID + "/" + chargingID + "/" + orderCode, new String[] {String.valueOf(type), transId, endTime});
    }

    public static synchronized void reset() {
        orders.clear();
    }
}
