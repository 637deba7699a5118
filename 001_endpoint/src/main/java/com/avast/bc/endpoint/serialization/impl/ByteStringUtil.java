/*
 * Encodes a string to a ByteString in a named charset, turning the checked exception for an
 * unknown charset name into the unchecked SerializationException.
 */
package com.avast.bc.endpoint.serialization.impl;

import com.google.protobuf.ByteString;

import java.io.UnsupportedEncodingException;

class ByteStringUtil {

    public static ByteString getBytes(String value, String charsetName) {
        try {
            return ByteString.copyFrom(value, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new SerializationException(e);
        }
    }
}
