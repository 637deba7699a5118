/*
 * Provides the server certificate from the configured keystore file as a Base64 string, for the
 * on-premise and on-premise offline profiles. get() first loads the keystore with no password and,
 * if that fails and a password is configured, loads it again with that password. Any failure that
 * remains is logged and reported as an empty Optional rather than thrown. Loading, alias lookup
 * and encoding all happen in extractPublicKeyFromKeyStore, whose checked failures are wrapped in a
 * private exception type.
 */
package com.avast.bc.onpremise.security;

import com.avast.bc.onpremise.security.settings.KeyStoreSettings;
import com.avast.bc.profile.OnPremiseOrOnPremiseOfflineApplicationProfileCondition;
import com.avast.bc.settings.security.ServerPublicKeyProvider;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;

/**
 * Extracts the public key from the server keystore.
 */
@Named
@Conditional(OnPremiseOrOnPremiseOfflineApplicationProfileCondition.class)
public class OnPremiseServerPublicKeyProvider implements ServerPublicKeyProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(OnPremiseServerPublicKeyProvider.class);

    private final KeyStoreSettings settings;

    @Inject
    public OnPremiseServerPublicKeyProvider(KeyStoreSettings settings) {
        this.settings = settings;
    }

    @Override
    public Optional<String> get() {
        try {
            return Optional.of(extractPublicKeyFromKeyStore(null));
        } catch (PublicKeyExtractionException e) {
            // With no configured password there is nothing to retry with, so the first failure is
            // the final one.
            if (settings.getKeyStorePassword() == null) {
                LOGGER.error(e.getMessage(), e);
            } else {
                try {
                    return Optional.of(extractPublicKeyFromKeyStore(settings.getKeyStorePassword()));
                } catch (PublicKeyExtractionException ex) {
                    LOGGER.error(ex.getMessage(), ex);
                }
            }
        }
        return Optional.empty();
    }

    private String extractPublicKeyFromKeyStore(@Nullable String password) throws PublicKeyExtractionException {
        // Separators in the configured path are converted to the running system's form, so a path
        // written with '/' also resolves on Windows.
        String keyStorePath = FilenameUtils.separatorsToSystem(settings.getKeyStore());
        try {
            KeyStore keyStore = KeyStore.getInstance(settings.getKeyStoreType());
            char[] keyStorePassword = null;
            if (password != null) {
                keyStorePassword = password.toCharArray();
            }
            // The stream is closed by try-with-resources whether or not loading succeeds.
            try (FileInputStream keyStoreStream = new FileInputStream(keyStorePath)) {
                keyStore.load(keyStoreStream, keyStorePassword);
            }
            Enumeration<String> aliases = keyStore.aliases();
            if (!aliases.hasMoreElements()) {
                throw new PublicKeyExtractionException(String.format(
                    "Keystore [%s] used has no certificates in it, the public key cannot be provided. " +
                        "Check the ssl configuration in application.yml and the keystore.",
                    keyStorePath));
            }
            // Only the first alias in the keystore's enumeration is used; any further entries are
            // ignored.
            String alias = aliases.nextElement();
            Certificate certificate = keyStore.getCertificate(alias);
            if (certificate == null) {
                throw new PublicKeyExtractionException(String.format(
                    "Failed to get certificate for alias [%s], keystore [%s]." +
                        " Check the ssl configuration in application.yml and the keystore.", alias, keyStorePath));
            }

            byte[] data = certificate.getEncoded();
            LOGGER.info("Successfully loaded certificate for alias [{}], keystore [{}].", alias, keyStorePath);
            // The whole encoded certificate, not the bare key, is Base64 encoded; a three-byte
            // encoding, for example, becomes four characters.
            return new String(Base64.getEncoder().encode(data));
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            throw new PublicKeyExtractionException(
                String.format("Can not extract sever public key from keystore [%s]", keyStorePath), e);
        }
    }

    private static class PublicKeyExtractionException extends Exception {
        public PublicKeyExtractionException(String message) {
            super(message);
        }

        public PublicKeyExtractionException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
