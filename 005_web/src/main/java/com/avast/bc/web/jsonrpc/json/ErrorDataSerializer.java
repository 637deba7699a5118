/*
 * Writes an ErrorData as a JSON object holding the error code's numeric key, its message key and
 * the detail under "payload". For example, a code with key 12, message key "x.y" and a null detail
 * gives {"errorCode":12,"errorMessage":"x.y","payload":null}.
 */
package com.avast.bc.web.jsonrpc.json;

import com.avast.bc.web.jsonrpc.ErrorData;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class ErrorDataSerializer extends JsonSerializer<ErrorData> {

    public static final String TOKEN_ERROR_CODE = "errorCode";
    public static final String TOKEN_ERROR_MESSAGE = "errorMessage";
    public static final String TOKEN_PAYLOAD = "payload";

    @Override
    public void serialize(ErrorData value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonGenerationException {

        jgen.writeStartObject();
        jgen.writeNumberField(TOKEN_ERROR_CODE, value.getErrorCode().getKey());
        jgen.writeStringField(TOKEN_ERROR_MESSAGE, value.getErrorCode().getMessageKey());
        // The detail goes through the generator's object writing, so it is serialized with
        // whatever serializers the mapper in use has.
        jgen.writeObjectField(TOKEN_PAYLOAD, value.getDetail());
        jgen.writeEndObject();
    }

}
