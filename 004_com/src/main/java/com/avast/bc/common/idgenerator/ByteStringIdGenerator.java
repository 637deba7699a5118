package com.avast.bc.common.idgenerator;

import com.google.protobuf.ByteString;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Generator for ID's represented as ByteStrings.
 */
@Named
public final class ByteStringIdGenerator implements IdGenerator<ByteString> {

    /**
     * Uniqueness of the ids rests on this injected generator.
     */
    private final IdGenerator<UUID> uuidGenerator;

    /**
     * Creates new instance.
     *
     * @param uuidGenerator UUID generator.
     */
    @Inject
    public ByteStringIdGenerator(final IdGenerator<UUID> uuidGenerator) {
        this.uuidGenerator = uuidGenerator;
    }

    /**
     * Generates unique identifier. Identifier is not necessarily guaranteed to be unique across various instances of generator (whether in application, or across
     * partitions or regions).
     *
     * @return UUID represented as a ByteString.
     */
    @Override
    public ByteString generate() {
        final UUID uuid = this.uuidGenerator.generate();
        // The byte layout of the id is whatever UUIDByteStringMapper defines, and reading it back
        // must use the same mapper.
        return UUIDByteStringMapper.uuidToByteString(uuid);
    }
}
