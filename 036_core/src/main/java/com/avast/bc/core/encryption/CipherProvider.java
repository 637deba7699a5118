/*
 * Declares the frame cryptography operations. They wrap a tek under a public key or a client
 * symmetric key and unwrap it again, encrypt and decrypt payloads under the tek, compute and check
 * an HMAC and a checksum over a payload, and sign frame fields with a private key. Keys and data
 * all travel as protobuf ByteStrings.
 */
package com.avast.bc.core.encryption;

import com.avast.bc.core.encryption.exception.FrameIntegrityException;
import com.avast.bc.security.crypto.KeyUtilityException;
import com.avast.bc.security.crypto.PayloadException;
import com.google.protobuf.ByteString;

import java.io.IOException;

public interface CipherProvider {

    ByteString encryptByPublicKey(ByteString plainTek, ByteString publicKey) throws KeyUtilityException;

    ByteString decryptByPrivateKey(ByteString encryptedTek, ByteString privateKey) throws KeyUtilityException;

    ByteString generateHMAC(ByteString tek, ByteString sender, int frameType, long expiration, String plugin, ByteString decryptedPayload)
            throws PayloadException;

    /**
     * Takes the same fields as generateHMAC, so verification can only succeed when the caller
     * passes the values used at generation time, including the decrypted payload.
     */
    boolean verifyMessageHMAC(ByteString hmac, ByteString tek, ByteString sender, int frameType, long expiration, String plugin,
            ByteString decryptedPayload) throws PayloadException;

    boolean verifyClientSymmetricKey(ByteString symmetricKey) throws FrameIntegrityException;

    ByteString generateTek() throws KeyUtilityException;

    ByteString encryptPayload(ByteString tek, ByteString plainPayload) throws PayloadException, IOException;

    ByteString decryptPayload(ByteString tek, ByteString encryptedPayload) throws PayloadException, IOException;

    /**
     * The sequence number given to decryptKeyByClientSymmetricKey has to match the one used here.
     */
    ByteString encryptKeyByClientSymmetricKey(ByteString tek, ByteString clientSymmetricKey, long sequenceNumber) throws KeyUtilityException;

    ByteString decryptKeyByClientSymmetricKey(ByteString encryptedKey, ByteString clientSymmetricKey, long sequenceNumber) throws KeyUtilityException;

    ByteString doPayloadChecksum(ByteString plainPayload) throws PayloadException;

    /**
    * @param expiration - expiration timestamp
    * @param sender - sender (public key), may be null
    * @param frameType - frame type
    * @param plugin - plugin identifier
    * @param payload - payload, may be null
    * @param privateKey - private key in DER format
    * @return ByteString signature
    */
    ByteString createFrameSignature(long expiration, ByteString sender, int frameType, String plugin, ByteString payload,
            ByteString privateKey) throws KeyUtilityException;

}
