/*
 * Signs license files and custom INI files, each passed and returned as bytes, failing with
 * SignatureException.
 */
package com.avast.bc.license.connector;

import com.avast.bc.license.exception.SignatureException;
import com.google.protobuf.ByteString;

public interface SignatureProvider {
    ByteString signLicense(ByteString licenseFile) throws SignatureException;

    ByteString signCustomIni(ByteString customIniFile) throws SignatureException;
}
