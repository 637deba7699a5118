package com.avast.bc.link;

import com.avast.bc.link.settings.UrlSettings;
import com.avast.bc.security.crypto.PayloadException;
import com.avast.bc.security.crypto.URLCipher;

import java.io.UnsupportedEncodingException;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encrypt query parameters
 */
@Named
public class URLEncryptionImpl implements URLEncryption {
    private static final Logger LOGGER = LoggerFactory.getLogger(URLEncryptionImpl.class);
    private static final String ERR_MSG_BAD_ENCRYPTED_QUERY = "Bad encrypted query. [%s]";
    private final UrlSettings urlSettings;

    @Inject
    public URLEncryptionImpl(
            UrlSettings urlSettings) {
        this.urlSettings = urlSettings;
    }

    /**
     * @param query           - query string
     * @param charsetName - charset name as result of getting bytes from query string
     * @return encrypted query
     * @throws URLEncryptionException if the charset is not supported or the query cannot be encrypted
     */
    @Override
    public String encryptToUrl(final String query, final String charsetName) throws URLEncryptionException {
        try {
            // Delegates with a null nonce, so both single-argument overloads share the byte-array
            // path. The charset must match the one later given to decryptFromUrl.
            return encryptToUrl(query.getBytes(charsetName), null);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is reported as URLEncryptionException, the same type as a
            // cipher failure.
            throw new URLEncryptionException(e);
        }
    }

    /**
     * @param query           - string query parameters (without '?' if exist)
     * @return                encrypted query string safe for use in relative or absolute URL link
     * @throws  URLEncryptionException if the given string cannot be encrypted
     */
    @Override
    public String encryptToUrl(final byte[] query) throws URLEncryptionException {
        return encryptToUrl(query, null);
    }

    /**
     * @param  query             - string query parameters (without '?' if exist)
     * @return                encrypted query string safe for use in relative or absolute URL link
     * @throws  URLEncryptionException if the given string cannot be encrypted
     */
    @Override
    public String encryptToUrl(final byte[] query, final byte[] nonce) throws URLEncryptionException {
        try {
            // The key is read from settings on every call rather than cached here, so a rebound
            // key applies to the next call.
            return URLCipher.encryptToUrl(urlSettings.getUrlEncryptionSymKey().toByteArray(), nonce, query);
        } catch (PayloadException e) {
            throw new URLEncryptionException(e);
        }
    }

    @Override
    public byte[] decryptFromUrl(String encryptedQuery) throws PayloadException {
        // Unlike the other overloads, this one lets PayloadException through unwrapped.
        return URLCipher.decryptFromUrl(urlSettings.getUrlEncryptionSymKey().toByteArray(), encryptedQuery);
    }

    /**
     * @param encryptedQuery query string after encryption (ecnoded query parameters)
     * @param charsetName - charset name as result of getting bytes from query string
     * @return decrypted query
     * @throws URLEncryptionException if the given string cannot be decrypted
     */
    @Override
    public String decryptFromUrl(final String encryptedQuery, final String charsetName) throws URLEncryptionException {
        try {
            // Decode with the same charset that was used to turn the query into bytes before
            // encryption.
            return new String(decryptFromUrl(encryptedQuery), charsetName);
        } catch (PayloadException | UnsupportedEncodingException e) {
            // A cipher failure and an unknown charset both log the same debug message with the
            // encrypted input, then are rethrown wrapped.
            LOGGER.debug(String.format(ERR_MSG_BAD_ENCRYPTED_QUERY, encryptedQuery));
            throw new URLEncryptionException(e);
        }
    }
}
