package com.avast.bc.security.encryption;

import com.avast.bc.security.crypto.Base64;
import com.avast.bc.security.crypto.Utility;

/**
 * Converts RSA Public Key in der to pem (base 64 encoded).
 * <p>
 */
public final class RsaPublicKeyUtil
{

    private static final String rsapubtrbegin = "-----BEGIN PUBLIC KEY-----\r\n";
    private static final String rsapubtrend = "-----END PUBLIC KEY-----\r\n";

    public String derToPem(byte[] publicKey)
    {

        return Utility.encodeBase64Block(publicKey, rsapubtrbegin, rsapubtrend, -1);

    }

    public byte[] pemToDer(String pem)
    {

        // Markers are stripped whatever line ending follows them, and line breaks and other
        // whitespace are removed before Base64.decode.
        String rawPem = pem.replace(rsapubtrbegin.trim(), "").replace(rsapubtrend.trim(), "").replaceAll("\\s", "");
        return Base64.decode(rawPem);
    }
}
