/*
 * Immutable pair holding a client's sequence number with its symmetric key; neither value is
 * validated, so the key may be null.
 */
package com.avast.bc.service.main.client.model;

public class ClientSequenceNumberAndSymmetricKey {

    private final long sequenceNumber;

    private final SymmetricKey symmetricKey;

    public ClientSequenceNumberAndSymmetricKey(final long sequenceNumber, final SymmetricKey symmetricKey) {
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
