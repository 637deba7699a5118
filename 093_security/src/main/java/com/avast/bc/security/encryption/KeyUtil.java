/*
 * Loads key files as raw bytes. The path overloads open the file and delegate to the stream
 * overloads, which copy the whole stream into a buffer. The stream overloads then pass those bytes
 * to AsymKeyUtility as a DER key and return the bytes unchanged.
 */
package com.avast.bc.security.encryption;

import com.avast.bc.security.crypto.ByteBufferBackedOutputStream;
import com.avast.bc.security.crypto.Pipe;
import com.avast.bc.security.crypto.AsymKeyUtility;
import com.avast.bc.security.crypto.KeyUtilityException;
import com.google.protobuf.ByteString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class KeyUtil {
    public static ByteString readPublicKey(InputStream publicKeyInput) throws KeyUtilityException, IOException {
        ByteBufferBackedOutputStream buffOs = new ByteBufferBackedOutputStream(1024);
        Pipe.apply(publicKeyInput, buffOs);
        // copyFrom copies the buffer's remaining bytes, so the returned ByteString is independent
        // of the buffer.
        ByteString bs = ByteString.copyFrom(buffOs.asByteBuffer());
        AsymKeyUtility aku = new AsymKeyUtility();
        // The AsymKeyUtility instance is local and then dropped, so only whether this call accepts
        // the bytes or throws matters.
        aku.setDERPublicKey(bs.toByteArray());
        return bs;
    }

    public static ByteString readPublicKey(String publicKeyPath) throws IOException, KeyUtilityException {
        // try-with-resources closes the file even when reading or the key check throws.
        try (FileInputStream fileInputStream = new FileInputStream(new File(publicKeyPath))) {
            return readPublicKey(fileInputStream);
        }
    }

    public static ByteString readPrivateKey(String privateKeyPath) throws IOException, KeyUtilityException {
        try (FileInputStream fileInputStream = new FileInputStream(new File(privateKeyPath))) {
            return readPrivateKey(fileInputStream);
        }
    }

    public static ByteString readPrivateKey(InputStream privateKeyInput) throws KeyUtilityException, IOException {
        ByteBufferBackedOutputStream buffOs = new ByteBufferBackedOutputStream(1024);
        Pipe.apply(privateKeyInput, buffOs);
        ByteString bs = ByteString.copyFrom(buffOs.asByteBuffer());
        AsymKeyUtility aku = new AsymKeyUtility();
        // As with the public key, the parsed object is discarded and the original bytes are
        // returned, not a re-encoded key.
        aku.setDERPrivateKey(bs.toByteArray());
        return bs;
    }
}
