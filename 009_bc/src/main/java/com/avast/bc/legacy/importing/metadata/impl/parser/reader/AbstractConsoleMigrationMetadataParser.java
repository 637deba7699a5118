package com.avast.bc.legacy.importing.metadata.impl.parser.reader;

import com.avast.bc.legacy.importing.metadata.impl.parser.ErrorReason;
import com.avast.bc.legacy.importing.metadata.impl.parser.MigrationMetadataParserException;
import com.avast.bc.legacy.importing.metadata.impl.parser.ParserListener;
import com.avast.bc.legacy.importing.metadata.impl.parser.ParsingMode;

import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for the console-specific metadata parsers: it owns a TokenReader and a listener and gives
 * subclasses helpers to move through the XML, read elements and attributes, and turn problems into
 * listener notifications. Recoverable problems go through notifyErrorHandler. There the listener's
 * returned ParsingMode decides between continuing, with the helper returning null, and stopping by
 * throwing ParsingAbortedException. XML stream errors in next always stop.
 */
public abstract class AbstractConsoleMigrationMetadataParser<T extends ParserListener> {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractConsoleMigrationMetadataParser.class);

    private final TokenReader reader;
    private final T listener;

    public AbstractConsoleMigrationMetadataParser(TokenReader reader, T listener) {
        this.reader = reader;
        this.listener = listener;
    }

    public abstract void parse();

    protected final T listener() {
        return this.listener;
    }

    /**
     * Reports the current element to the listener as unknown. The reader must be on a start or end
     * element because the name is read first, and an end element is reported with an empty
     * attribute map.
     */
    protected final void readUnknown() {
        String elementName = reader.getName();
        final Map<String, String> attributes;
        if (reader.isElementStart(elementName)) {
            attributes = reader.getAttributes();
        } else {
            attributes = new HashMap<>();
        }

        listener().onUnknown(context(), reader.getName(), attributes);
    }

    protected ParsingContext context() {
        return reader.context();
    }

    protected final void next() {
        try {
            reader.next();
        } catch (XMLStreamException exc) {
            notifyXmlInvalidError(exc);
            LOGGER.error("An error occurred during parsing migration metadata.", exc);

            // The listener is notified, but its returned mode is ignored, so a stream error always
            // aborts.
            throw new ParsingAbortedException();
        }
    }

    protected final void checkElementStart(String name) {
        try {
            reader.checkElementStart(name);
        } catch (MigrationMetadataParserException exc) {
            // Unless the listener returns STOP, the mismatch is only reported and the caller
            // continues on the current event.
            notifyErrorHandler(ErrorReason.ELEMENT_START_NOT_FOUND, name);
        }
    }

    protected final void checkElementEnd(String name) {
        try {
            reader.checkElementEnd(name);
        } catch (MigrationMetadataParserException exc) {
            notifyErrorHandler(ErrorReason.ELEMENT_END_NOT_FOUND, name);
        }
    }

    protected String getAttribute(String name) {
        return getAttribute(name, true);
    }

    protected String getAttribute(String name, boolean notifyIfMissing) {
        // With notifyIfMissing, a missing attribute is reported as ATTRIBUTE_NOT_FOUND and null is
        // returned if parsing continues. Without it, a missing attribute just yields null, as in
        // getOptionalAttribute.
        if (notifyIfMissing && (!reader.hasAttribute(name))) {
            notifyErrorHandler(ErrorReason.ATTRIBUTE_NOT_FOUND, name);
            return null;
        }

        return reader.getAttribute(name);
    }

    protected final Boolean getBooleanAttribute(String name) {
        String attribute = getAttribute(name);

        // missing attribute has already been reported
        if (attribute == null) {
            return null;
        }

        // Matching ignores case, so "TRUE" gives true; other text such as "yes" or "1" is reported
        // as ATTRIBUTE_FORMAT_INCORRECT and gives null.
        if (attribute.equalsIgnoreCase("true")) {
            return true;
        } else if (attribute.equalsIgnoreCase("false")) {
            return false;
        }

        notifyErrorHandler(ErrorReason.ATTRIBUTE_FORMAT_INCORRECT, name);
        return null;
    }


    protected final String getOptionalAttribute(String attributeName) {
        return reader.getAttribute(attributeName);
    }

    protected final String getText() {
        try {
            return reader.getText();
        } catch (MigrationMetadataParserException exc) {
            // Unreadable text is logged and reported as an XML error, and null is returned when
            // the listener lets parsing continue.
            LOGGER.error("Cannot read metadata.", exc);
            notifyErrorHandler(ErrorReason.XML_ERROR, exc.getMessage());
            return null;
        }
    }

    protected final boolean isElementStart(String name) {
        return reader.isElementStart(name);
    }

    protected final boolean isElementEnd(String name) {
        return reader.isElementEnd(name);
    }

    private void notifyErrorHandler(ErrorReason reason, String value) {
        ParsingMode mode = listener().onError(reader.context(), reason, value);

        if (mode == ParsingMode.STOP) {
            throw new ParsingAbortedException();
        }
    }

    private void notifyXmlInvalidError(XMLStreamException exc) {
        listener().onError(reader.context(), ErrorReason.XML_ERROR, exc.getMessage());
    }
}
