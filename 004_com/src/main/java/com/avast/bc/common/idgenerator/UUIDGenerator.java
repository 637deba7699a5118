package com.avast.bc.common.idgenerator;

import java.util.UUID;

import javax.inject.Named;

/**
 * IdGenerator runtime implementation for generating UUIDs.
 */
@Named
public final class UUIDGenerator implements IdGenerator<UUID> {
    /**
     * Generates unique identifier. Identifier is not necessarily guaranteed to be unique across various instances of generator (whether in application, or across
     * partitions or regions).
     *
     * @return UUID.
     */
    @Override
    public UUID generate() {
        // Random (type 4) UUID, so uniqueness is probabilistic rather than guaranteed.
        return UUID.randomUUID();
    }
}
