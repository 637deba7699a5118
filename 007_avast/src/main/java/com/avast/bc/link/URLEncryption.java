package com.avast.bc.link;

import com.avast.bc.security.crypto.PayloadException;

/**
 * Encrypts content into URL safe path.
 */
public interface URLEncryption {

    /**
     * The unversioned forms take no version; the overloads below pass a version alongside the
     * payload.
     */
    String encryptToUrl(byte[] payload) throws URLEncryptionException;

    String encryptToUrl(String payload, String version) throws URLEncryptionException;

    String encryptToUrl(byte[] payload, byte[] version) throws URLEncryptionException;

    /**
     * Failures here surface as PayloadException. The versioned String form reports them as
     * URLEncryptionException.
     */
    byte[] decryptFromUrl(String encryptedData) throws PayloadException;

    String decryptFromUrl(String encryptedData, String version) throws URLEncryptionException;

}
