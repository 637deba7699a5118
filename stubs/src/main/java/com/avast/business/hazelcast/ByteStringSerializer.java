// Small replacement written for this project: Hazelcast serializer of protobuf ByteStrings.
package com.avast.business.hazelcast;

import com.google.protobuf.ByteString;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.StreamSerializer;

import java.io.IOException;

/**
 * Writes a {@link ByteString} as its bytes.
 */
public class ByteStringSerializer implements StreamSerializer<ByteString> {

    private static final int TYPE_ID = 1002;

    @Override
    public void write(ObjectDataOutput out, ByteString object) throws IOException {
        out.writeByteArray(object.toByteArray());
    }

    @Override
    public ByteString read(ObjectDataInput in) throws IOException {
        return ByteString.copyFrom(in.readByteArray());
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    public void destroy() {
    }
}
