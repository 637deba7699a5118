// Small replacement written for this project: Hazelcast serializer that writes any object as XStream XML.
package com.avast.business.hazelcast;

import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.StreamSerializer;
import com.thoughtworks.xstream.XStream;

import java.io.IOException;

/**
 * Writes objects as the XML of the given {@link XStream} and reads them back from it (objects of
 * the console's own types and protobuf values).
 */
public class AnyObjectXmlStreamSerializer implements StreamSerializer<Object> {

    private static final int TYPE_ID = 1001;
    /**
     * The types of the console's own data, which XStream may read back.
     */
    private static final String[] ALLOWED_TYPES = {"com.avast.**", "com.google.protobuf.**"};

    private final XStream xStream;

    public AnyObjectXmlStreamSerializer(XStream xStream) {
        this.xStream = xStream;
        this.xStream.allowTypesByWildcard(ALLOWED_TYPES);
    }

    @Override
    public void write(ObjectDataOutput out, Object object) throws IOException {
        out.writeUTF(xStream.toXML(object));
    }

    @Override
    public Object read(ObjectDataInput in) throws IOException {
        return xStream.fromXML(in.readUTF());
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    public void destroy() {
    }
}
