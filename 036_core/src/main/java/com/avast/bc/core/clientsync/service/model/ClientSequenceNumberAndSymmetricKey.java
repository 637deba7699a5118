/*
 * Immutable pair of a client's sequence number and symmetric key, returned together from one
 * lookup; nothing here rejects a null key.
 */
package com.avast.bc.core.clientsync.service.model;

public class ClientSequenceNumberAndSymmetricKey {
    private final long sequenceNumber;
    private final SymmetricKey symmetricKey;

    public ClientSequenceNumberAndSymmetricKey(long sequenceNumber, SymmetricKey symmetricKey) {
        this.sequenceNumber = sequenceNumber;
        this.symmetricKey = symmetricKey;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public SymmetricKey getSymmetricKey() {
        return symmetricKey;
    }
}
