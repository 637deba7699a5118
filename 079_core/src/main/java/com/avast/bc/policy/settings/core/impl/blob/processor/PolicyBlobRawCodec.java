/*
 * Converts a blob model to and from its raw protobuf ByteString form; the compiler uses it on
 * every read and write.
 */
package com.avast.bc.policy.settings.core.impl.blob.processor;

import com.avast.bc.policy.settings.core.impl.model.blob.SerializablePolicyBlob;
import com.google.protobuf.ByteString;

public interface PolicyBlobRawCodec {
	ByteString serialize(SerializablePolicyBlob model);
	SerializablePolicyBlob deserialize(ByteString data);
}
