/*
 * Computes an HMAC-SHA256 digest of a string under a string key, both turned into bytes as UTF-8,
 * and rethrows any failure of the algorithm lookup, key setup or encoding as an unchecked
 * BusinessConsoleException.
 */
package com.avast.bc.common.util;

import com.avast.bc.common.exception.BusinessConsoleException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtil {

    private static final String HMAC_256_ALG = "HmacSHA256";

    private static final String CHARSET = "UTF-8";

    /**
     * Returns the raw 32-byte MAC, not hex or Base64 text. A null message or secret throws
     * NullPointerException, which is not caught.
     */
    public static byte[] hmacSHA256(String toEncrypt, String secret) {
        try {
            Mac hmacSHA256 = Mac.getInstance(HMAC_256_ALG);
            SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes(CHARSET), HMAC_256_ALG);
            hmacSHA256.init(secretKeySpec);
            return hmacSHA256.doFinal(toEncrypt.getBytes(CHARSET));
        } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e) {
            throw new BusinessConsoleException("Unable to generate hmac.", e);
        }
    }
}
