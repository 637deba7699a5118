/*
 * Holds the server's key pair, bound from configuration properties under the server.security
 * prefix. Each setter receives a file path, has KeyUtil read and check that file, and stores the
 * file's raw bytes, which the getters return.
 */
package com.avast.bc.security.config.settings;

import com.avast.bc.security.encryption.KeyUtil;
import com.avast.bc.security.crypto.KeyUtilityException;
import com.google.protobuf.ByteString;

import java.io.IOException;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "server.security")
public class SecuritySettings {

    private ByteString privateKey;

    private ByteString publicKey;

    public ByteString getPrivateKey() {
        return this.privateKey;
    }

    /**
     * The argument is a file path, not key text; if reading or checking throws, the exception
     * propagates and the field keeps its previous value.
     */
    public void setPrivateKey(String privateKey) throws IOException, KeyUtilityException {
        this.privateKey = KeyUtil.readPrivateKey(privateKey);
    }

    public ByteString getPublicKey() {
        return this.publicKey;
    }

    public void setPublicKey(String publicKey) throws IOException, KeyUtilityException {
        this.publicKey = KeyUtil.readPublicKey(publicKey);
    }
}
