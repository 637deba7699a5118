/*
 * Asks for a check of Active Directory access, carrying an id, a crypto key and a list of
 * credentials, all as raw protobuf byte strings. Value equality and hashing cover all three
 * fields. toString masks the key and the credentials, so only the id is printed in readable form.
 * Instances are built only through the Builder, and getRequestCode always reports
 * CHECK_AD_ACCESSIBILITY.
 */
package com.avast.bc.remotedeployment.model.client;

import com.avast.bc.remotedeployment.model.RemoteDeploymentRequestCode;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.List;

public class CheckAdAccessibilityRequest implements Request {

    private final ByteString id;
    private final ByteString cryptoKey;
    /**
     * Each entry is an opaque ByteString. The list is stored by reference and may be null.
     */
    private final List<ByteString> adCredentials;

    private CheckAdAccessibilityRequest(Builder builder) {
        this.id = builder.id;
        this.cryptoKey = builder.cryptoKey;
        this.adCredentials = builder.adCredentials;
    }

    @Override
    public RemoteDeploymentRequestCode getRequestCode() {
        return RemoteDeploymentRequestCode.CHECK_AD_ACCESSIBILITY;
    }

    public ByteString getId() {
        return id;
    }

    public ByteString getCryptoKey() {
        return cryptoKey;
    }

    public List<ByteString> getAdCredentials() {
        return adCredentials;
    }

    /**
     * Hashes exactly the fields that equals compares, which keeps the two consistent for use in
     * hash-based collections. Guava's Objects.hashCode accepts null fields.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id, cryptoKey, adCredentials);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals
        // an instance of this class.
        if (obj == null || getClass() != obj.getClass())
            return false;
        CheckAdAccessibilityRequest other = (CheckAdAccessibilityRequest) obj;

        // List.equals compares elements in order, so two requests holding the same credentials in
        // a different order are not equal.
        return Objects.equal(this.id, other.id)
                && Objects.equal(this.cryptoKey, other.cryptoKey)
                && Objects.equal(this.adCredentials, other.adCredentials);
    }

    @Override
    public String toString() {
        // The id is rendered through IdUtil.idAsString. The key shows only whether it is present.
        // The credentials show only their count, so a list of three prints as "<3 redacted>", and
        // a null list prints as null.
        return MoreObjects.toStringHelper(this)
                .add("id", IdUtil.idAsString(id))
                .add("cryptoKey", cryptoKey == null ? null : "<redacted>")
                .add("adCredentials", adCredentials == null ? null : "<" + adCredentials.size() + " redacted>")
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A null source gives an empty builder instead of throwing.
     */
    public static Builder newBuilder(CheckAdAccessibilityRequest request) {
        return request == null ? new Builder() : new Builder(request);
    }

    public static class Builder {

        private ByteString id;
        private ByteString cryptoKey;
        private List<ByteString> adCredentials;

        private Builder() {
        }

        /**
         * Public copying constructor. The new builder shares the source's credentials list rather
         * than copying it.
         */
        public Builder(CheckAdAccessibilityRequest request) {
            this.id = request.id;
            this.cryptoKey = request.cryptoKey;
            this.adCredentials = request.adCredentials;
        }

        public Builder withId(ByteString id) {
            this.id = id;
            return Builder.this;
        }

        public Builder withCryptoKey(ByteString cryptoKey) {
            this.cryptoKey = cryptoKey;
            return Builder.this;
        }

        public Builder withAdCredentials(List<ByteString> adCredentials) {
            this.adCredentials = adCredentials;
            return Builder.this;
        }

        public CheckAdAccessibilityRequest build() {
            return new CheckAdAccessibilityRequest(Builder.this);
        }
    }
}
