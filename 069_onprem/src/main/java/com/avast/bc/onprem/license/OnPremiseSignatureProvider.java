/*
 * Declines to sign licenses or custom ini data on-premise: both methods throw
 * UnsupportedOperationException for any input. Unlike the other providers, it has no profile
 * condition or primary mark.
 */
package com.avast.bc.onprem.license;

import com.avast.bc.license.connector.SignatureProvider;
import com.google.protobuf.ByteString;

import javax.inject.Named;

@Named
public class OnPremiseSignatureProvider implements SignatureProvider {

    @Override
    public ByteString signLicense(final ByteString data) {
        throw new UnsupportedOperationException("Signing of licenses is not supported on-premise.");
    }

    @Override
    public ByteString signCustomIni(final ByteString data) {
        throw new UnsupportedOperationException("Signing of ini file is not supported on-premise.");
    }
}
