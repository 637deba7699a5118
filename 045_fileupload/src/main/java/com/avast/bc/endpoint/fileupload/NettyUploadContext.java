/*
 * Presents a request body already held in memory as a commons-fileupload UploadContext, so the
 * multipart parser can run outside the servlet API. Header values come from the request context's
 * attributes, and the body comes from the held ByteString.
 */
package com.avast.bc.endpoint.fileupload;

import com.avast.cloud.RequestContext;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.fileupload.UploadContext;

public class NettyUploadContext implements UploadContext {

    /**
     * Header values are stored under this prefix, e.g. Content-Type is read from the attribute
     * "Request:Content-Type".
     */
    private static final String REQUEST_ATTRIBUTE_PREFIX = "Request:";
    private static final String CONTENT_LENGTH_HEADER_NAME = "Content-Length";
    private static final String CONTENT_TYPE_HEADER_NAME = "Content-Type";
    private static final String UTF_8_ENCODING = "UTF-8";

    private final RequestContext requestContext;
    private final ByteString data;

    public NettyUploadContext(RequestContext requestContext, ByteString data) {
        this.requestContext = requestContext;
        this.data = data;
    }

    @Override
    public long contentLength() {
        String contentLength = getHeaderValue(CONTENT_LENGTH_HEADER_NAME);
        // A missing header yields 0 rather than an error; a non-numeric value throws
        // NumberFormatException.
        return contentLength == null ? 0 : Long.parseLong(contentLength);
    }

    @Override
    public String getCharacterEncoding() {
        // Fixed to UTF-8 regardless of any charset given in the request's content type.
        return UTF_8_ENCODING;
    }

    @Override
    public String getContentType() {
        String contentType = getHeaderValue(CONTENT_TYPE_HEADER_NAME);
        return contentType;
    }

    @Override
    public int getContentLength() {
        // Narrows the long length to an int through a boxed Long.
        return new Long(contentLength()).intValue();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Each call opens a fresh stream over the same bytes.
        return data.newInput();
    }

    private String getHeaderValue(String headerName) {
        Object headerValue = requestContext.getAttributes().get(REQUEST_ATTRIBUTE_PREFIX + headerName);
        // The cast expects header attributes to be stored as strings; a value of any other type
        // throws ClassCastException.
        return (String) headerValue;
    }
}
