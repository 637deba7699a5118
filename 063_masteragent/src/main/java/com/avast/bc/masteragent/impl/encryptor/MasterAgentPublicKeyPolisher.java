/*
 * Normalises a PEM-style public key into bare Base64 text. It removes the BEGIN and END marker
 * lines and every whitespace run, then keeps the result only if Commons Codec accepts it as
 * Base64; otherwise it returns null.
 */
package com.avast.bc.masteragent.impl.encryptor;

import org.apache.commons.codec.binary.Base64;

/**
 * Check master agent public key for Base64 validity and fix format errors.
 * 
 */
public class MasterAgentPublicKeyPolisher {

	private static final String PUBLIC_KEY_BEGIN_TRAIL = "-----BEGIN PUBLIC KEY-----";
	private static final String PUBLIC_KEY_END_TRAIL = "-----END PUBLIC KEY-----";
	
	

    public static String polish(String rawKey) {

    	if (rawKey == null || rawKey.isEmpty()) {
			return null;
		}
    	
    	String trimmed = rawKey.trim();
    	
    	String nonBeginTrail = trimmed.replace(PUBLIC_KEY_BEGIN_TRAIL, "");
    	String nonEndTrail = nonBeginTrail.replace(PUBLIC_KEY_END_TRAIL, "");
    	// Wrapped PEM bodies contain line breaks, and the Base64 check rejects them, so this step
    	// joins the block into one line.
    	String nonWhites = nonEndTrail.replaceAll("\\s+", "");

    	boolean isBase64 = Base64.isBase64(nonWhites);

    	if ( ! isBase64) {
			return null;
		}

        return nonWhites;

    }

}
