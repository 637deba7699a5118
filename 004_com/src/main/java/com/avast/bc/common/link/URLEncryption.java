package com.avast.bc.common.link;

import com.avast.bc.security.crypto.PayloadException;

/**
 * Interface defining tools for URL encryption.
 */
public interface URLEncryption {

    /**
     * Get query parameters as encrypted String.
     *
     * @param query       Query parameters as String to be encrypted.
     * @param charsetName Char set name.
     * @return Encrypted query.
     * @throws URLEncryptionException is thrown if the query can't be encoded or encrypted.
     */
    String encryptToUrl(final String query, final String charsetName) throws URLEncryptionException;

    /**
     * Get query parameters as encrypted String.
     *
     * @param query Query parameters as byte array.
     * @return Encrypted query.
     * @throws URLEncryptionException is thrown if the query can't be encrypted.
     */
    String encryptToUrl(final byte[] query) throws URLEncryptionException;

    /**
     * Custom encryption of query parameters to encrypted String.
     *
     * @param query Query parameters as byte array.
     * @param nonce Custom nonce.
     * @return Encrypted query.
     * @throws URLEncryptionException is thrown if the query can't be encrypted.
     */
    String encryptToUrl(final byte[] query, final byte[] nonce) throws URLEncryptionException;

    /**
     * Get decrypted parameters from encrypted URL.
     *
     * @param encryptedQuery Encrypted query parameters.
     * @return Decrypted query parameters as byte array.
     * @throws PayloadException is thrown if the query can't be decrypted.
     */
    byte[] decryptFromUrl(final String encryptedQuery) throws PayloadException;

    /**
     * Get decrypted parameters from encrypted URL.
     *
     * @param encryptedQuery Encrypted query parameters.
     * @param charsetName    Char set name.
     * @return Decrypted query parameters as String.
     * @throws URLEncryptionException is thrown if the query can't be decrypted or decoded.
     */
    String decryptFromUrl(final String encryptedQuery, final String charsetName) throws URLEncryptionException;
}
