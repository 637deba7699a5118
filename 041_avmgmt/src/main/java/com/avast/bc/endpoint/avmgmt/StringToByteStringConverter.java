/*
 * A Spring converter that decodes a web id string from a request into a ByteString id, using
 * IdUtil.
 */
package com.avast.bc.endpoint.avmgmt;

import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import org.springframework.core.convert.converter.Converter;

public class StringToByteStringConverter implements Converter<String, ByteString> {
    @Override
    public ByteString convert(String aWebId) {
        return IdUtil.webIdAsByteStringId(aWebId);
    }
}
