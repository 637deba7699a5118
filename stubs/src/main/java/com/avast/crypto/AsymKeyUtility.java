// Small replacement written for this project: reads RSA keys in DER form with the JDK.
package com.avast.crypto;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class AsymKeyUtility {

    private PublicKey publicKey;
    private PrivateKey privateKey;

    /**
     * An X.509 SubjectPublicKeyInfo RSA key.
     */
    public void setDERPublicKey(byte[] der) throws KeyUtilityException {
        try {
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new KeyUtilityException("Not an RSA public key in DER form", e);
        }
    }

    /**
     * A PKCS#8 RSA key.
     */
    public void setDERPrivateKey(byte[] der) throws KeyUtilityException {
        try {
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new KeyUtilityException("Not an RSA private key in DER form", e);
        }
    }
}
