/*
 * Spring HTTP message converter that moves ByteString values between message bodies and memory
 * without parsing them. Reading copies the whole stream into a byte array. Writing emits the bytes
 * in one call and reports their length first. The media types passed to the superclass decide what
 * it accepts.
 */
package com.avast.bc.onprem.cloud.converter;

import com.google.protobuf.ByteString;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.util.StreamUtils;

/**
 * Reads and writes ByteString bodies as raw bytes, such as protobuf messages. It handles no other
 * type; without a content type of its own, a body goes out as application/x-protobuf.
 */
public class ByteStringHttpMessageConverter extends AbstractHttpMessageConverter<ByteString> {

    public static final MediaType APPLICATION_PROTOBUF = new MediaType("application", "x-protobuf");

    public ByteStringHttpMessageConverter() {
        // Order matters: the first type labels an outgoing body that has no content type set.
        // MediaType.ALL lets the converter read a body of any content type.
        super(APPLICATION_PROTOBUF, MediaType.APPLICATION_OCTET_STREAM, MediaType.ALL);
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        // isAssignableFrom also accepts subclasses of ByteString.
        return ByteString.class.isAssignableFrom(clazz);
    }

    @Override
    protected ByteString readInternal(Class<? extends ByteString> clazz, HttpInputMessage inputMessage)
            throws IOException, HttpMessageNotReadableException {
        // The entire body is buffered in memory, and an empty body gives an empty ByteString.
        return ByteString.copyFrom(StreamUtils.copyToByteArray(inputMessage.getBody()));
    }

    @Override
    protected void writeInternal(ByteString byteString, HttpOutputMessage outputMessage)
            throws IOException, HttpMessageNotWritableException {
        outputMessage.getBody().write(byteString.toByteArray());
    }

    @Override
    protected Long getContentLength(ByteString byteString, MediaType contentType) {
        // The exact byte count is known before writing, so a Content-Length header can be sent.
        return (long) byteString.size();
    }
}
