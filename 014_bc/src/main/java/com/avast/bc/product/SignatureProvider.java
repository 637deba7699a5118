/*
 * Produces signatures for license keys and custom INI keys, both as byte strings.
 */
package com.avast.bc.product;

import com.avast.bc.common.aop.Intercept;
import com.google.protobuf.ByteString;

@Intercept
public interface SignatureProvider {

    ByteString signLicense(ByteString licenseKey);

    ByteString signCustomIni(ByteString customIniKey);

}
