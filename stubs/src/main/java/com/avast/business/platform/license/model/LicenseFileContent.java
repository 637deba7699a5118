// Small replacement written for this project: the content of a licence file, with its text and its hash.
package com.avast.business.platform.license.model;

import com.google.common.hash.Hashing;
import com.google.protobuf.ByteString;

import java.util.Objects;

public final class LicenseFileContent {

    private final ByteString content;

    public LicenseFileContent(ByteString content) {
        this.content = Objects.requireNonNull(content, "content");
    }

    public ByteString getContent() {
        return content;
    }

    public String getString() {
        return content.toStringUtf8();
    }

    /**
     * SHA-256 of the content, in lower-case hex.
     */
    public String getHash() {
        return Hashing.sha256().hashBytes(content.toByteArray()).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LicenseFileContent && content.equals(((LicenseFileContent) o).content);
    }

    @Override
    public int hashCode() {
        return content.hashCode();
    }
}
