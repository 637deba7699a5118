/*
 * Checks that signup parameters were not altered. It recomputes their HMAC-SHA256 with the
 * configured parameters key and compares the result with the supplied signature. The parameters
 * are joined in call order with no separator, and the MAC is Base64url-encoded without padding. A
 * mismatch raises TamperedParametersException.
 */
package com.avast.bc.service.signup.impl;

import com.avast.bc.common.util.EncryptionUtil;
import com.avast.bc.service.signup.config.settings.SignupModuleSettings;
import com.avast.bc.service.signup.exception.TamperedParametersException;
import com.avast.bc.util.assertion.ArgumentAssertion;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Base64;

@Named
public class ParametersSignature {

    private final SignupModuleSettings signupSettings;

    @Inject
    public ParametersSignature(SignupModuleSettings signupSettings) {
        this.signupSettings = signupSettings;
    }

    /**
     * A null signature never matches, because equals is called on the computed string; the signer
     * and the caller must pass the same parameters in the same order.
     */
    public void verify(String signature, String... parameters) throws TamperedParametersException {
        ArgumentAssertion.mustNotBeNull(parameters, "parameters");

        String expectedSignature = getExpectedSignature(parameters);

        if (!expectedSignature.equals(signature)) {
            throw new TamperedParametersException(
                    String.format("Parameters signature (hmac) doesn't match. Got [%s]", signature)
            );
        }
    }

    private String getExpectedSignature(String[] parameters) {
        final byte[] encodedBytes = EncryptionUtil.hmacSHA256(getStringToEncrypt(parameters),
                signupSettings.getParametersEncryptionKey());

        return Base64.encodeBase64URLSafeString(encodedBytes);
    }

    private String getStringToEncrypt(String[] parameters) {
        // Plain concatenation, so ("ab", "c") and ("a", "bc") both produce the input string "abc".
        return String.join("", parameters);
    }
}
