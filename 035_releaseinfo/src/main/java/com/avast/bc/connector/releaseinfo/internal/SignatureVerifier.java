package com.avast.bc.connector.releaseinfo.internal;

import com.avast.bc.connector.releaseinfo.ReleaseInfoProviderException;
import com.avast.business.featuretoggles.SmbFeature;

public class SignatureVerifier {

	private static final String SIGNATURE_PATTERN_REGEX = "^(ASWSig2A|ASWSig2B|ASWSignd|ASWSignA).*(ASWSig2A|ASWSig2B|ASWSignd|ASWSignA)\\s*$";

    /**
     * Simple verification of signature.<br>
     * When the fail-safe feature toggle is active, this method only ensures the signature
     * matches the expected signature pattern or fails otherwise.
     * @param signature String
     */
    public static void verify(String signature) {
    	if(!SmbFeature.SMB_SIGNATURE_FAIL_SAFE_RELEASE_INFO.isActive()) {
    		return;
	    }
    	if(!signature.matches(SIGNATURE_PATTERN_REGEX)) {
    		throw new ReleaseInfoProviderException("The signature of release info file is invalid!");
	    }
    }
}
