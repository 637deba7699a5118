/*
 * Encrypts and decrypts URL query data by delegating to URLCipher, using the symmetric key from
 * UrlSettings. The string overloads convert between text and bytes with the caller's charset.
 * Checked failures are wrapped in URLEncryptionException, except in the byte-array decrypt, which
 * lets PayloadException propagate.
 */
package com.avast.bc.common.link;

import com.avast.bc.common.link.config.settings.UrlSettings;
import com.avast.bc.security.crypto.PayloadException;
import com.avast.bc.security.crypto.URLCipher;

import java.io.UnsupportedEncodingException;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class URLEncryptionImpl implements URLEncryption {

    private static final Logger LOGGER = LoggerFactory.getLogger(URLEncryptionImpl.class);

    private static final String ERR_MSG_BAD_ENCRYPTED_QUERY = "Bad encrypted query. [%s]";

    private final UrlSettings urlSettings;

    /**
     * Autowired constructor.
     *
     * @param urlSettings Url settings.
     */
    @Inject
    public URLEncryptionImpl(final UrlSettings urlSettings) {
        this.urlSettings = urlSettings;
    }

    @Override
    public String encryptToUrl(final String query, final String charsetName) throws URLEncryptionException {
        try {
            // Like the byte-array overload, this passes null as the nonce to URLCipher.
            return encryptToUrl(query.getBytes(charsetName), null);
        } catch (UnsupportedEncodingException e) {
            throw new URLEncryptionException(e);
        }
    }

    @Override
    public String encryptToUrl(final byte[] query) throws URLEncryptionException {
        return encryptToUrl(query, null);
    }

    @Override
    public String encryptToUrl(final byte[] query, final byte[] nonce) throws URLEncryptionException {

        try {
            // The key is read from the settings on every call rather than being kept in this
            // class.
            final String encryptedQuery = URLCipher.encryptToUrl(urlSettings.getUrlEncryptionSymKey().toByteArray(), nonce, query);
            return encryptedQuery;
        } catch (final PayloadException ex) {
            throw new URLEncryptionException(ex);
        }
    }

    @Override
    public byte[] decryptFromUrl(String encryptedQuery) throws PayloadException {
        return URLCipher.decryptFromUrl(urlSettings.getUrlEncryptionSymKey().toByteArray(), encryptedQuery);
    }

    @Override
    public String decryptFromUrl(String encryptedQuery, String charsetName) throws URLEncryptionException {
        try {
            // An unknown charset name and a decryption failure are handled alike: both are logged
            // with the encrypted query and then wrapped.
            final String queryString = new String(decryptFromUrl(encryptedQuery), charsetName);
            return queryString;
        } catch (PayloadException | UnsupportedEncodingException e) {
            LOGGER.error(String.format(ERR_MSG_BAD_ENCRYPTED_QUERY, encryptedQuery));
            throw new URLEncryptionException(e);
        }

    }
}
