package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is served by no registry): the SOAP 1.1 envelope around bodyOut
 * (sent) and bodyIn (received), with only the members that OrderRelation uses. Subclasses write and read the body.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public Object bodyIn;
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void write(XmlSerializer xml) throws IOException {
        xml.setPrefix("v", ENV);
        xml.startTag(ENV, "Envelope");
        xml.startTag(ENV, "Body");
        writeBody(xml);
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
    }

    /** Reads an envelope: an optional Header (skipped), then the Body's first element. */
    public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
        xml.nextTag();
        xml.require(XmlPullParser.START_TAG, ENV, "Envelope");
        xml.nextTag();
        if ("Header".equals(xml.getName())) {
            skip(xml);
            xml.nextTag();
        }
        xml.require(XmlPullParser.START_TAG, ENV, "Body");
        xml.nextTag();
        parseBody(xml);
    }

    protected void writeBody(XmlSerializer xml) throws IOException {
    }

    protected void parseBody(XmlPullParser xml) throws IOException, XmlPullParserException {
        skip(xml);
    }

    protected static void skip(XmlPullParser xml) throws IOException, XmlPullParserException {
        for (int depth = 1; depth > 0; ) {
            int event = xml.next();
            depth += event == XmlPullParser.START_TAG ? 1 : event == XmlPullParser.END_TAG ? -1 : 0;
        }
    }
}
