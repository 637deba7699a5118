/*
 * Static helpers that put a JSON string into a protobuf ByteString as UTF-8 bytes and read it
 * back. The class has only a private constructor.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.json;

import com.google.protobuf.ByteString;

import java.io.UnsupportedEncodingException;

/**
 * This class provides methods to map json to/from ByteString
 */
public final class JsonByteStringMapper {

    public static ByteString jsonToByteString(String json) {
        // Null or empty input maps to null rather than an empty ByteString, and byteStringToJson
        // likewise returns null for empty bytes.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return ByteString.copyFrom(json.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String byteStringToJson(ByteString byteString) {
        if (byteString == null || byteString.isEmpty()) {
            return null;
        }
        return byteString.toStringUtf8();
    }

    private JsonByteStringMapper() {
    }
}
