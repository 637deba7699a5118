package com.avast.bc.security.crypto;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts data into text that can stand in a URL, and back. The text is URL-safe Base64 without
 * padding of the nonce length (one byte), the nonce and the AES-GCM cipher text with its tag. A
 * key of 16, 24 or 32 bytes is used as it is; any other is first hashed with SHA-256.
 */
public final class URLCipher {

    private static final int TAG_BITS = 128;
    private static final int NONCE_LENGTH = 12;
    private static final int MAX_NONCE_LENGTH = 255;
    private static final SecureRandom RANDOM = new SecureRandom();

    private URLCipher() {
    }

    /**
     * A null nonce is replaced by a random one, so the same data gives a different text each
     * time; a given nonce makes the text repeatable.
     */
    public static String encryptToUrl(byte[] key, byte[] nonce, byte[] data) throws PayloadException {
        byte[] iv = nonce;
        if (iv == null) {
            iv = new byte[NONCE_LENGTH];
            RANDOM.nextBytes(iv);
        }
        if (iv.length == 0 || iv.length > MAX_NONCE_LENGTH) {
            throw new PayloadException("Nonce must have 1 to " + MAX_NONCE_LENGTH + " bytes.");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(data);
            ByteBuffer out = ByteBuffer.allocate(1 + iv.length + encrypted.length);
            out.put((byte) iv.length).put(iv).put(encrypted);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(out.array());
        } catch (GeneralSecurityException e) {
            throw new PayloadException("Data cannot be encrypted.", e);
        }
    }

    /**
     * Fails on text that was not made with the key or that was changed.
     */
    public static byte[] decryptFromUrl(byte[] key, String text) throws PayloadException {
        if (text == null || text.isEmpty()) {
            throw new PayloadException("No encrypted text.");
        }
        try {
            byte[] in = Base64.getUrlDecoder().decode(text);
            int ivLength = in[0] & 0xff;
            if (ivLength == 0 || in.length < 1 + ivLength + TAG_BITS / 8) {
                throw new PayloadException("Encrypted text is too short.");
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new GCMParameterSpec(TAG_BITS, in, 1, ivLength));
            return cipher.doFinal(in, 1 + ivLength, in.length - 1 - ivLength);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new PayloadException("Text cannot be decrypted.", e);
        }
    }

    private static SecretKeySpec aesKey(byte[] key) throws GeneralSecurityException {
        if (key.length == 16 || key.length == 24 || key.length == 32) {
            return new SecretKeySpec(key, "AES");
        }
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES");
    }
}
