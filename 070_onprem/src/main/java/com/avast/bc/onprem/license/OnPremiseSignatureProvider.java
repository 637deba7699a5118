/*
 * Rejects both licence signing and custom INI signing with UnsupportedOperationException, so no
 * signed bytes are produced; it has no @Profile annotation.
 */
package com.avast.bc.onprem.license;

import com.avast.bc.product.SignatureProvider;
import com.google.protobuf.ByteString;

import javax.inject.Named;

@Named
public class OnPremiseSignatureProvider implements SignatureProvider {

    @Override
    public ByteString signLicense(ByteString licenseToSign) {
        throw new UnsupportedOperationException("Signing of licenses is not supported on-premise.");
    }

    @Override
    public ByteString signCustomIni(ByteString customIniToSign) {
        throw new UnsupportedOperationException("Signing of ini file is not supported on-premise.");
    }

}
