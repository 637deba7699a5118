package com.avast.bc.common.idgenerator;

/**
 * Interface defining services providing generated IDs.
 *
 * @param <T> Type of generated IDs.
 */
public interface IdGenerator<T> {

    /**
     * Generates unique identifier. Identifier is not necessarily guaranteed to be unique across various instances of generator (whether in application, or across
     * partitions or regions).
     *
     * @return Id of specific type.
     */
    T generate();
}
