/*
 * Binds the URL encryption key from the linkGenerator properties, taking it as hex text and
 * holding it as bytes, which stay empty until the setter runs.
 */
package com.avast.bc.common.link.config.settings;

import com.google.protobuf.ByteString;

import javax.inject.Named;
import javax.xml.bind.DatatypeConverter;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "linkGenerator")
public class UrlSettings {
    private ByteString urlEncryptionSymKey = ByteString.EMPTY;

    public ByteString getUrlEncryptionSymKey() {
        return urlEncryptionSymKey;
    }

    // this method is used as a receiver from spring boot config properties
    public void setUrlEncryptionSymKey(String urlEncryptionSymKey) {
        // Odd length or non-hex characters make parseHexBinary throw IllegalArgumentException; for
        // example "0aff" gives the two bytes 0x0a and 0xff.
        this.urlEncryptionSymKey = ByteString.copyFrom(DatatypeConverter.parseHexBinary(urlEncryptionSymKey));
    }
}
