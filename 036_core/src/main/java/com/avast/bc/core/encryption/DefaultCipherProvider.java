/*
 * Implements CipherProvider by converting each ByteString to a byte array and delegating to the
 * AsymKeyUtility, SymKeyUtility, PayloadCipher, PayloadMAC and PayloadID helpers. Each result is
 * copied back into a new ByteString. The class keeps no fields: asymmetric operations create a
 * fresh AsymKeyUtility and load the DER key on every call. A main method also generates a 2048-bit
 * key pair into DER files.
 */
package com.avast.bc.core.encryption;

import com.avast.bc.core.encryption.exception.FrameIntegrityException;
import com.avast.bc.security.crypto.AsymKeyUtility;
import com.avast.bc.security.crypto.ByteBufferBackedInputStream;
import com.avast.bc.security.crypto.ByteBufferBackedOutputStream;
import com.avast.bc.security.crypto.KeyUtilityException;
import com.avast.bc.security.crypto.PayloadCipher;
import com.avast.bc.security.crypto.PayloadException;
import com.avast.bc.security.crypto.PayloadID;
import com.avast.bc.security.crypto.PayloadMAC;
import com.avast.bc.security.crypto.SymKeyUtility;
import com.google.protobuf.ByteString;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.inject.Named;

@Named
public class DefaultCipherProvider implements CipherProvider {

    /**
     * Extra bytes added to the output buffer's initial capacity in encryptPayload and
     * decryptPayload, so a 1000-byte input starts with a 1512-byte buffer.
     */
    private static final int BUFFER_RESERVE = 512;
    /**
     * Number of bytes requested from PayloadID.getID for the payload checksum.
     */
    private static final int PAYLOAD_CHECKSUM_LENGTH = 4;

    @Override
    public ByteString encryptByPublicKey(ByteString plainTek, ByteString publicKey) throws KeyUtilityException {
        AsymKeyUtility aku = new AsymKeyUtility();
        // The public key must be DER-encoded; it is loaded into this call's own utility instance.
        aku.setDERPublicKey(publicKey.toByteArray());
        return ByteString.copyFrom(aku.cipherKEY(plainTek.toByteArray(), AsymKeyUtility.OpMode.ENCRYPT_MODE));
    }

    @Override
    public ByteString decryptByPrivateKey(ByteString encryptedTek, ByteString privateKey) throws KeyUtilityException {
        AsymKeyUtility aku = new AsymKeyUtility();
        aku.setDERPrivateKey(privateKey.toByteArray());
        return ByteString.copyFrom(aku.cipherKEY(encryptedTek.toByteArray(), AsymKeyUtility.OpMode.DECRYPT_MODE));
    }

    @Override
    public ByteString generateHMAC(ByteString tek, ByteString sender, int frameType, long expiration, String plugin, ByteString decryptedPayload)
            throws PayloadException {

        // Unlike createFrameSignature, sender and payload are dereferenced directly here and in
        // verifyMessageHMAC, so both must be non-null.
        InputStream is = new ByteBufferBackedInputStream(ByteBuffer.wrap(decryptedPayload.toByteArray()));
        // PayloadMAC takes expiration before sender, an order different from this method's
        // parameters.
        return ByteString.copyFrom(PayloadMAC.computeMACTM(tek.toByteArray(), expiration, sender.toByteArray(), frameType, plugin, is));
    }

    @Override
    public boolean verifyMessageHMAC(ByteString hmac, ByteString tek, ByteString sender, int frameType, long expiration, String plugin,
            ByteString decryptedPayload) throws PayloadException {

        InputStream is = new ByteBufferBackedInputStream(ByteBuffer.wrap(decryptedPayload.toByteArray()));
        return PayloadMAC.verifyMACTM(hmac.toByteArray(), tek.toByteArray(), expiration, sender.toByteArray(), frameType, plugin, is);
    }

    @Override
    public boolean verifyClientSymmetricKey(ByteString symmetricKey) throws FrameIntegrityException {
        // ByteString.size() counts bytes while KeyLen is keyed by bits, hence the factor of 8. A
        // 32-byte key is looked up as 256 bits, and any length KeyLen does not recognise maps to
        // INVALID and returns false.
        return SymKeyUtility.KeyLen.getKeyLen(symmetricKey.size() * 8) != SymKeyUtility.KeyLen.INVALID;
    }

    @Override
    public ByteString generateTek() throws KeyUtilityException {
        return ByteString.copyFrom(SymKeyUtility.generateTEK());
    }

    @Override
    public ByteString encryptPayload(ByteString tek, ByteString plainPayload) throws PayloadException, IOException {
        InputStream is = new ByteBufferBackedInputStream(ByteBuffer.wrap(plainPayload.toByteArray()));
        ByteBufferBackedOutputStream os = new ByteBufferBackedOutputStream(plainPayload.size() + BUFFER_RESERVE);

        PayloadCipher.cipher(tek.toByteArray(), PayloadCipher.OpMode.ENCRYPT_MODE, is, os);

        // Both streams are closed before asByteBuffer is read, and the returned ByteString is a
        // copy of that buffer.
        is.close();
        os.close();

        return ByteString.copyFrom(os.asByteBuffer());
    }

    @Override
    public ByteString decryptPayload(ByteString tek, ByteString encryptedPayload) throws PayloadException, IOException {
        InputStream is = new ByteBufferBackedInputStream(ByteBuffer.wrap(encryptedPayload.toByteArray()));
        // Same buffer sizing as encryptPayload, using the encrypted size plus BUFFER_RESERVE.
        ByteBufferBackedOutputStream os = new ByteBufferBackedOutputStream(encryptedPayload.size() + BUFFER_RESERVE);

        PayloadCipher.cipher(tek.toByteArray(), PayloadCipher.OpMode.DECRYPT_MODE, is, os);

        is.close();
        os.close();

        return ByteString.copyFrom(os.asByteBuffer());
    }

    @Override
    public ByteString encryptKeyByClientSymmetricKey(ByteString tek, ByteString clientSymmetricKey, long sequenceNumber) throws KeyUtilityException {
        // The sequence number is passed through to SymKeyUtility and must equal the one given to
        // decryptKeyByClientSymmetricKey.
        return ByteString.copyFrom(SymKeyUtility.encryptTEK(tek.toByteArray(), clientSymmetricKey.toByteArray(), sequenceNumber));
    }

    @Override
    public ByteString decryptKeyByClientSymmetricKey(ByteString encryptedKey, ByteString clientSymmetricKey, long sequenceNumber) throws KeyUtilityException {
        return ByteString.copyFrom(SymKeyUtility.decryptTEK(encryptedKey.toByteArray(), clientSymmetricKey.toByteArray(), sequenceNumber));
    }

    @Override
    public ByteString doPayloadChecksum(ByteString plainPayload) throws PayloadException {
        // Asks PayloadID for a PAYLOAD_CHECKSUM_LENGTH (4) byte ID computed over the plain
        // payload.
        return ByteString.copyFrom(PayloadID.getID(plainPayload.toByteArray(), PAYLOAD_CHECKSUM_LENGTH));
    }

    @Override
    public ByteString createFrameSignature(long expiration, ByteString sender, int frameType, String plugin, ByteString payload,
            ByteString privateKey) throws KeyUtilityException {
        AsymKeyUtility asymKeyUtility = new AsymKeyUtility();
        asymKeyUtility.setDERPrivateKey(privateKey.toByteArray());
        // sender and payload are passed on as null when missing
        byte[] frameSignature = asymKeyUtility.createFrameSignature(expiration, (sender == null) ? null : sender.toByteArray(), frameType, plugin,
                (payload == null) ? null : payload.toByteArray());
        return ByteString.copyFrom(frameSignature);
    }

    // Generates an RSA key pair and writes it in DER format to the given output directory.
    public static void main(String[] args) throws KeyUtilityException, FileNotFoundException {
        final String PRIVATE_KEY_FILENAME = "clicrt_rsa-key.prv.der";
        final String PUBLIC_KEY_FILENAME = "clicrt_rsa-key.pub.der";

        // Exactly one argument, the output directory, is required; any other count aborts with a
        // RuntimeException before a key is generated.
        if (args.length != 1) {
            throw new RuntimeException("Missing output directory.");
        }

        // Appends the platform separator only when it is missing, so both "keys" and "keys/" give
        // "keys/clicrt_rsa-key.prv.der" on a slash-separated system.
        String outputDirectory = args[0].endsWith(File.separator) ? args[0] : args[0] + File.separator;

        String privateKeyFilename = outputDirectory + PRIVATE_KEY_FILENAME;
        String publicKeyFilename = outputDirectory + PUBLIC_KEY_FILENAME;

        AsymKeyUtility aku = new AsymKeyUtility();
        aku.generateKeypair(AsymKeyUtility.KeyLen.KEY_2048);
        System.out.println(String.format("Writing private key [%s]", privateKeyFilename));
        // Both keys go to fixed file names in that directory, private key first.
        aku.savePrivateKey(privateKeyFilename, AsymKeyUtility.KeyFormat.DER);
        System.out.println(String.format("Writing public key [%s]", publicKeyFilename));
        aku.savePublicKey(publicKeyFilename, AsymKeyUtility.KeyFormat.DER);
        System.out.println("Done.");
    }
}
