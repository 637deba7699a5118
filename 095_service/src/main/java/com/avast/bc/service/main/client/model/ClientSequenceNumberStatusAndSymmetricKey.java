/*
 * Immutable pair of a sequence number status and a symmetric key, the status-based counterpart of
 * the pair holding the raw sequence number; the constructor accepts either value as null without
 * checks.
 */
package com.avast.bc.service.main.client.model;

import com.avast.bc.service.component.encryption.SequenceNumberStatus;

public class ClientSequenceNumberStatusAndSymmetricKey {

    private final SequenceNumberStatus sequenceNumberStatus;

    private final SymmetricKey symmetricKey;

    public ClientSequenceNumberStatusAndSymmetricKey(final SequenceNumberStatus sequenceNumberStatus, final SymmetricKey symmetricKey) {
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
