/*
 * Defines three protocol buffer message types on the protobuf-java GeneratedMessage runtime. A
 * request carries five string fields, two of them required. A response carries a required boolean,
 * an optional nested error record and an optional string. The nested error record holds two
 * required strings. Each message is immutable and made through its Builder, which tracks presence
 * with one bit per field; the parseFrom methods run a Builder's tag loop and then check required
 * fields. The static initializer at the end builds the file descriptor and fills the descriptor
 * and reflection-table fields that every getDescriptor and internalGetFieldAccessorTable call
 * reads.
 */
package com.avast.bc.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Acts only as a holder: every message, builder and interface is a static nested type, and the
 * descriptor state lives in private static fields set once by the static initializer at the
 * bottom.
 */
public final class Legacy {
    /**
     * Private so that no instance is ever created; all members used from outside are static.
     */
    private Legacy() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    /**
     * Immutable message with string fields numbered 1 to 5, of which 1 and 2 are required. Each
     * string field is stored as Object so it can hold either a String or the UTF-8 ByteString read
     * off the wire, converting lazily in whichever direction a caller needs.
     */
    public static final class InstallationFileRequest
            extends GeneratedMessage
            implements InstallationFileRequestOrBuilder {
        // Use InstallationFileRequest.newBuilder() to construct.
        private InstallationFileRequest(Builder builder) {
            // Called only from Builder.buildPartial, which copies every field value and the
            // presence bits into the new instance right after this constructor returns.
            super(builder);
        }

        /**
         * Used only by the static initializer to make the default instance; the fields stay null
         * until initFields runs there.
         */
        private InstallationFileRequest(boolean noInit) {
        }

        /**
         * Shared empty instance, set in the static block at the end of this class; builders
         * compare against it by reference and read their reset values from it.
         */
        private static final InstallationFileRequest defaultInstance;

        public static InstallationFileRequest getDefaultInstance() {
            return defaultInstance;
        }

        public InstallationFileRequest getDefaultInstanceForType() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return Legacy.internal_static_com_avast_bc_proto_InstallationFileRequest_descriptor;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return Legacy.internal_static_com_avast_bc_proto_InstallationFileRequest_fieldAccessorTable;
        }

        /**
         * Presence bits: 0x01 for field 1 through 0x10 for field 5. For example, a request with
         * only fields 1 and 5 set holds 0x01 | 0x10 = 0x11. Only buildPartial writes it, so it
         * never changes after construction.
         */
        private int bitField0_;
        // required string accountKey = 1;
        public static final int ACCOUNTKEY_FIELD_NUMBER = 1;
        /**
         * Holds a String or a ByteString; which one depends on whether the last access asked for
         * text or wire bytes.
         */
        private Object accountKey_;

        public boolean hasAccountKey() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * If the field still holds raw bytes, decodes them as UTF-8. It caches the String only
         * when the bytes are valid UTF-8; otherwise it returns the decoded text and keeps the
         * ByteString, so writeTo still emits the original bytes unchanged.
         */
        public String getAccountKey() {
            Object ref = accountKey_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                final ByteString bs = (ByteString) ref;
                final String s = bs.toStringUtf8();
                if (Internal.isValidUtf8(bs)) {
                    accountKey_ = s;
                }
                return s;
            }
        }

        /**
         * Encodes a String value to UTF-8 once and stores the ByteString back in the field. Later
         * calls from getSerializedSize and writeTo then reuse it instead of encoding again.
         */
        private ByteString getAccountKeyBytes() {
            Object ref = accountKey_;
            if (ref instanceof String) {
                final ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                accountKey_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // required string licId = 2;
        public static final int LICID_FIELD_NUMBER = 2;
        /**
         * Same String-or-ByteString storage as accountKey_, with presence in bit 0x02.
         */
        private Object licId_;

        public boolean hasLicId() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * Same lazy decoding as getAccountKey: the String replaces the bytes only when they are
         * valid UTF-8.
         */
        public String getLicId() {
            Object ref = licId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                final ByteString bs = (ByteString) ref;
                final String s = bs.toStringUtf8();
                if (Internal.isValidUtf8(bs)) {
                    licId_ = s;
                }
                return s;
            }
        }

        /**
         * Caches the UTF-8 encoding in licId_ for the size and write paths.
         */
        private ByteString getLicIdBytes() {
            Object ref = licId_;
            if (ref instanceof String) {
                final ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                licId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // optional string avastGuid = 3;
        public static final int AVASTGUID_FIELD_NUMBER = 3;
        /**
         * Same dual storage as the other string fields, with presence in bit 0x04.
         */
        private Object avastGuid_;

        public boolean hasAvastGuid() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * Decodes lazily and caches only valid UTF-8, as getAccountKey does.
         */
        public String getAvastGuid() {
            Object ref = avastGuid_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                final ByteString bs = (ByteString) ref;
                final String s = bs.toStringUtf8();
                if (Internal.isValidUtf8(bs)) {
                    avastGuid_ = s;
                }
                return s;
            }
        }

        private ByteString getAvastGuidBytes() {
            Object ref = avastGuid_;
            if (ref instanceof String) {
                final ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                avastGuid_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // optional string connectorGuid = 4;
        public static final int CONNECTORGUID_FIELD_NUMBER = 4;
        /**
         * Same dual storage as the other string fields, with presence in bit 0x08.
         */
        private Object connectorGuid_;

        public boolean hasConnectorGuid() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public String getConnectorGuid() {
            Object ref = connectorGuid_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                final ByteString bs = (ByteString) ref;
                final String s = bs.toStringUtf8();
                if (Internal.isValidUtf8(bs)) {
                    connectorGuid_ = s;
                }
                return s;
            }
        }

        private ByteString getConnectorGuidBytes() {
            Object ref = connectorGuid_;
            if (ref instanceof String) {
                final ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                connectorGuid_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        // optional string hostname = 5;
        public static final int HOSTNAME_FIELD_NUMBER = 5;
        /**
         * Same dual storage as the other string fields, with presence in bit 0x10.
         */
        private Object hostname_;

        public boolean hasHostname() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        /**
         * Decodes lazily and caches only valid UTF-8; returns the empty string when the field was
         * never set.
         */
        public String getHostname() {
            Object ref = hostname_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                final ByteString bs = (ByteString) ref;
                final String s = bs.toStringUtf8();
                if (Internal.isValidUtf8(bs)) {
                    hostname_ = s;
                }
                return s;
            }
        }

        private ByteString getHostnameBytes() {
            Object ref = hostname_;
            if (ref instanceof String) {
                final ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                hostname_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Gives the default instance empty-string values so its getters return "" rather than
         * failing on null. Instances made by buildPartial skip this because every field is
         * assigned there.
         */
        private void initFields() {
            accountKey_ = "";
            licId_ = "";
            avastGuid_ = "";
            connectorGuid_ = "";
            hostname_ = "";
        }

        /**
         * Tri-state cache: -1 means not yet computed, 0 means a required field is missing, 1 means
         * complete. This is sound because the message cannot change after it is built.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Only fields 1 and 2 are required. For example, a message parsed with just field 1 has
         * presence bits 0x01, so the field 2 check fails, 0 is cached and every later call returns
         * false without rechecking.
         */
        public final boolean isInitialized() {
            final byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            if (!hasAccountKey()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasLicId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes only the fields whose presence bit is set, in ascending field-number order, each
         * as a length-delimited value, and then re-emits any unknown fields kept from parsing so
         * that they survive a round trip.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            final int ignored = getSerializedSize(); // init memoizedSerializedSize
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeBytes(1, getAccountKeyBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, getLicIdBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, getAvastGuidBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeBytes(4, getConnectorGuidBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeBytes(5, getHostnameBytes());
            }
            getUnknownFields().writeTo(output);
        }

        /**
         * -1 marks the size as not yet computed; a real size is never negative, so -1 cannot clash
         * with a cached value.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Sums the encoded size of each present field plus the unknown fields and caches the
         * total. For example, field 1 set to "abc" costs 1 tag byte, 1 length byte and 3 data
         * bytes, so 5 in all. Because the message is immutable, the cached value stays correct.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeBytesSize(1, getAccountKeyBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeBytesSize(2, getLicIdBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeBytesSize(3, getAvastGuidBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeBytesSize(4, getConnectorGuidBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream
                        .computeBytesSize(5, getHostnameBytes());
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        /**
         * Delegates Java serialization to the base class, so a serialized message is replaced by
         * whatever form GeneratedMessage chooses.
         */
        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Every parseFrom overload follows the same path: a fresh builder reads the whole input
         * through mergeFrom, then buildParsed rejects a result that lacks field 1 or 2 with
         * InvalidProtocolBufferException.
         */
        public static InstallationFileRequest parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static InstallationFileRequest parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        public static InstallationFileRequest parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static InstallationFileRequest parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        public static InstallationFileRequest parseFrom(InputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static InstallationFileRequest parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        /**
         * Reads one length-prefixed message from a stream that may hold several. Returns null when
         * the stream is already at its end before a prefix is read, so a caller can loop until
         * null.
         */
        public static InstallationFileRequest parseDelimitedFrom(InputStream input)
                throws IOException {
            final Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static InstallationFileRequest parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            final Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static InstallationFileRequest parseFrom(CodedInputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static InstallationFileRequest parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        /**
         * Builders always start from empty fields with all presence bits clear.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies only the fields present in the prototype, plus its unknown fields, into a new
         * builder.
         */
        public static Builder newBuilder(InstallationFileRequest prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Used by the runtime when this message is edited as a child of another builder; the
         * parent reference lets changes here mark the parent as changed.
         */
        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            final Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable counterpart of InstallationFileRequest, with its own presence bits and
         * String-or-ByteString fields. A builder can be built more than once; each build copies
         * the current field values into a new immutable message.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements InstallationFileRequestOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return Legacy.internal_static_com_avast_bc_proto_InstallationFileRequest_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return Legacy.internal_static_com_avast_bc_proto_InstallationFileRequest_fieldAccessorTable;
            }

            // Construct using com.avast.bc.proto.Legacy.InstallationFileRequest.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets the base-class state, for example unknown fields, and then each field to ""
             * with its presence bit cleared, leaving the builder as if newly created.
             */
            public Builder clear() {
                super.clear();
                accountKey_ = "";
                bitField0_ = (bitField0_ & ~0x00000001);
                licId_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                avastGuid_ = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                connectorGuid_ = "";
                bitField0_ = (bitField0_ & ~0x00000008);
                hostname_ = "";
                bitField0_ = (bitField0_ & ~0x00000010);
                return this;
            }

            /**
             * Goes through buildPartial, so a builder with required fields still missing can be
             * cloned without an exception.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return InstallationFileRequest.getDescriptor();
            }

            public InstallationFileRequest getDefaultInstanceForType() {
                return InstallationFileRequest.getDefaultInstance();
            }

            /**
             * Throws the unchecked UninitializedMessageException when field 1 or 2 is absent; use
             * buildPartial to get an incomplete message.
             */
            public InstallationFileRequest build() {
                final InstallationFileRequest result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Same check as build, but converted to the checked InvalidProtocolBufferException so
             * that parse methods report missing required fields as bad input.
             */
            private InstallationFileRequest buildParsed()
                    throws InvalidProtocolBufferException {
                final InstallationFileRequest result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(
                            result).asInvalidProtocolBufferException();
                }
                return result;
            }

            /**
             * Copies all five values even when their bits are clear, because unset fields hold ""
             * and the getters must return that. Presence is copied bit by bit into a fresh int,
             * and onBuilt lets the runtime know the builder was used for a build.
             */
            public InstallationFileRequest buildPartial() {
                final InstallationFileRequest result = new InstallationFileRequest(this);
                final int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.accountKey_ = accountKey_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.licId_ = licId_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.avastGuid_ = avastGuid_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.connectorGuid_ = connectorGuid_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.hostname_ = hostname_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            /**
             * Uses the field-by-field merge when other is the same type; any other message goes to
             * the base class's reflection-based merge.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof InstallationFileRequest) {
                    return mergeFrom((InstallationFileRequest) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Present fields in other overwrite this builder's values; absent ones leave them
             * alone. For example, merging a message with only field 5 "h" into a builder holding
             * fields 1 and 2 sets field 5 and keeps the others. Returns at once when given the
             * shared default instance.
             */
            public Builder mergeFrom(InstallationFileRequest other) {
                if (other == InstallationFileRequest.getDefaultInstance()) return this;
                if (other.hasAccountKey()) {
                    setAccountKey(other.getAccountKey());
                }
                if (other.hasLicId()) {
                    setLicId(other.getLicId());
                }
                if (other.hasAvastGuid()) {
                    setAvastGuid(other.getAvastGuid());
                }
                if (other.hasConnectorGuid()) {
                    setConnectorGuid(other.getConnectorGuid());
                }
                if (other.hasHostname()) {
                    setHostname(other.getHostname());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Same rule as the message's isInitialized, but not cached, because builder fields can
             * change between calls.
             */
            public final boolean isInitialized() {
                if (!hasAccountKey()) {

                    return false;
                }
                if (!hasLicId()) {

                    return false;
                }
                return true;
            }

            /**
             * Reads tags until the end of input. Each tag is the field number shifted left by 3
             * and ORed with the wire type, so field 1 as a length-delimited value gives (1 << 3) |
             * 2 = 10. Starting from the existing unknown fields means repeated merges accumulate
             * them rather than drop them.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                final UnknownFieldSet.Builder unknownFields =
                        UnknownFieldSet.newBuilder(
                                this.getUnknownFields());
                while (true) {
                    final int tag = input.readTag();
                    switch (tag) {
                        // Tag 0 means the input has ended; the collected unknown fields are stored
                        // before returning.
                        case 0:
                            this.setUnknownFields(unknownFields.build());
                            onChanged();
                            return this;
                        // Tags for other fields are kept in unknownFields. parseUnknownField
                        // returns false on an end-group tag, which also ends this message.
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                this.setUnknownFields(unknownFields.build());
                                onChanged();
                                return this;
                            }
                            break;
                        }
                        // A repeated occurrence of a field overwrites the earlier value, so the
                        // last one on the wire wins. Values are stored as raw bytes and decoded
                        // only when a getter needs a String.
                        case 10: {
                            bitField0_ |= 0x00000001;
                            accountKey_ = input.readBytes();
                            break;
                        }
                        // Tag 18 is field 2, length-delimited: (2 << 3) | 2.
                        case 18: {
                            bitField0_ |= 0x00000002;
                            licId_ = input.readBytes();
                            break;
                        }
                        // Tag 26 is field 3: (3 << 3) | 2.
                        case 26: {
                            bitField0_ |= 0x00000004;
                            avastGuid_ = input.readBytes();
                            break;
                        }
                        // Tag 34 is field 4: (4 << 3) | 2.
                        case 34: {
                            bitField0_ |= 0x00000008;
                            connectorGuid_ = input.readBytes();
                            break;
                        }
                        // Tag 42 is field 5: (5 << 3) | 2.
                        case 42: {
                            bitField0_ |= 0x00000010;
                            hostname_ = input.readBytes();
                            break;
                        }
                    }
                }
            }

            /**
             * Uses the same bit layout as the message's bitField0_, so buildPartial can copy the
             * bits one to one.
             */
            private int bitField0_;

            // required string accountKey = 1;
            private Object accountKey_ = "";

            public boolean hasAccountKey() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * Unlike the message getter, this caches the decoded String even when the bytes are
             * not valid UTF-8, so a later build holds that decoded text rather than the original
             * bytes.
             */
            public String getAccountKey() {
                Object ref = accountKey_;
                if (!(ref instanceof String)) {
                    final String s = ((ByteString) ref).toStringUtf8();
                    accountKey_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * Rejects null with NullPointerException before touching any state, so a failed call
             * leaves the presence bit and value unchanged.
             */
            public Builder setAccountKey(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                accountKey_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears the presence bit and restores the default instance's value, which initFields
             * sets to "".
             */
            public Builder clearAccountKey() {
                bitField0_ = (bitField0_ & ~0x00000001);
                accountKey_ = getDefaultInstance().getAccountKey();
                onChanged();
                return this;
            }

            /**
             * Package-private path that stores raw bytes with no null check and no UTF-8 check;
             * the bytes are decoded only when a getter is called.
             */
            void setAccountKey(ByteString value) {
                bitField0_ |= 0x00000001;
                accountKey_ = value;
                onChanged();
            }

            // required string licId = 2;
            private Object licId_ = "";

            public boolean hasLicId() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            public String getLicId() {
                Object ref = licId_;
                if (!(ref instanceof String)) {
                    final String s = ((ByteString) ref).toStringUtf8();
                    licId_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * Null is rejected before the bit is set; otherwise marks field 2 present.
             */
            public Builder setLicId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                licId_ = value;
                onChanged();
                return this;
            }

            /**
             * Resets field 2 to "" and clears bit 0x02, so build fails again until it is set.
             */
            public Builder clearLicId() {
                bitField0_ = (bitField0_ & ~0x00000002);
                licId_ = getDefaultInstance().getLicId();
                onChanged();
                return this;
            }

            /**
             * Stores bytes directly; presence bit 0x02 is set regardless of content.
             */
            void setLicId(ByteString value) {
                bitField0_ |= 0x00000002;
                licId_ = value;
                onChanged();
            }

            // optional string avastGuid = 3;
            private Object avastGuid_ = "";

            public boolean hasAvastGuid() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            public String getAvastGuid() {
                Object ref = avastGuid_;
                if (!(ref instanceof String)) {
                    final String s = ((ByteString) ref).toStringUtf8();
                    avastGuid_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * Marks optional field 3 present even for an empty string, so it is then written to
             * the wire.
             */
            public Builder setAvastGuid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                avastGuid_ = value;
                onChanged();
                return this;
            }

            public Builder clearAvastGuid() {
                bitField0_ = (bitField0_ & ~0x00000004);
                avastGuid_ = getDefaultInstance().getAvastGuid();
                onChanged();
                return this;
            }

            void setAvastGuid(ByteString value) {
                bitField0_ |= 0x00000004;
                avastGuid_ = value;
                onChanged();
            }

            // optional string connectorGuid = 4;
            private Object connectorGuid_ = "";

            public boolean hasConnectorGuid() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }

            public String getConnectorGuid() {
                Object ref = connectorGuid_;
                if (!(ref instanceof String)) {
                    final String s = ((ByteString) ref).toStringUtf8();
                    connectorGuid_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * Same contract as the other string setters, for field 4 with bit 0x08.
             */
            public Builder setConnectorGuid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                connectorGuid_ = value;
                onChanged();
                return this;
            }

            public Builder clearConnectorGuid() {
                bitField0_ = (bitField0_ & ~0x00000008);
                connectorGuid_ = getDefaultInstance().getConnectorGuid();
                onChanged();
                return this;
            }

            void setConnectorGuid(ByteString value) {
                bitField0_ |= 0x00000008;
                connectorGuid_ = value;
                onChanged();
            }

            // optional string hostname = 5;
            private Object hostname_ = "";

            public boolean hasHostname() {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }

            public String getHostname() {
                Object ref = hostname_;
                if (!(ref instanceof String)) {
                    final String s = ((ByteString) ref).toStringUtf8();
                    hostname_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * Same contract as the other string setters, for field 5 with bit 0x10.
             */
            public Builder setHostname(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                hostname_ = value;
                onChanged();
                return this;
            }

            /**
             * Resets field 5 to "" and clears bit 0x10, so writeTo skips it.
             */
            public Builder clearHostname() {
                bitField0_ = (bitField0_ & ~0x00000010);
                hostname_ = getDefaultInstance().getHostname();
                onChanged();
                return this;
            }

            void setHostname(ByteString value) {
                bitField0_ |= 0x00000010;
                hostname_ = value;
                onChanged();
            }
        }

        static {
            // Runs after the nested Builder class is defined, so the default instance exists
            // before any builder can compare against it or read reset values from it.
            defaultInstance = new InstallationFileRequest(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Read-only view shared by the message and its Builder, so code that only reads fields can
     * accept either one.
     */
    public interface InstallationFileRequestOrBuilder
            extends MessageOrBuilder {

        // required string accountKey = 1;
        boolean hasAccountKey();

        String getAccountKey();

        // required string licId = 2;
        boolean hasLicId();

        String getLicId();

        // optional string avastGuid = 3;
        boolean hasAvastGuid();

        String getAvastGuid();

        // optional string connectorGuid = 4;
        boolean hasConnectorGuid();

        String getConnectorGuid();

        // optional string hostname = 5;
        boolean hasHostname();

        String getHostname();
    }

    /**
     * Immutable message with a required boolean (field 1), an optional nested ErrorData (field 2)
     * and an optional string (field 3). Its isInitialized also checks a present ErrorData for its
     * own required fields.
     */
    public static final class InstallationFileResponse
            extends GeneratedMessage
            implements InstallationFileResponseOrBuilder {
        // Use InstallationFileResponse.newBuilder() to construct.
        private InstallationFileResponse(Builder builder) {
            super(builder);
        }

        private InstallationFileResponse(boolean noInit) {
        }

        private static final InstallationFileResponse defaultInstance;

        public static InstallationFileResponse getDefaultInstance() {
            return defaultInstance;
        }

        public InstallationFileResponse getDefaultInstanceForType() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return Legacy.internal_static_com_avast_bc_proto_InstallationFileResponse_descriptor;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return Legacy.internal_static_com_avast_bc_proto_InstallationFileResponse_fieldAccessorTable;
        }

        /**
         * Nested message with two required strings, code and message. It uses the same
         * String-or-ByteString storage and presence bits as the request message.
         */
        public static final class ErrorData
                extends GeneratedMessage
                implements ErrorDataOrBuilder {
            // Use ErrorData.newBuilder() to construct.
            private ErrorData(Builder builder) {
                super(builder);
            }

            private ErrorData(boolean noInit) {
            }

            private static final ErrorData defaultInstance;

            public static ErrorData getDefaultInstance() {
                return defaultInstance;
            }

            public ErrorData getDefaultInstanceForType() {
                return defaultInstance;
            }

            public static final Descriptors.Descriptor
            getDescriptor() {
                return Legacy.internal_static_com_avast_bc_proto_InstallationFileResponse_ErrorData_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return Legacy.internal_static_com_avast_bc_proto_InstallationFileResponse_ErrorData_fieldAccessorTable;
            }

            /**
             * Bit 0x01 marks code and bit 0x02 marks message; both must be set for the message to
             * be complete.
             */
            private int bitField0_;
            // required string code = 1;
            public static final int CODE_FIELD_NUMBER = 1;
            private Object code_;

            public boolean hasCode() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * Decodes lazily and caches the String only when the bytes are valid UTF-8, so invalid
             * input is still written back byte for byte.
             */
            public String getCode() {
                Object ref = code_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    final ByteString bs = (ByteString) ref;
                    final String s = bs.toStringUtf8();
                    if (Internal.isValidUtf8(bs)) {
                        code_ = s;
                    }
                    return s;
                }
            }

            /**
             * Caches the UTF-8 encoding for getSerializedSize and writeTo.
             */
            private ByteString getCodeBytes() {
                Object ref = code_;
                if (ref instanceof String) {
                    final ByteString b =
                            ByteString.copyFromUtf8((String) ref);
                    code_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            // required string message = 2;
            public static final int MESSAGE_FIELD_NUMBER = 2;
            private Object message_;

            public boolean hasMessage() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * Same lazy decoding as getCode, for field 2.
             */
            public String getMessage() {
                Object ref = message_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    final ByteString bs = (ByteString) ref;
                    final String s = bs.toStringUtf8();
                    if (Internal.isValidUtf8(bs)) {
                        message_ = s;
                    }
                    return s;
                }
            }

            private ByteString getMessageBytes() {
                Object ref = message_;
                if (ref instanceof String) {
                    final ByteString b =
                            ByteString.copyFromUtf8((String) ref);
                    message_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Runs only for the default instance, giving both fields "".
             */
            private void initFields() {
                code_ = "";
                message_ = "";
            }

            private byte memoizedIsInitialized = -1;

            /**
             * Fails and caches 0 when either required field is absent. An outer response that
             * contains such an ErrorData is then incomplete too.
             */
            public final boolean isInitialized() {
                final byte isInitialized = memoizedIsInitialized;
                if (isInitialized != -1) return isInitialized == 1;

                if (!hasCode()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
                if (!hasMessage()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
                memoizedIsInitialized = 1;
                return true;
            }

            /**
             * Writes code, then message, then any kept unknown fields; fields whose bit is clear
             * are skipped.
             */
            public void writeTo(CodedOutputStream output)
                    throws IOException {
                final int ignored = getSerializedSize(); // init memoizedSerializedSize
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    output.writeBytes(1, getCodeBytes());
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    output.writeBytes(2, getMessageBytes());
                }
                getUnknownFields().writeTo(output);
            }

            private int memoizedSerializedSize = -1;

            /**
             * For example, code "E1" and message "bad" give (1 + 1 + 2) + (1 + 1 + 3) = 9 bytes,
             * cached after the first call.
             */
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) return size;

                size = 0;
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    size += CodedOutputStream
                            .computeBytesSize(1, getCodeBytes());
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    size += CodedOutputStream
                            .computeBytesSize(2, getMessageBytes());
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSerializedSize = size;
                return size;
            }

            private static final long serialVersionUID = 0L;

            @Override
            protected Object writeReplace()
                    throws ObjectStreamException {
                return super.writeReplace();
            }

            /**
             * All parse overloads read the whole input and then reject an ErrorData missing code
             * or message.
             */
            public static ErrorData parseFrom(
                    ByteString data)
                    throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildParsed();
            }

            public static ErrorData parseFrom(
                    ByteString data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data, extensionRegistry)
                        .buildParsed();
            }

            public static ErrorData parseFrom(byte[] data)
                    throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data).buildParsed();
            }

            public static ErrorData parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return newBuilder().mergeFrom(data, extensionRegistry)
                        .buildParsed();
            }

            public static ErrorData parseFrom(InputStream input)
                    throws IOException {
                return newBuilder().mergeFrom(input).buildParsed();
            }

            public static ErrorData parseFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return newBuilder().mergeFrom(input, extensionRegistry)
                        .buildParsed();
            }

            /**
             * Returns null at end of stream; otherwise reads one length-prefixed ErrorData.
             */
            public static ErrorData parseDelimitedFrom(InputStream input)
                    throws IOException {
                final Builder builder = newBuilder();
                if (builder.mergeDelimitedFrom(input)) {
                    return builder.buildParsed();
                } else {
                    return null;
                }
            }

            public static ErrorData parseDelimitedFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                final Builder builder = newBuilder();
                if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                    return builder.buildParsed();
                } else {
                    return null;
                }
            }

            public static ErrorData parseFrom(CodedInputStream input)
                    throws IOException {
                return newBuilder().mergeFrom(input).buildParsed();
            }

            public static ErrorData parseFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return newBuilder().mergeFrom(input, extensionRegistry)
                        .buildParsed();
            }

            public static Builder newBuilder() {
                return Builder.create();
            }

            public Builder newBuilderForType() {
                return newBuilder();
            }

            /**
             * Copies only the present fields and unknown fields of the prototype.
             */
            public static Builder newBuilder(ErrorData prototype) {
                return newBuilder().mergeFrom(prototype);
            }

            public Builder toBuilder() {
                return newBuilder(this);
            }

            @Override
            protected Builder newBuilderForType(
                    BuilderParent parent) {
                final Builder builder = new Builder(parent);
                return builder;
            }

            /**
             * Builder for ErrorData. The response builder also wraps it in a SingleFieldBuilder
             * when a caller edits the nested record in place.
             */
            public static final class Builder extends
                    GeneratedMessage.Builder<Builder>
                    implements ErrorDataOrBuilder {
                public static final Descriptors.Descriptor
                getDescriptor() {
                    return Legacy.internal_static_com_avast_bc_proto_InstallationFileResponse_ErrorData_descriptor;
                }

                protected FieldAccessorTable
                internalGetFieldAccessorTable() {
                    return Legacy.internal_static_com_avast_bc_proto_InstallationFileResponse_ErrorData_fieldAccessorTable;
                }

                // Construct using com.avast.bc.proto.Legacy.InstallationFileResponse.ErrorData.newBuilder()
                private Builder() {
                    maybeForceBuilderInitialization();
                }

                private Builder(BuilderParent parent) {
                    super(parent);
                    maybeForceBuilderInitialization();
                }

                private void maybeForceBuilderInitialization() {
                    if (GeneratedMessage.alwaysUseFieldBuilders) {
                    }
                }

                private static Builder create() {
                    return new Builder();
                }

                /**
                 * Resets both fields to "" and clears their bits.
                 */
                public Builder clear() {
                    super.clear();
                    code_ = "";
                    bitField0_ = (bitField0_ & ~0x00000001);
                    message_ = "";
                    bitField0_ = (bitField0_ & ~0x00000002);
                    return this;
                }

                /**
                 * Uses buildPartial, so cloning works even while code or message is missing.
                 */
                public Builder clone() {
                    return create().mergeFrom(buildPartial());
                }

                public Descriptors.Descriptor
                getDescriptorForType() {
                    return ErrorData.getDescriptor();
                }

                public ErrorData getDefaultInstanceForType() {
                    return ErrorData.getDefaultInstance();
                }

                /**
                 * Throws the unchecked exception when either required field is missing.
                 */
                public ErrorData build() {
                    final ErrorData result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }

                /**
                 * Reports missing required fields as InvalidProtocolBufferException for the parse
                 * methods.
                 */
                private ErrorData buildParsed()
                        throws InvalidProtocolBufferException {
                    final ErrorData result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(
                                result).asInvalidProtocolBufferException();
                    }
                    return result;
                }

                /**
                 * Copies both values regardless of presence, so unset ones stay "", and copies the
                 * two bits.
                 */
                public ErrorData buildPartial() {
                    final ErrorData result = new ErrorData(this);
                    final int from_bitField0_ = bitField0_;
                    int to_bitField0_ = 0;
                    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                        to_bitField0_ |= 0x00000001;
                    }
                    result.code_ = code_;
                    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                        to_bitField0_ |= 0x00000002;
                    }
                    result.message_ = message_;
                    result.bitField0_ = to_bitField0_;
                    onBuilt();
                    return result;
                }

                public Builder mergeFrom(Message other) {
                    if (other instanceof ErrorData) {
                        return mergeFrom((ErrorData) other);
                    } else {
                        super.mergeFrom(other);
                        return this;
                    }
                }

                /**
                 * Overwrites only the fields present in other; returns at once for the shared
                 * default instance.
                 */
                public Builder mergeFrom(ErrorData other) {
                    if (other == ErrorData.getDefaultInstance()) return this;
                    if (other.hasCode()) {
                        setCode(other.getCode());
                    }
                    if (other.hasMessage()) {
                        setMessage(other.getMessage());
                    }
                    this.mergeUnknownFields(other.getUnknownFields());
                    return this;
                }

                /**
                 * Recomputed on every call because builder fields can change.
                 */
                public final boolean isInitialized() {
                    if (!hasCode()) {

                        return false;
                    }
                    if (!hasMessage()) {

                        return false;
                    }
                    return true;
                }

                /**
                 * Same tag loop as the request builder: tag 0 ends input, unknown tags are kept,
                 * and a repeated field keeps its last value.
                 */
                public Builder mergeFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws IOException {
                    final UnknownFieldSet.Builder unknownFields =
                            UnknownFieldSet.newBuilder(
                                    this.getUnknownFields());
                    while (true) {
                        final int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                this.setUnknownFields(unknownFields.build());
                                onChanged();
                                return this;
                            default: {
                                if (!parseUnknownField(input, unknownFields,
                                        extensionRegistry, tag)) {
                                    this.setUnknownFields(unknownFields.build());
                                    onChanged();
                                    return this;
                                }
                                break;
                            }
                            // Tag 10 is field 1 and tag 18 is field 2, both length-delimited; the
                            // bytes are stored raw and decoded later by the getters.
                            case 10: {
                                bitField0_ |= 0x00000001;
                                code_ = input.readBytes();
                                break;
                            }
                            case 18: {
                                bitField0_ |= 0x00000002;
                                message_ = input.readBytes();
                                break;
                            }
                        }
                    }
                }

                private int bitField0_;

                // required string code = 1;
                private Object code_ = "";

                public boolean hasCode() {
                    return ((bitField0_ & 0x00000001) == 0x00000001);
                }

                /**
                 * Caches the decoded String whether or not the bytes were valid UTF-8.
                 */
                public String getCode() {
                    Object ref = code_;
                    if (!(ref instanceof String)) {
                        final String s = ((ByteString) ref).toStringUtf8();
                        code_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                /**
                 * Null is rejected before any state changes.
                 */
                public Builder setCode(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000001;
                    code_ = value;
                    onChanged();
                    return this;
                }

                /**
                 * Restores "" from the default instance and clears bit 0x01.
                 */
                public Builder clearCode() {
                    bitField0_ = (bitField0_ & ~0x00000001);
                    code_ = getDefaultInstance().getCode();
                    onChanged();
                    return this;
                }

                /**
                 * Stores bytes without a null or UTF-8 check.
                 */
                void setCode(ByteString value) {
                    bitField0_ |= 0x00000001;
                    code_ = value;
                    onChanged();
                }

                // required string message = 2;
                private Object message_ = "";

                public boolean hasMessage() {
                    return ((bitField0_ & 0x00000002) == 0x00000002);
                }

                public String getMessage() {
                    Object ref = message_;
                    if (!(ref instanceof String)) {
                        final String s = ((ByteString) ref).toStringUtf8();
                        message_ = s;
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                public Builder setMessage(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    bitField0_ |= 0x00000002;
                    message_ = value;
                    onChanged();
                    return this;
                }

                public Builder clearMessage() {
                    bitField0_ = (bitField0_ & ~0x00000002);
                    message_ = getDefaultInstance().getMessage();
                    onChanged();
                    return this;
                }

                void setMessage(ByteString value) {
                    bitField0_ |= 0x00000002;
                    message_ = value;
                    onChanged();
                }
            }

            static {
                defaultInstance = new ErrorData(true);
                defaultInstance.initFields();
            }
        }

        /**
         * Read-only view shared by ErrorData and its Builder.
         */
        public interface ErrorDataOrBuilder
                extends MessageOrBuilder {

            // required string code = 1;
            boolean hasCode();

            String getCode();

            // required string message = 2;
            boolean hasMessage();

            String getMessage();
        }

        /**
         * Bit 0x01 marks success, 0x02 errorData and 0x04 url.
         */
        private int bitField0_;
        // required bool success = 1;
        public static final int SUCCESS_FIELD_NUMBER = 1;
        /**
         * Primitive, so it reads false when unset; use hasSuccess to tell an explicit false from a
         * missing value.
         */
        private boolean success_;

        public boolean hasSuccess() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public boolean getSuccess() {
            return success_;
        }

        // optional .com.avast.bc.proto.InstallationFileResponse.ErrorData errorData = 2;
        public static final int ERRORDATA_FIELD_NUMBER = 2;
        /**
         * Never null in a built message: it is either the parsed or set value, or the ErrorData
         * default instance when field 2 is absent.
         */
        private ErrorData errorData_;

        public boolean hasErrorData() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * Returns the ErrorData default instance, with empty code and message, when field 2 was
         * never set.
         */
        public ErrorData getErrorData() {
            return errorData_;
        }

        /**
         * A built ErrorData already implements the read-only view, so the stored message is
         * returned directly.
         */
        public ErrorDataOrBuilder getErrorDataOrBuilder() {
            return errorData_;
        }

        // optional string url = 3;
        public static final int URL_FIELD_NUMBER = 3;
        private Object url_;

        public boolean hasUrl() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * Same lazy decoding as the other string getters: caches only valid UTF-8.
         */
        public String getUrl() {
            Object ref = url_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                final ByteString bs = (ByteString) ref;
                final String s = bs.toStringUtf8();
                if (Internal.isValidUtf8(bs)) {
                    url_ = s;
                }
                return s;
            }
        }

        private ByteString getUrlBytes() {
            Object ref = url_;
            if (ref instanceof String) {
                final ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                url_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Gives the default instance a false flag, the empty ErrorData and an empty url.
         */
        private void initFields() {
            success_ = false;
            errorData_ = ErrorData.getDefaultInstance();
            url_ = "";
        }

        private byte memoizedIsInitialized = -1;

        /**
         * Requires field 1. Field 2 is checked recursively only when present; for example, a
         * response with success set and an ErrorData lacking message caches 0 and returns false.
         */
        public final boolean isInitialized() {
            final byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            if (!hasSuccess()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (hasErrorData()) {
                if (!getErrorData().isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Computing the size first also fills the nested ErrorData's size cache, which
            // writeMessage reads to write the length prefix for field 2.
            final int ignored = getSerializedSize(); // init memoizedSerializedSize
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeBool(1, success_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeMessage(2, errorData_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, getUrlBytes());
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        /**
         * For example, success true alone gives 1 tag byte plus 1 value byte, so 2. An ErrorData
         * of 9 bytes adds 1 tag, 1 length and 9, so 11 more.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeBoolSize(1, success_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeMessageSize(2, errorData_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeBytesSize(3, getUrlBytes());
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * All parse overloads read the whole input and then call buildParsed, which rejects a
         * missing success flag or an incomplete nested ErrorData.
         */
        public static InstallationFileResponse parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static InstallationFileResponse parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        public static InstallationFileResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static InstallationFileResponse parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        public static InstallationFileResponse parseFrom(InputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static InstallationFileResponse parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        /**
         * Returns null when the stream is at its end; otherwise reads one length-prefixed
         * response.
         */
        public static InstallationFileResponse parseDelimitedFrom(InputStream input)
                throws IOException {
            final Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static InstallationFileResponse parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            final Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static InstallationFileResponse parseFrom(CodedInputStream input)
                throws IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static InstallationFileResponse parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(InstallationFileResponse prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            final Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Builder for the response. Field 2 lives either in errorData_ or, once a caller asks for
         * a nested builder, in errorDataBuilder_; every errorData accessor below branches on which
         * of the two is active.
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements InstallationFileResponseOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return Legacy.internal_static_com_avast_bc_proto_InstallationFileResponse_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return Legacy.internal_static_com_avast_bc_proto_InstallationFileResponse_fieldAccessorTable;
            }

            // Construct using com.avast.bc.proto.Legacy.InstallationFileResponse.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * When the runtime flag is set, the nested field builder is created up front instead
             * of on first use.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getErrorDataFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * The ErrorData field builder, if any, is cleared in place rather than dropped, so
             * nested builders that callers already hold stay attached.
             */
            public Builder clear() {
                super.clear();
                success_ = false;
                bitField0_ = (bitField0_ & ~0x00000001);
                if (errorDataBuilder_ == null) {
                    errorData_ = ErrorData.getDefaultInstance();
                } else {
                    errorDataBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000002);
                url_ = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }

            /**
             * Uses buildPartial, so an incomplete builder can still be cloned.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return InstallationFileResponse.getDescriptor();
            }

            public InstallationFileResponse getDefaultInstanceForType() {
                return InstallationFileResponse.getDefaultInstance();
            }

            /**
             * Throws when success is unset or a present ErrorData is incomplete.
             */
            public InstallationFileResponse build() {
                final InstallationFileResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Turns the same failure into InvalidProtocolBufferException for the parse methods.
             */
            private InstallationFileResponse buildParsed()
                    throws InvalidProtocolBufferException {
                final InstallationFileResponse result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(
                            result).asInvalidProtocolBufferException();
                }
                return result;
            }

            /**
             * Copies success and url as values. For field 2 it takes the stored message, or asks
             * the field builder for one when it is active. Presence bits are copied one by one.
             */
            public InstallationFileResponse buildPartial() {
                final InstallationFileResponse result = new InstallationFileResponse(this);
                final int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.success_ = success_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                if (errorDataBuilder_ == null) {
                    result.errorData_ = errorData_;
                } else {
                    result.errorData_ = errorDataBuilder_.build();
                }
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.url_ = url_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof InstallationFileResponse) {
                    return mergeFrom((InstallationFileResponse) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Scalars in other overwrite this builder's values. ErrorData is merged field by field
             * through mergeErrorData rather than replaced.
             */
            public Builder mergeFrom(InstallationFileResponse other) {
                if (other == InstallationFileResponse.getDefaultInstance()) return this;
                if (other.hasSuccess()) {
                    setSuccess(other.getSuccess());
                }
                if (other.hasErrorData()) {
                    mergeErrorData(other.getErrorData());
                }
                if (other.hasUrl()) {
                    setUrl(other.getUrl());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Not cached; the nested check reads the current ErrorData through getErrorData,
             * whichever storage is active.
             */
            public final boolean isInitialized() {
                if (!hasSuccess()) {

                    return false;
                }
                if (hasErrorData()) {
                    if (!getErrorData().isInitialized()) {

                        return false;
                    }
                }
                return true;
            }

            /**
             * Reads tags until the end: 8 is field 1 as a varint, (1 << 3) | 0; 18 is field 2 and
             * 26 is field 3, both length-delimited. Unknown tags go into the unknown field set.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                final UnknownFieldSet.Builder unknownFields =
                        UnknownFieldSet.newBuilder(
                                this.getUnknownFields());
                while (true) {
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            this.setUnknownFields(unknownFields.build());
                            onChanged();
                            return this;
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                this.setUnknownFields(unknownFields.build());
                                onChanged();
                                return this;
                            }
                            break;
                        }
                        // A later occurrence of field 1 overwrites an earlier one.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            success_ = input.readBool();
                            break;
                        }
                        // Seeds a sub-builder with any ErrorData already present, so repeated
                        // occurrences of field 2 merge rather than replace. buildPartial is used
                        // so that missing inner fields do not throw here; the outer buildParsed
                        // checks them later.
                        case 18: {
                            final ErrorData.Builder subBuilder = ErrorData.newBuilder();
                            if (hasErrorData()) {
                                subBuilder.mergeFrom(getErrorData());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            setErrorData(subBuilder.buildPartial());
                            break;
                        }
                        case 26: {
                            bitField0_ |= 0x00000004;
                            url_ = input.readBytes();
                            break;
                        }
                    }
                }
            }

            /**
             * Uses the same bit layout as the message's bitField0_.
             */
            private int bitField0_;

            // required bool success = 1;
            private boolean success_;

            public boolean hasSuccess() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            public boolean getSuccess() {
                return success_;
            }

            /**
             * Marks field 1 present even when the value is false.
             */
            public Builder setSuccess(boolean value) {
                bitField0_ |= 0x00000001;
                success_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears the bit and resets the value to false.
             */
            public Builder clearSuccess() {
                bitField0_ = (bitField0_ & ~0x00000001);
                success_ = false;
                onChanged();
                return this;
            }

            // optional .com.avast.bc.proto.InstallationFileResponse.ErrorData errorData = 2;
            private ErrorData errorData_ = ErrorData.getDefaultInstance();
            /**
             * Null until getErrorDataFieldBuilder runs. From then on errorData_ is null and every
             * errorData accessor goes through this builder instead.
             */
            private SingleFieldBuilder<
                    ErrorData, ErrorData.Builder, ErrorDataOrBuilder> errorDataBuilder_;

            public boolean hasErrorData() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * Returns the stored message, or the field builder's current message when one is
             * active.
             */
            public ErrorData getErrorData() {
                if (errorDataBuilder_ == null) {
                    return errorData_;
                } else {
                    return errorDataBuilder_.getMessage();
                }
            }

            /**
             * Without a field builder, the value is stored after a null check; otherwise it is
             * handed to the field builder. Either way field 2 is marked present.
             */
            public Builder setErrorData(ErrorData value) {
                if (errorDataBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    errorData_ = value;
                    onChanged();
                } else {
                    errorDataBuilder_.setMessage(value);
                }
                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * Calls build on the given builder, so an incomplete ErrorData builder throws here
             * before anything is stored.
             */
            public Builder setErrorData(
                    ErrorData.Builder builderForValue) {
                if (errorDataBuilder_ == null) {
                    errorData_ = builderForValue.build();
                    onChanged();
                } else {
                    errorDataBuilder_.setMessage(builderForValue.build());
                }
                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * Merges into an existing non-default value; for example, stored code "A", message "x"
             * merged with a value holding only message "y" gives code "A", message "y". When field
             * 2 is absent or still the default instance, the value is stored as it is.
             */
            public Builder mergeErrorData(ErrorData value) {
                if (errorDataBuilder_ == null) {
                    if (((bitField0_ & 0x00000002) == 0x00000002) &&
                            errorData_ != ErrorData.getDefaultInstance()) {
                        errorData_ =
                                ErrorData.newBuilder(errorData_).mergeFrom(value).buildPartial();
                    } else {
                        errorData_ = value;
                    }
                    onChanged();
                } else {
                    errorDataBuilder_.mergeFrom(value);
                }
                bitField0_ |= 0x00000002;
                return this;
            }

            /**
             * Resets to the ErrorData default instance, or clears the field builder in place, and
             * then clears bit 0x02.
             */
            public Builder clearErrorData() {
                if (errorDataBuilder_ == null) {
                    errorData_ = ErrorData.getDefaultInstance();
                    onChanged();
                } else {
                    errorDataBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            /**
             * Marks field 2 present before returning, so edits made through the returned nested
             * builder are included in the next build.
             */
            public ErrorData.Builder getErrorDataBuilder() {
                bitField0_ |= 0x00000002;
                onChanged();
                return getErrorDataFieldBuilder().getBuilder();
            }

            /**
             * Avoids building a message when a field builder is active by returning its live view.
             */
            public ErrorDataOrBuilder getErrorDataOrBuilder() {
                if (errorDataBuilder_ != null) {
                    return errorDataBuilder_.getMessageOrBuilder();
                } else {
                    return errorData_;
                }
            }

            /**
             * Created on first demand, seeded with the current ErrorData, and linked to this
             * builder's parent for change notices.
             */
            private SingleFieldBuilder<
                    ErrorData, ErrorData.Builder, ErrorDataOrBuilder>
            getErrorDataFieldBuilder() {
                if (errorDataBuilder_ == null) {
                    errorDataBuilder_ = new SingleFieldBuilder<
                            ErrorData, ErrorData.Builder, ErrorDataOrBuilder>(
                            errorData_,
                            getParentForChildren(),
                            isClean());
                    // The field builder now owns the value, so the plain field is emptied.
                    errorData_ = null;
                }
                return errorDataBuilder_;
            }

            // optional string url = 3;
            private Object url_ = "";

            public boolean hasUrl() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            /**
             * Caches the decoded String whether or not the bytes were valid UTF-8.
             */
            public String getUrl() {
                Object ref = url_;
                if (!(ref instanceof String)) {
                    final String s = ((ByteString) ref).toStringUtf8();
                    url_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * Null is rejected before the presence bit is set.
             */
            public Builder setUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                url_ = value;
                onChanged();
                return this;
            }

            /**
             * Restores "" from the default instance and clears bit 0x04.
             */
            public Builder clearUrl() {
                bitField0_ = (bitField0_ & ~0x00000004);
                url_ = getDefaultInstance().getUrl();
                onChanged();
                return this;
            }

            /**
             * Stores raw bytes without a null or UTF-8 check.
             */
            void setUrl(ByteString value) {
                bitField0_ |= 0x00000004;
                url_ = value;
                onChanged();
            }
        }

        static {
            // Creates the shared default instance once the nested types are defined; its fields
            // come from initFields.
            defaultInstance = new InstallationFileResponse(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Read-only view shared by the response and its Builder.
     */
    public interface InstallationFileResponseOrBuilder
            extends MessageOrBuilder {

        // required bool success = 1;
        boolean hasSuccess();

        boolean getSuccess();

        // optional .com.avast.bc.proto.InstallationFileResponse.ErrorData errorData = 2;
        boolean hasErrorData();

        InstallationFileResponse.ErrorData getErrorData();

        InstallationFileResponse.ErrorDataOrBuilder getErrorDataOrBuilder();

        // optional string url = 3;
        boolean hasUrl();

        String getUrl();
    }

    /**
     * Null until the static initializer's assigner runs. Every getDescriptor and
     * internalGetFieldAccessorTable in the nested types reads these fields, so using those types
     * first triggers Legacy's initialization.
     */
    private static Descriptors.Descriptor
            internal_static_com_avast_bc_proto_InstallationFileRequest_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable internal_static_com_avast_bc_proto_InstallationFileRequest_fieldAccessorTable;
    private static Descriptors.Descriptor
            internal_static_com_avast_bc_proto_InstallationFileResponse_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable internal_static_com_avast_bc_proto_InstallationFileResponse_fieldAccessorTable;
    private static Descriptors.Descriptor
            internal_static_com_avast_bc_proto_InstallationFileResponse_ErrorData_descriptor;
    private static
    GeneratedMessage.FieldAccessorTable internal_static_com_avast_bc_proto_InstallationFileResponse_ErrorData_fieldAccessorTable;

    /**
     * Returns the file descriptor set by the assigner during static initialization.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor descriptor;

    static {
        // Serialized descriptor of the message definitions, passed to the protobuf runtime to
        // build the file descriptor.
        final String[] descriptorData = {
                "\n\014Legacy.proto\022\022com.avast.bc.proto\"x\n\027Ins" +
                        "tallationFileRequest\022\022\n\naccountKey\030\001 \002(\t\022" +
                        "\r\n\005licId\030\002 \002(\t\022\021\n\tavastGuid\030\003 \001(\t\022\025\n\rcon" +
                        "nectorGuid\030\004 \001(\t\022\020\n\010hostname\030\005 \001(\t\"\257\001\n\030I" +
                        "nstallationFileResponse\022\017\n\007success\030\001 \002(\010" +
                        "\022I\n\terrorData\030\002 \001(\01326.com.avast.bc.proto" +
                        ".InstallationFileResponse.ErrorData\022\013\n\003url" +
                        "\030\003 \001(\t\032*\n\tErrorData\022\014\n\004code\030\001 \002(\t\022\017\n\007mess" +
                        "age\030\002 \002(\tB\024\n\022com.avast.bc.proto"
        };
        // Callback the runtime runs once the file descriptor is built; it fills every static
        // descriptor and accessor-table field.
        final Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        // Message types are looked up by position in the file: index 0 for the
                        // request and index 1 for the response.
                        internal_static_com_avast_bc_proto_InstallationFileRequest_descriptor =
                                getDescriptor().getMessageTypes().get(0);
                        // The names are the camel-case field names the reflection table uses to
                        // find accessors; for example, "AccountKey" maps to getAccountKey,
                        // hasAccountKey and setAccountKey. The order must follow the fields in the
                        // descriptor.
                        internal_static_com_avast_bc_proto_InstallationFileRequest_fieldAccessorTable = new
                                GeneratedMessage.FieldAccessorTable(
                                internal_static_com_avast_bc_proto_InstallationFileRequest_descriptor,
                                new String[]{"AccountKey", "LicId", "AvastGuid", "ConnectorGuid", "Hostname",},
                                InstallationFileRequest.class,
                                InstallationFileRequest.Builder.class);
                        internal_static_com_avast_bc_proto_InstallationFileResponse_descriptor =
                                getDescriptor().getMessageTypes().get(1);
                        internal_static_com_avast_bc_proto_InstallationFileResponse_fieldAccessorTable = new
                                GeneratedMessage.FieldAccessorTable(
                                internal_static_com_avast_bc_proto_InstallationFileResponse_descriptor,
                                new String[]{"Success", "ErrorData", "Url",},
                                InstallationFileResponse.class,
                                InstallationFileResponse.Builder.class);
                        // ErrorData is the first nested type inside the response descriptor.
                        internal_static_com_avast_bc_proto_InstallationFileResponse_ErrorData_descriptor =
                                internal_static_com_avast_bc_proto_InstallationFileResponse_descriptor.getNestedTypes().get(0);
                        internal_static_com_avast_bc_proto_InstallationFileResponse_ErrorData_fieldAccessorTable = new
                                GeneratedMessage.FieldAccessorTable(
                                internal_static_com_avast_bc_proto_InstallationFileResponse_ErrorData_descriptor,
                                new String[]{"Code", "Message",},
                                InstallationFileResponse.ErrorData.class,
                                InstallationFileResponse.ErrorData.Builder.class);
                        // Returns null because there are no extensions to register.
                        return null;
                    }
                };
        // Builds the file descriptor with an empty dependency array and then calls the assigner,
        // so the static fields above are set by the time this initializer finishes.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{
                }, assigner);
    }
}
