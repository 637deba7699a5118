/*
 * Holds the URL encryption symmetric key bound from configuration under the link-generator prefix,
 * taking it as a hex string and exposing the decoded bytes.
 */
package com.avast.bc.link.settings;

import com.google.protobuf.ByteString;

import javax.inject.Named;
import javax.xml.bind.DatatypeConverter;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "link-generator")
public class UrlSettings {
    private ByteString urlEncryptionSymKey = ByteString.EMPTY;

    public ByteString getUrlEncryptionSymKey() {
        return urlEncryptionSymKey;
    }

    public void setUrlEncryptionSymKey(final String urlEncryptionSymKey) {
        // parseHexBinary rejects odd-length or non-hex input with IllegalArgumentException, so a
        // malformed configured key fails at binding time.
        this.urlEncryptionSymKey = ByteString.copyFrom(DatatypeConverter.parseHexBinary(urlEncryptionSymKey));
    }
}
