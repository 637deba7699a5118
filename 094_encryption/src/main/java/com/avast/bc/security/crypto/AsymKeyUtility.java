package com.avast.bc.security.crypto;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA keys: reads them in DER form (X.509 SubjectPublicKeyInfo for public, PKCS#8 for private
 * keys), makes and stores key pairs, encrypts short secrets such as transport keys, and signs
 * frames. Not thread safe: one instance holds the keys it was given.
 */
public class AsymKeyUtility {

    private static final String ALGORITHM = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    public enum OpMode {
        ENCRYPT_MODE,
        DECRYPT_MODE
    }

    public enum KeyLen {
        KEY_2048(2048),
        KEY_3072(3072),
        KEY_4096(4096);

        private final int bits;

        KeyLen(int bits) {
            this.bits = bits;
        }

        public int getBits() {
            return bits;
        }
    }

    public enum KeyFormat {
        /**
         * The binary DER bytes.
         */
        DER,
        /**
         * The DER bytes in a Base64 block between PEM markers.
         */
        PEM
    }

    private PublicKey publicKey;
    private PrivateKey privateKey;

    public void setDERPublicKey(byte[] der) throws KeyUtilityException {
        if (der == null) {
            throw new KeyUtilityException("No public key given.");
        }
        try {
            publicKey = KeyFactory.getInstance(ALGORITHM).generatePublic(new X509EncodedKeySpec(der));
        } catch (GeneralSecurityException e) {
            throw new KeyUtilityException("Not an RSA public key in DER form.", e);
        }
    }

    public void setDERPrivateKey(byte[] der) throws KeyUtilityException {
        if (der == null) {
            throw new KeyUtilityException("No private key given.");
        }
        try {
            privateKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (GeneralSecurityException e) {
            throw new KeyUtilityException("Not an RSA private key in DER form.", e);
        }
    }

    /**
     * Makes a new key pair; it replaces the keys this instance held.
     */
    public void generateKeypair(KeyLen keyLen) throws KeyUtilityException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
            generator.initialize(keyLen.getBits());
            KeyPair keyPair = generator.generateKeyPair();
            publicKey = keyPair.getPublic();
            privateKey = keyPair.getPrivate();
        } catch (GeneralSecurityException e) {
            throw new KeyUtilityException("RSA key pair cannot be made.", e);
        }
    }

    /**
     * Encrypts with the public key or decrypts with the private key. The data must be shorter
     * than the key allows (190 bytes for a 2048-bit key), which a transport key is.
     */
    public byte[] cipherKEY(byte[] data, OpMode mode) throws KeyUtilityException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            if (mode == OpMode.ENCRYPT_MODE) {
                cipher.init(Cipher.ENCRYPT_MODE, requirePublicKey());
            } else {
                cipher.init(Cipher.DECRYPT_MODE, requirePrivateKey());
            }
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new KeyUtilityException("RSA " + mode + " failed.", e);
        }
    }

    /**
     * Signs the frame fields and the payload with the private key. A null sender or payload
     * counts as empty.
     */
    public byte[] createFrameSignature(long expiration, byte[] sender, int frameType, String plugin, byte[] payload)
            throws KeyUtilityException {
        try {
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(requirePrivateKey());
            signature.update(FrameFields.encode(expiration, sender, frameType, plugin));
            byte[] payloadBytes = payload == null ? new byte[0] : payload;
            signature.update(ByteBuffer.allocate(4).putInt(payloadBytes.length).array());
            signature.update(payloadBytes);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new KeyUtilityException("Frame cannot be signed.", e);
        }
    }

    public void savePublicKey(String fileName, KeyFormat format) throws KeyUtilityException, FileNotFoundException {
        save(fileName, requirePublicKey().getEncoded(), format, "PUBLIC KEY");
    }

    public void savePrivateKey(String fileName, KeyFormat format) throws KeyUtilityException, FileNotFoundException {
        save(fileName, requirePrivateKey().getEncoded(), format, "PRIVATE KEY");
    }

    private static void save(String fileName, byte[] der, KeyFormat format, String pemLabel)
            throws KeyUtilityException, FileNotFoundException {
        byte[] content = der;
        if (format == KeyFormat.PEM) {
            content = Utility.encodeBase64Block(der, "-----BEGIN " + pemLabel + "-----\r\n",
                    "-----END " + pemLabel + "-----\r\n", -1).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        }
        FileOutputStream out = new FileOutputStream(fileName);
        try (FileOutputStream stream = out) {
            stream.write(content);
        } catch (IOException e) {
            throw new KeyUtilityException("Key cannot be written to " + fileName + ".", e);
        }
    }

    private PublicKey requirePublicKey() throws KeyUtilityException {
        if (publicKey == null) {
            throw new KeyUtilityException("No public key is set.");
        }
        return publicKey;
    }

    private PrivateKey requirePrivateKey() throws KeyUtilityException {
        if (privateKey == null) {
            throw new KeyUtilityException("No private key is set.");
        }
        return privateKey;
    }
}
