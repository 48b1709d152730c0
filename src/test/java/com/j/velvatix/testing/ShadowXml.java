package com.j.velvatix.testing;

import android.util.Xml;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.XMLReader;

/**
 * The host's part: Robolectric has no native Expat behind android.util.Xml.parse, so the JVM's
 * namespace-aware SAX reader stands in for it.
 */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    protected static XMLReader newXMLReader() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newSAXParser().getXMLReader();
    }
}
