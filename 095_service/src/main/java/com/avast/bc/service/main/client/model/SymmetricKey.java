/*
 * Value wrapper around non-empty symmetric key bytes, created only through fromByteString, which
 * rejects null or empty input. Equality and hash code follow the wrapped bytes, so two instances
 * built from equal bytes match as map keys or values.
 */
package com.avast.bc.service.main.client.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class SymmetricKey {

    private final ByteString key;

    private SymmetricKey(ByteString key) {
        ArgumentAssertion.mustNotBeNullOrEmpty(key, "Symmetric key");

        this.key = key;
    }

    public static SymmetricKey fromByteString(ByteString key) {
        return new SymmetricKey(key);
    }

    public ByteString asByteString() {
        return key;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;

        // Comparing exact classes keeps equality symmetric if a subclass is ever compared.
        if (o == null || getClass() != o.getClass())
            return false;

        final SymmetricKey that = (SymmetricKey) o;
        return Objects.equal(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }
}
