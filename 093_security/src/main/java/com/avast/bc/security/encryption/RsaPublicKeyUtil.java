package com.avast.bc.security.encryption;

import com.avast.bc.security.crypto.Base64;
import com.avast.bc.security.crypto.Utility;

public final class RsaPublicKeyUtil {

    private static final String rsapubtrbegin = "-----BEGIN PUBLIC KEY-----\r\n"; //$NON-NLS-1$
    private static final String rsapubtrend = "-----END PUBLIC KEY-----\r\n";//$NON-NLS-1$

    public String derToPem(byte[] publicKey) {
        return Utility.encodeBase64Block(publicKey, rsapubtrbegin, rsapubtrend, -1);
    }

    public byte[] pemToDer(String publicKey) {
        // The markers are removed without their line endings, so marker lines ending in CRLF or
        // LF alone are both removed; surrounding whitespace is trimmed before Base64.decode.
        String temp = publicKey.replace(rsapubtrbegin.trim(), "").replace(rsapubtrend.trim(), "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
        byte[] key = Base64.decode(temp);
        return key;
    }

}
