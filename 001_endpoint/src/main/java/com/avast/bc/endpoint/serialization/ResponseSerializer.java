/*
 * Contract for turning a response object into bytes, paired with the content type those bytes are
 * labelled with.
 */
package com.avast.bc.endpoint.serialization;

import com.avast.bc.common.executionctx.ExecutionEnvironment;
import com.google.protobuf.ByteString;

public interface ResponseSerializer<T> {

    String contentType();

    ByteString serialize(T obj, ExecutionEnvironment executionEnvironment);
}
