/*
 * Jackson scalar deserializer that reads the current token as text and turns it from web id form
 * into a ByteString through IdUtil. ByteStringSerializer writes values in that same web id form.
 */
package com.avast.bc.common.jsonmapper;

import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;
import com.google.protobuf.ByteString;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deserializes {@link ByteString} from its web id string form.
 */
public class ByteStringDeserializer extends StdScalarDeserializer<ByteString> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ByteStringDeserializer.class);

    /**
     * Constructor.
     */
    public ByteStringDeserializer() {
        super(ByteString.class);
    }

    @Override
    public ByteString deserialize(final JsonParser jp, final DeserializationContext ctxt) throws IOException, JsonProcessingException {

        // Jackson's getValueAsString returns null for tokens it cannot express as text, and that
        // null is handed to IdUtil unchanged.
        String stringValue = jp.getValueAsString();
        ByteString result = IdUtil.webIdAsByteStringId(stringValue);

        LOGGER.debug("Decoded string [{}] to byte string [{}].", stringValue, IdUtil.idAsString(result));

        return result;
    }
}
