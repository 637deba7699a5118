/*
 * Issues outgoing sequence numbers per id and checks each incoming number against earlier ones.
 */
package com.avast.bc.core.encryption;

import com.google.protobuf.ByteString;

public interface SequenceNumberGenerator {

    long generateOutgoingSequenceNumber(ByteString id);

    SequenceNumberStatus verifyAndInvalidateIncomingSequenceNumber(ByteString id, long sequenceNumber);
}
