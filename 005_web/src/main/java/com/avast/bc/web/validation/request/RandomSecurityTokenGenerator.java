package com.avast.bc.web.validation.request;

import java.security.SecureRandom;
import java.util.Base64;

import javax.inject.Named;

/**
 * Generates security tokens from 32 random bytes of a {@link SecureRandom}, URL-safe Base64 encoded.
 */
@Named
public class RandomSecurityTokenGenerator implements SecurityTokenGenerator {
    private static final int TOKEN_BYTES = 32;

    private final SecureRandom random = new SecureRandom();

    @Override
    public String generate() {
        byte[] bytes = new byte[TOKEN_BYTES];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
