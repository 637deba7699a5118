/*
 * Writes an AgentServiceStatus as its plain integer id instead of its enum name, and reports that
 * shape to schema visitors. It is the counterpart of the deserializer, which reads the same id
 * back through fromId.
 */
package com.avast.bc.endpoint.agent.serializer;

import com.avast.bc.endpoint.agent.model.AgentServiceStatus;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatTypes;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatVisitorWrapper;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class AgentServiceStatusJsonSerializer extends StdSerializer<AgentServiceStatus> {
    protected AgentServiceStatusJsonSerializer() {
        super(AgentServiceStatus.class);
    }

    @Override
    public void serialize(AgentServiceStatus value, JsonGenerator jsonGenerator, SerializerProvider provider) throws IOException {
        // Emits only the number, e.g. INSTALLED becomes 4. No name or bridge status goes into the
        // output.
        jsonGenerator.writeNumber(value.getId());
    }

    @Override
    public void acceptJsonFormatVisitor(JsonFormatVisitorWrapper visitor, JavaType typeHint) throws JsonMappingException {
        // Declaring a number format keeps generated schemas consistent with the number written by
        // serialize.
        visitor.expectNumberFormat(typeHint);
    }
}
