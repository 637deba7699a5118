package com.avast.bc.onpremise.api.security;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Optional;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

/**
 * Computes an HMAC-SHA256 with the shared secret over a message given whole or part by part. Not
 * thread safe; build() ends the message, and the builder then starts a new one.
 */
public class HmacBuilder {

    /**
     * The request header that carries the sender's HMAC, Base64 encoded.
     */
    public static final String HMAC_HEADER = "X-BC-HMAC";

    private static final String ALGORITHM = "HmacSHA256";

    private final Mac mac;

    HmacBuilder(String sharedSecret) {
        if (sharedSecret == null || sharedSecret.isEmpty()) {
            throw new IllegalStateException("No HMAC shared secret is configured.");
        }
        try {
            mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(sharedSecret.getBytes(StandardCharsets.UTF_8), ALGORITHM));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new IllegalStateException("HMAC cannot be computed.", e);
        }
    }

    /**
     * The HMAC that the sender put in the request's header; empty when the header is missing.
     *
     * @throws InvalidHmacException when the header is not Base64
     */
    public static Optional<Hmac> fromRequest(HttpServletRequest request) {
        String header = request.getHeader(HMAC_HEADER);
        if (header == null || header.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(Hmac.fromBase64(header));
    }

    public HmacBuilder message(byte[] message) {
        mac.update(message);
        return this;
    }

    public HmacBuilder messagePart(byte part) {
        mac.update(part);
        return this;
    }

    public Hmac build() {
        return new Hmac(mac.doFinal());
    }
}
