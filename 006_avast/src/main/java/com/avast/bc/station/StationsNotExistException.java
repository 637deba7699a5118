/*
 * Checked exception carrying the ids of stations that were not found; getIds hands callers a fresh
 * list copy.
 */
package com.avast.bc.station;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class StationsNotExistException extends Exception {

    private final Collection<ByteString> ids;

    public StationsNotExistException(Collection<ByteString> ids) {
        this.ids = ids;
    }

    public StationsNotExistException(ByteString id) {
        // Arrays.asList yields a fixed-size one-element list, but getIds copies it, so the
        // returned list stays modifiable.
        this.ids = Arrays.asList(id);
    }

    /**
     * Returns a copy of the IDs of the missing stations
     */
    public List<ByteString> getIds() {
        return new ArrayList<>(ids);
    }
}
