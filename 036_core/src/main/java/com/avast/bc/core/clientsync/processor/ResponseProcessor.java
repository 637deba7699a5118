package com.avast.bc.core.clientsync.processor;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.encryption.exception.CipherException;
import com.avast.bc.security.crypto.PayloadException;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Outbound side of the pipeline: plain frames enter through put and leave encrypted through get,
 * per recipient.
 */
public interface ResponseProcessor {
    /**
     * Returns all frames for a given recipient.
     *
     * @param clientId absolute recipient identifier
     * @return encrypted frames
     */
    List<Frame> get(ByteString clientId);

    /**
     * Encrypts a frame and put that encrypted frame into destination queue.
     *
     * @param frame plain frame to encrypt and enqueue
     */
    void put(Frame frame) throws CipherException, PayloadException, InterruptedException;
}
