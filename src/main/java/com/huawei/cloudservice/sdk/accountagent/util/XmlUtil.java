/*
 * Small helpers that create an XML pull parser over a byte array and a serializer writing to a
 * stream, both in UTF-8, and that emit a simple text element.
 */
package com.huawei.cloudservice.sdk.accountagent.util;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlUtil
{
    public static XmlPullParser createXmlParser(byte[] xmlData)
            throws XmlPullParserException
    {
        XmlPullParser mXmlPullParser = null;
        XmlPullParserFactory mXmlPullParserFactory = XmlPullParserFactory.newInstance();
        mXmlPullParser = mXmlPullParserFactory.newPullParser();
        // The input is decoded as UTF-8, whatever encoding the XML declaration names.
        mXmlPullParser.setInput(new ByteArrayInputStream(xmlData), "UTF-8");
        return mXmlPullParser;
    }

    public static XmlSerializer createXmlSerializer(OutputStream os)
            throws IllegalArgumentException, IllegalStateException, IOException
    {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(os, "UTF-8");
        return serializer;
    }

    public static void writeTextTag(XmlSerializer serializer, String tag, String content)
            throws IllegalArgumentException, IllegalStateException, IOException
    {
        // Skips silently when any argument is null. Otherwise it writes <tag>content</tag> with no
        // namespace, and the serializer escapes the text.
        if ((content != null) && (serializer != null) && (tag != null))
            serializer.startTag(null, tag).text(content).endTag(null, tag);
    }
}
