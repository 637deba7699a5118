/*
 * Answers an accessibility check with the id it belongs to, whether access succeeded, and an error
 * code. All three fields are boxed and stay null when the builder never set them.
 */
package com.avast.bc.remotedeployment.model.client;

import com.google.protobuf.ByteString;

public class CheckAdAccessibilityResponse implements Response {

    private final ByteString id;
    /**
     * Boxed, so null means unset and differs from false. Unboxing a null value throws
     * NullPointerException.
     */
    private final Boolean accessible;
    /**
     * Only carried here; no code values are defined or checked in this class.
     */
    private final Integer errCode;

    private CheckAdAccessibilityResponse(Builder builder) {
        this.id = builder.id;
        this.accessible = builder.accessible;
        this.errCode = builder.errCode;
    }

    public ByteString getId() {
        return id;
    }

    public Boolean getAccessible() {
        return accessible;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(CheckAdAccessibilityResponse response) {
        // A null source gives an empty builder; otherwise all three fields are copied.
        return response == null ? new Builder() : new Builder(response);
    }

    public static class Builder {

        private ByteString id;
        private Boolean accessible;
        private Integer errCode;

        private Builder() {
        }

        /**
         * Public copying constructor, so a response can be rebuilt with one field changed.
         */
        public Builder(CheckAdAccessibilityResponse response) {
            this.id = response.id;
            this.accessible = response.accessible;
            this.errCode = response.errCode;
        }

        public Builder withId(ByteString id) {
            this.id = id;
            return Builder.this;
        }

        public Builder withAccessible(Boolean accessible) {
            this.accessible = accessible;
            return Builder.this;
        }

        public Builder withErrCode(Integer errCode) {
            this.errCode = errCode;
            return Builder.this;
        }

        public CheckAdAccessibilityResponse build() {
            return new CheckAdAccessibilityResponse(Builder.this);
        }
    }
}
