/*
 * Encrypts or decrypts a whole stream with a transport key using AES-CBC. Encryption makes a new
 * random 16-byte IV and writes it to the output before the cipher text. Decryption reads those 16
 * bytes back as the IV and then deciphers the rest. Data moves through an 8 KB buffer, so payloads
 * of any length can be handled.
 */
package com.avast.bc.security.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts payloads with a transport key: AES-CBC with PKCS#5 padding, the random IV
 * written before the cipher text. The integrity of a payload is checked separately by its MAC
 * (PayloadMAC).
 */
public final class PayloadCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final int BUFFER_SIZE = 8192;
    private static final SecureRandom RANDOM = new SecureRandom();

    public enum OpMode {
        ENCRYPT_MODE,
        DECRYPT_MODE
    }

    private PayloadCipher() {
    }

    /**
     * Reads the whole input and writes the result to the output; neither stream is closed.
     */
    public static void cipher(byte[] tek, OpMode mode, InputStream in, OutputStream out) throws PayloadException, IOException {
        // The key length in bits decides the case: 32 bytes gives 256 and KEY_256, while 20 bytes
        // gives 160 and INVALID.
        if (tek == null || SymKeyUtility.KeyLen.getKeyLen(tek.length * 8) == SymKeyUtility.KeyLen.INVALID) {
            throw new PayloadException("Transport key must have 128, 192 or 256 bits.");
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            byte[] iv = new byte[IV_LENGTH];
            if (mode == OpMode.ENCRYPT_MODE) {
                // A new IV on each call means the same payload and key never produce the same
                // bytes twice. Example: a 20-byte payload pads to 32 bytes, so the output is 16 +
                // 32 = 48 bytes.
                RANDOM.nextBytes(iv);
                out.write(iv);
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(tek, "AES"), new IvParameterSpec(iv));
            } else {
                // A single read may return fewer than 16 bytes, so readFully loops until the IV is
                // complete.
                readFully(in, iv);
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(tek, "AES"), new IvParameterSpec(iv));
            }

            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // update returns null while less than one 16-byte block is waiting in the cipher.
                byte[] part = cipher.update(buffer, 0, read);
                if (part != null) {
                    out.write(part);
                }
            }
            // doFinal writes the last block. When decrypting it also checks the padding, so a
            // wrong key or changed data mostly fails here and ends up as a PayloadException.
            out.write(cipher.doFinal());
        } catch (GeneralSecurityException e) {
            throw new PayloadException("Payload cannot be " + (mode == OpMode.ENCRYPT_MODE ? "encrypted." : "decrypted."), e);
        }
    }

    private static void readFully(InputStream in, byte[] target) throws IOException, PayloadException {
        int offset = 0;
        // A stream that ends before all 16 IV bytes have arrived fails, rather than leaving part
        // of the IV as zeros.
        while (offset < target.length) {
            int read = in.read(target, offset, target.length - offset);
            if (read == -1) {
                throw new PayloadException("Encrypted payload is too short.");
            }
            offset += read;
        }
    }
}
