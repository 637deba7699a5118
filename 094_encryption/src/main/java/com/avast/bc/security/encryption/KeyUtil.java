/*
 * Reads a whole DER-encoded public or private key from a stream or a file path into a ByteString,
 * passes the bytes to AsymKeyUtility, then returns them unchanged. The path overloads open the
 * file, delegate to the matching stream overload, and close the file themselves.
 */
package com.avast.bc.security.encryption;

import com.avast.bc.security.crypto.AsymKeyUtility;
import com.avast.bc.security.crypto.ByteBufferBackedOutputStream;
import com.avast.bc.security.crypto.KeyUtilityException;
import com.avast.bc.security.crypto.Pipe;
import com.google.protobuf.ByteString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility for reading keys from various media.
 * <p>
 */

public class KeyUtil {

    public static ByteString readPublicKey(InputStream publicKeyInput) throws KeyUtilityException, IOException {
	    ByteBufferBackedOutputStream buffOs = new ByteBufferBackedOutputStream(1024);
	    // The caller's stream is read here but not closed; only the path overloads close what they
	    // open.
	    Pipe.apply(publicKeyInput, buffOs);
	    ByteString bs = ByteString.copyFrom(buffOs.asByteBuffer());
	    AsymKeyUtility aku = new AsymKeyUtility();
	    // The AsymKeyUtility is discarded afterwards, so this call can affect the result only
	    // through an exception it throws.
	    aku.setDERPublicKey(bs.toByteArray());
	    return bs;
	}


	public static ByteString readPublicKey(String publicKeyPath) throws IOException, KeyUtilityException {
	    try (FileInputStream fileInputStream = new FileInputStream(new File(publicKeyPath))) {
	        return readPublicKey(fileInputStream);
	    }
	}


    public static ByteString readPrivateKey(String privateKeyPath) throws IOException, KeyUtilityException {
        try (FileInputStream fileInputStream = new FileInputStream(new File(privateKeyPath))) {
            return readPrivateKey(fileInputStream);
        }
    }

    /**
     * Same steps as the public-key stream overload, but the bytes go to setDERPrivateKey.
     */
    public static ByteString readPrivateKey(InputStream privateKeyInput) throws KeyUtilityException, IOException {
        ByteBufferBackedOutputStream buffOs = new ByteBufferBackedOutputStream(1024);
        Pipe.apply(privateKeyInput, buffOs);
        ByteString bs = ByteString.copyFrom(buffOs.asByteBuffer());
        AsymKeyUtility aku = new AsymKeyUtility();
        aku.setDERPrivateKey(bs.toByteArray());
        return bs;
    }

}
