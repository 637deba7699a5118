/*
 * Thin cursor over a StAX XMLStreamReader used by the migration parsers. It is created from a
 * string, bytes or a stream with external entities and DTD support switched off. Callers advance
 * it with next or nextElement and query the current event for element names, attributes and text.
 * Read failures are rethrown as MigrationMetadataParserException carrying the current position,
 * while next passes XMLStreamException through to the caller.
 */
package com.avast.bc.legacy.importing.metadata.impl.parser.reader;

import com.avast.bc.legacy.importing.metadata.impl.parser.MigrationMetadataParserException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TokenReader {

    private static final Logger LOGGER = LoggerFactory.getLogger(TokenReader.class);

    private final XMLStreamReader xmlReader;

    public static TokenReader of(String input) throws XMLStreamException {
        // The string is passed to the XML parser as characters, so no byte encoding is involved.
        return new TokenReader(xmlReader(new StringReader(input)));
    }

    public static TokenReader of(byte[] input) throws XMLStreamException {
        InputStream stream = new ByteArrayInputStream(input);
        // Bytes are read as a stream, so the parser detects their encoding from the XML
        // declaration or content, unlike the string overload.
        return of(stream);
    }

    public static TokenReader of(InputStream input) throws XMLStreamException {
        return new TokenReader(xmlReader(input));
    }

    private static XMLStreamReader xmlReader(InputStream input) throws XMLStreamException {
        XMLInputFactory factory = XMLInputFactory.newInstance();

        // disable external entities and DTDs
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);

        return factory.createXMLStreamReader(input);
    }

    private static XMLStreamReader xmlReader(Reader input) throws XMLStreamException {
        XMLInputFactory factory = XMLInputFactory.newInstance();

        // disable external entities and DTDs
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);

        return factory.createXMLStreamReader(input);
    }

    private TokenReader(XMLStreamReader xmlReader) {
        this.xmlReader = xmlReader;
    }

    public void next() throws XMLStreamException {
        int type;

        do {
            // Character data, including whitespace between elements, and comments are skipped, so
            // the cursor stops on start or end elements or on other event kinds such as processing
            // instructions or the document end.
            type = xmlReader.next();
        } while ((type == XMLStreamConstants.CHARACTERS || type == XMLStreamConstants.COMMENT));
    }

    /**
     * Moves to the next start or end element.
     */
    void nextElement() throws MigrationMetadataParserException {
        try {
            // nextTag also skips whitespace, comments and processing instructions but fails on
            // non-whitespace text; that failure is wrapped with the current position.
            xmlReader.nextTag();
        } catch (XMLStreamException exc) {
            LOGGER.error("An error occurred during parsing migration metadata.", exc);
            throw new MigrationMetadataParserException(exc, context());
        }
    }

    public void checkElementStart(String name) throws MigrationMetadataParserException {
        if (!isElementStart(name)) {
            throw new MigrationMetadataParserException("Element name expected.", context());
        }
    }

    private String eventType() {
        int type = xmlReader.getEventType();

        switch (type) {
            case XMLStreamReader.START_ELEMENT:
                return "Start element";

            case XMLStreamReader.END_ELEMENT:
                return "End element";

            default:
                return "Nevim";
        }
    }

    public boolean isElementStart(String name) {
        // Only the local name is compared, so a namespace prefix does not matter, and any event
        // other than a start element gives false.
        if (!xmlReader.isStartElement()) {
            return false;
        }

        String elementName = xmlReader.getLocalName();
        return elementName.equals(name);
    }

    public String getName() {
        return xmlReader.getLocalName();
    }

    public Map<String, String> getAttributes() {
        Map<String, String> result = new HashMap<>();

        int count = xmlReader.getAttributeCount();

        for (int i = 0; i < count; i++) {
            String name = xmlReader.getAttributeLocalName(i);
            String value = xmlReader.getAttributeValue(i);

            // Attributes are keyed by local name, so two attributes that share it in different
            // namespaces collapse to the one read last.
            result.put(name, value);
        }

        return result;
    }

    public boolean hasAttribute(String name) {
        String value = xmlReader.getAttributeValue("", name);
        return value != null;
    }

    public void checkElementEnd(String name) throws MigrationMetadataParserException {
        if (!isElementEnd(name)) {
            throw new MigrationMetadataParserException("Element name expected.", context());
        }
    }

    public boolean isElementEnd(String name) {
        if (!xmlReader.isEndElement()) {
            return false;
        }

        String elementName = xmlReader.getLocalName();
        return elementName.equals(name);
    }

    public String getAttribute(String name) {
        return xmlReader.getAttributeValue("", name);
    }

    public String getCheckedAttribute(String name) throws MigrationMetadataParserException {
        if (!hasAttribute(name)) {
            throw new MigrationMetadataParserException("An attribute '" + name + "' expected on line " + context().lineNumber(), context());
        }

        return getAttribute(name);
    }

    public String getText() throws MigrationMetadataParserException {
        try {
            // Must be called on a start element. It reads the text-only content up to the matching
            // end element and leaves the cursor there, failing if a child element is found.
            return xmlReader.getElementText();
        } catch (XMLStreamException exc) {
            LOGGER.error("An error occurred during parsing migration metadata.", exc);
            throw new MigrationMetadataParserException(exc, context());
        }
    }

    private int lineNumber() {
        return xmlReader.getLocation().getLineNumber();
    }

    private int columnNumber() {
        return xmlReader.getLocation().getColumnNumber();
    }

    public ParsingContext context() {
        // A new context is built from the current location on every call, so it records where the
        // cursor is now and does not follow later moves.
        return new ParsingContext(lineNumber(), columnNumber());
    }
}
