package com.avast.bc.security.crypto;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric (AES) keys: makes transport keys (TEK) and wraps a TEK with a client's symmetric key.
 * A wrapped TEK is bound to the sequence number of the message it travels with: the number is the
 * AES-GCM nonce and authenticated data, so a TEK unwraps only with the number it was wrapped
 * with.
 */
public final class SymKeyUtility {

    private static final int TEK_LENGTH_BYTES = 32;
    private static final int TAG_BITS = 128;
    private static final int NONCE_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    public enum KeyLen {
        KEY_128(128),
        KEY_192(192),
        KEY_256(256),
        INVALID(0);

        private final int bits;

        KeyLen(int bits) {
            this.bits = bits;
        }

        public int getBits() {
            return bits;
        }

        /**
         * The AES key length of the given number of bits, or INVALID when AES has no such key.
         */
        public static KeyLen getKeyLen(int bits) {
            for (KeyLen keyLen : values()) {
                if (keyLen != INVALID && keyLen.bits == bits) {
                    return keyLen;
                }
            }
            return INVALID;
        }
    }

    private SymKeyUtility() {
    }

    /**
     * A new random 256-bit transport key.
     */
    public static byte[] generateTEK() throws KeyUtilityException {
        byte[] tek = new byte[TEK_LENGTH_BYTES];
        RANDOM.nextBytes(tek);
        return tek;
    }

    public static byte[] encryptTEK(byte[] tek, byte[] symmetricKey, long sequenceNumber) throws KeyUtilityException {
        return cipher(Cipher.ENCRYPT_MODE, tek, symmetricKey, sequenceNumber);
    }

    /**
     * Fails when the key or the sequence number differs from those the TEK was wrapped with.
     */
    public static byte[] decryptTEK(byte[] encryptedTek, byte[] symmetricKey, long sequenceNumber) throws KeyUtilityException {
        return cipher(Cipher.DECRYPT_MODE, encryptedTek, symmetricKey, sequenceNumber);
    }

    private static byte[] cipher(int mode, byte[] data, byte[] symmetricKey, long sequenceNumber) throws KeyUtilityException {
        if (symmetricKey == null || KeyLen.getKeyLen(symmetricKey.length * 8) == KeyLen.INVALID) {
            throw new KeyUtilityException("Symmetric key must have 128, 192 or 256 bits.");
        }
        byte[] nonce = ByteBuffer.allocate(NONCE_LENGTH).putInt(0).putLong(sequenceNumber).array();
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(symmetricKey, "AES"), new GCMParameterSpec(TAG_BITS, nonce));
            cipher.updateAAD(nonce);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new KeyUtilityException("Transport key cannot be " + (mode == Cipher.ENCRYPT_MODE ? "wrapped." : "unwrapped."), e);
        }
    }
}
