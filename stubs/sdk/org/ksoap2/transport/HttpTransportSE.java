/*
 * Serializes the envelope, POSTs it, and parses the reply, or the error body from HTTP 400 up,
 * back into the same envelope.
 */
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stand-in for ksoap2's HttpTransportSE: POSTs the envelope to the URL as SOAP 1.1 (text/xml, SOAPAction header)
 * and parses the answer, a fault's included, into the envelope.
 */
public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(request, "UTF-8");
        xml.startDocument("UTF-8", null);
        envelope.write(xml);
        xml.endDocument();

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
        // Always text/xml, even for SOAP 1.2, where ksoap2 sends application/soap+xml.
        conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        OutputStream out = conn.getOutputStream();
        out.write(request.toByteArray());
        out.close();
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            envelope.parse(parser);
        } finally {
            in.close();
        }
    }
}
