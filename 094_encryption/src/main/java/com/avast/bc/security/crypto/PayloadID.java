package com.avast.bc.security.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * A short identifier (checksum) of a payload: the first bytes of its SHA-256 digest.
 */
public final class PayloadID {

    private static final int DIGEST_LENGTH = 32;

    private PayloadID() {
    }

    /**
     * @param length how many bytes the identifier has, 1 to 32
     */
    public static byte[] getID(byte[] payload, int length) throws PayloadException {
        if (length < 1 || length > DIGEST_LENGTH) {
            throw new PayloadException("Payload id length must be 1 to " + DIGEST_LENGTH + " bytes.");
        }
        if (payload == null) {
            throw new PayloadException("No payload.");
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(payload);
            return Arrays.copyOf(digest, length);
        } catch (NoSuchAlgorithmException e) {
            throw new PayloadException("Payload id cannot be computed.", e);
        }
    }
}
