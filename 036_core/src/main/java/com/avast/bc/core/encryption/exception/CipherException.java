package com.avast.bc.core.encryption.exception;

import com.google.protobuf.ByteString;

/**
 * This Exception is thrown when there is a cipher problem. It holds information about client that has
 * the issue as well as information whether it is needed to issue a Registration to that client.
 */
public class CipherException extends Exception {
    private final ByteString clientId;
    private final boolean needsReRegistration;

    /**
     * cause is kept as the chained cause. clientId identifies the client with the cipher problem,
     * and needsReRegistration tells the handler whether to send that client a registration.
     */
    public CipherException(String message, ByteString clientId, boolean needsReRegistration, Throwable cause) {
        super(message, cause);
        this.clientId = clientId;
        this.needsReRegistration = needsReRegistration;
    }

    /**
     * Same as above but with no chained cause.
     */
    public CipherException(String message, ByteString clientId, boolean needsReRegistration) {
        super(message);
        this.clientId = clientId;
        this.needsReRegistration = needsReRegistration;
    }

    public ByteString getClientId() {
        return clientId;
    }

    /**
     * @return True, if registration should be tried after this exception.
     */
    public boolean needsReRegistration() {
        return needsReRegistration;
    }
}
