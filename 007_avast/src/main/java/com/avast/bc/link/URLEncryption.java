package com.avast.bc.link;

import com.avast.bc.security.crypto.PayloadException;

/**
 * Encrypts content into URL safe path.
 */
public interface URLEncryption {

    /**
     * The overloads below also take the payload's charset name or a nonce.
     */
    String encryptToUrl(byte[] payload) throws URLEncryptionException;

    String encryptToUrl(String payload, String charsetName) throws URLEncryptionException;

    String encryptToUrl(byte[] payload, byte[] nonce) throws URLEncryptionException;

    /**
     * Failures here surface as PayloadException. The form taking a charset name reports them as
     * URLEncryptionException.
     */
    byte[] decryptFromUrl(String encryptedData) throws PayloadException;

    String decryptFromUrl(String encryptedData, String charsetName) throws URLEncryptionException;

}
