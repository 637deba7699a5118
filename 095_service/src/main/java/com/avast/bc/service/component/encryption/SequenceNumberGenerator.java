/*
 * Contract for issuing outgoing sequence numbers and checking incoming ones per id.
 */
package com.avast.bc.service.component.encryption;

import com.google.protobuf.ByteString;

public interface SequenceNumberGenerator {
    long generateOutgoingSequenceNumber(ByteString id);

    SequenceNumberStatus verifyAndInvalidateIncomingSequenceNumber(ByteString id, long sequenceNumber);
}
