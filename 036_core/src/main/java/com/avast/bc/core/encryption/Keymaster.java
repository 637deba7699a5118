/*
 * Contract for frame cryptography: asymmetric encryption and decryption of client frames, frame
 * and payload encryption, decryption of client frames, payload and status checksums, and signing
 * with the server private key. Every operation returns a Frame, and several declare checked
 * cipher, integrity or payload exceptions.
 */
package com.avast.bc.core.encryption;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.encryption.exception.CipherException;
import com.avast.bc.core.encryption.exception.FrameIntegrityException;
import com.avast.bc.security.crypto.PayloadException;
import com.google.protobuf.ByteString;

public interface Keymaster {

    Frame encryptWithAsymmetricKeyOnClient(Frame frame);

    Frame decryptAsymmetricClientFrame(Frame frame) throws FrameIntegrityException;

    Frame encryptFrame(Frame frame);

    /**
     * Unlike the single-argument overload, this one takes a serial and declares CipherException.
     */
    Frame encryptFrame(Frame frame, ByteString serial) throws CipherException;

    Frame encryptFramePayload(Frame frame);

    Frame decryptClientFrame(Frame clientFrame) throws CipherException;

    Frame doPayloadChecksum(Frame frame) throws PayloadException;

    Frame doStatusChecksum(Frame frame) throws PayloadException;

    Frame signFrameWithServerPrivateKey(Frame frame) throws CipherException;
}
