/*
 * Reads a migration metadata XML stream and hands it to the console-specific parser chosen by the
 * root element, Adnm or Sbc. Both listeners are set beforehand through the setters. Errors raised
 * while opening the stream or reaching the root element, and an unrecognised root, are reported to
 * both listeners, because at that point the console the input belongs to is not known.
 */
package com.avast.bc.legacy.importing.metadata.impl.parser;

import com.avast.bc.legacy.importing.metadata.impl.parser.reader.AbstractConsoleMigrationMetadataParser;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.ParsingContext;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.TokenReader;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.adnm.AdnmConsoleMigrationMetadataParser;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.sbc.SbcConsoleMigrationMetadataParser;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.io.InputStream;

import javax.xml.stream.XMLStreamException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MigrationMetadataParser {

    private static final Logger LOGGER = LoggerFactory.getLogger(MigrationMetadataParser.class);

    private AdnmMetadataParserListener adnmListener;
    private SbcMetadataParserListener sbcListener;

    public void setSbcListener(SbcMetadataParserListener listener) {
        ArgumentAssertion.mustNotBeNull(listener, "SBC migration metadata parser listener");

        this.sbcListener = listener;
    }

    public void setAdnmListener(AdnmMetadataParserListener listener) {
        ArgumentAssertion.mustNotBeNull(listener, "ADNM migration metadata parser listener");

        this.adnmListener = listener;
    }

    /**
     * Both listeners must be set before parsing, because the error paths below call onError on
     * each of them.
     */
    public void parse(InputStream input) {
        try {
            TokenReader tokenReader = TokenReader.of(input);

            // The reader starts before the document, so it must advance to the root element before
            // reader() can inspect its name.
            tokenReader.next(); // move to the root element

            AbstractConsoleMigrationMetadataParser reader = reader(tokenReader);

            // A null reader means the root element was neither Adnm nor Sbc, and that error has
            // already been reported.
            if (reader != null) {
                reader.parse();
            }

        } catch (XMLStreamException exc) {
            LOGGER.error("An error occurred during parsing migration metadata.", exc);

            // The failure happens before or at the root element, so no position is known and
            // NO_CONTEXT is passed.
            adnmListener.onError(ParsingContext.NO_CONTEXT, ErrorReason.XML_ERROR, exc.getMessage());
            sbcListener.onError(ParsingContext.NO_CONTEXT, ErrorReason.XML_ERROR, exc.getMessage());
        }
    }

    private AbstractConsoleMigrationMetadataParser reader(TokenReader reader) {
        if (reader.isElementStart("Adnm")) {
            return adnmReader(reader);
        }

        if (reader.isElementStart("Sbc")) {
            return sbcReader(reader);
        }

        adnmListener.onError(reader.context(), ErrorReason.ELEMENT_START_NOT_FOUND, "Adnm");
        sbcListener.onError(reader.context(), ErrorReason.ELEMENT_START_NOT_FOUND, "Sbc");
        return null;
    }

    private AbstractConsoleMigrationMetadataParser adnmReader(TokenReader reader) {
        return new AdnmConsoleMigrationMetadataParser(reader, adnmListener);
    }

    private AbstractConsoleMigrationMetadataParser sbcReader(TokenReader reader) {
        return new SbcConsoleMigrationMetadataParser(reader, sbcListener);
    }
}
