package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes the SoapObject in bodyOut as the body element (each
 * property a child element holding its text, unqualified) and reads the answer's body element into a SoapObject in
 * bodyIn (child elements with children become nested SoapObjects, the others their text).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws IOException {
        write(xml, (SoapObject) bodyOut);
    }

    private static void write(XmlSerializer xml, SoapObject object) throws IOException {
        xml.setPrefix("n0", object.namespace);
        xml.startTag(object.namespace, object.name);
        for (int i = 0; i < object.names.size(); i++) {
            Object value = object.values.get(i);
            if (value instanceof SoapObject) {
                write(xml, (SoapObject) value);
                continue;
            }
            xml.startTag("", object.names.get(i));
            if (value != null) {
                xml.text(value.toString());
            }
            xml.endTag("", object.names.get(i));
        }
        xml.endTag(object.namespace, object.name);
    }

    @Override
    protected void parseBody(XmlPullParser xml) throws IOException, XmlPullParserException {
        bodyIn = read(xml);
    }

    /** Reads the element the parser is on, up to its end tag; returns its text when it has no child element. */
    private static Object read(XmlPullParser xml) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(xml.getNamespace(), xml.getName());
        StringBuilder text = new StringBuilder();
        boolean children = false;
        for (int event = xml.next(); event != XmlPullParser.END_TAG; event = xml.next()) {
            if (event == XmlPullParser.START_TAG) {
                children = true;
                String name = xml.getName();
                object.addProperty(name, read(xml));
            } else if (event == XmlPullParser.TEXT) {
                text.append(xml.getText());
            }
        }
        return children ? object : text.toString();
    }
}
