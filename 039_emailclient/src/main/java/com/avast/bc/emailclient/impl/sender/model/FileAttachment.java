/*
 * Holds one email attachment: the file name, the raw bytes and the MIME type, stored exactly as
 * passed with no checks.
 */
package com.avast.bc.emailclient.impl.sender.model;

import com.google.common.base.MoreObjects;

/**
 * A file attached to an email.
 */
public final class FileAttachment {

    private final String fileName;
    private final byte[] content;
    private final String mimeType;

    public FileAttachment(String fileName, byte[] content, String mimeType) {
        this.fileName = fileName;
        this.content = content;
        this.mimeType = mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getContent() {
        return content;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String toString() {
        // Reports the byte count instead of the bytes, so large attachments stay short in logs; a
        // null content is shown as size 0.
        return MoreObjects.toStringHelper(this)
                .add("fileName", fileName)
                .add("size", content == null ? 0 : content.length)
                .add("mimeType", mimeType)
                .toString();
    }
}
