package com.avast.bc.onpremise.api.security;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

/**
 * An HMAC-SHA256 of a request's query string or body. Two values are equal when their bytes are.
 * In a header it travels Base64 encoded.
 */
public final class Hmac {

    private final byte[] value;

    Hmac(byte[] value) {
        this.value = value.clone();
    }

    /**
     * A builder that signs with the given shared secret.
     */
    public static HmacBuilder newBuilder(String sharedSecret) {
        return new HmacBuilder(sharedSecret);
    }

    /**
     * @throws InvalidHmacException when the text is not Base64
     */
    public static Hmac fromBase64(String encoded) {
        try {
            return new Hmac(Base64.getDecoder().decode(encoded.trim()));
        } catch (IllegalArgumentException e) {
            throw new InvalidHmacException("HMAC of the request is not Base64.");
        }
    }

    public String toBase64() {
        return Base64.getEncoder().encodeToString(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return MessageDigest.isEqual(value, ((Hmac) o).value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        return toBase64();
    }
}
