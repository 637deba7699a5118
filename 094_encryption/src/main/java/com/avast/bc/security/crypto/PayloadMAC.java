package com.avast.bc.security.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The MAC of a frame: HMAC-SHA256 keyed with the transport key over the frame fields
 * (expiration, sender, frame type, plugin) and the plain payload.
 */
public final class PayloadMAC {

    private static final String ALGORITHM = "HmacSHA256";
    private static final int BUFFER_SIZE = 8192;

    private PayloadMAC() {
    }

    /**
     * Reads the payload stream to its end; it is not closed.
     */
    public static byte[] computeMACTM(byte[] tek, long expiration, byte[] sender, int frameType, String plugin,
            InputStream payload) throws PayloadException {
        if (tek == null || tek.length == 0) {
            throw new PayloadException("No transport key for the MAC.");
        }
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(tek, ALGORITHM));
            mac.update(FrameFields.encode(expiration, sender, frameType, plugin));
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = payload.read(buffer)) != -1) {
                mac.update(buffer, 0, read);
            }
            return mac.doFinal();
        } catch (GeneralSecurityException | IOException e) {
            throw new PayloadException("MAC cannot be computed.", e);
        }
    }

    /**
     * Whether the given MAC is the one the frame has; compared in constant time.
     */
    public static boolean verifyMACTM(byte[] expectedMac, byte[] tek, long expiration, byte[] sender, int frameType,
            String plugin, InputStream payload) throws PayloadException {
        byte[] computed = computeMACTM(tek, expiration, sender, frameType, plugin, payload);
        return expectedMac != null && MessageDigest.isEqual(expectedMac, computed);
    }
}
