/*
 * Immutable wrapper around a client's symmetric key bytes, created only through fromByteString.
 */
package com.avast.bc.core.clientsync.service.model;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNullOrEmpty;

import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class SymmetricKey {
    private final ByteString key;

    private SymmetricKey(final ByteString key) {
        // Every instance is guaranteed a non-empty key, so callers never need to check for null
        // bytes.
        mustNotBeNullOrEmpty(key, "Symmetric key");
        this.key = key;
    }

    public static SymmetricKey fromByteString(final ByteString key) {
        return new SymmetricKey(key);
    }

    public ByteString asByteString() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SymmetricKey that = (SymmetricKey) o;
        return Objects.equal(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }
}
