/*
 * Immutable pair of a sequence number status and a client's symmetric key, so callers get both
 * from one result; neither field is checked for null.
 */
package com.avast.bc.core.clientsync.service.model;

import com.avast.bc.core.encryption.SequenceNumberStatus;

public class ClientSequenceNumberStatusAndSymmetricKey {
    private final SequenceNumberStatus sequenceNumberStatus;
    private final SymmetricKey symmetricKey;

    public ClientSequenceNumberStatusAndSymmetricKey(SequenceNumberStatus sequenceNumberStatus, SymmetricKey symmetricKey) {
        this.sequenceNumberStatus = sequenceNumberStatus;
        this.symmetricKey = symmetricKey;
    }

    public SymmetricKey getSymmetricKey() {
        return symmetricKey;
    }

    public SequenceNumberStatus getSequenceNumberStatus() {
        return sequenceNumberStatus;
    }
}
