/*
 * Defines protocol-buffer lite message classes for error, registration, address, redirect, tick
 * and installation payloads. Each message type has the same parts: a read-only OrBuilder
 * interface, an immutable message class and a nested mutable Builder. A Builder records each value
 * together with a bit in bitField0_ that says whether the field was set, and buildPartial copies
 * the values and bits into a new message. A message writes only the fields whose bit is set, in
 * field-number order. Parsing runs the other way: every parseFrom overload sends bytes through
 * Builder.mergeFrom(CodedInputStream, ...), which dispatches on wire tags, and then calls
 * buildParsed. Each message class also keeps one shared default instance, filled in by its static
 * block, which serves as the empty value and as a shortcut in merges.
 */
package com.avast.bc.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holder only: the private constructor prevents instances, and every message type is a static
 * nested class reached through this name.
 */
public final class SystemPayload {
	private SystemPayload() {
	}

	/**
	 * No message here declares extensions, so the body is empty and the registry passed in comes
	 * back unchanged.
	 */
	public static void registerAllExtensions(ExtensionRegistryLite registry) {
	}

	/**
	 * Shared read view of Error and Error.Builder, so code can inspect a built message or one
	 * still being filled in the same way. Each has-method reports whether the field was set, which
	 * is separate from its value: an unset field still reads as 0, an empty string or empty bytes.
	 */
	public interface ErrorOrBuilder extends MessageLiteOrBuilder {
		boolean hasType();

		int getType();

		boolean hasMessage();

		String getMessage();

		boolean hasMessageId();

		ByteString getMessageId();
	}

	/**
	 * Error payload with an int32 type (field 1), a string message (field 2) and a bytes messageId
	 * (field 3). Has-bits 1, 2 and 4 in bitField0_ match those fields in that order. Instances
	 * come only from the Builder, the parse methods or the default instance, and nothing changes
	 * their values after construction.
	 */
	public static final class Error extends GeneratedMessageLite implements ErrorOrBuilder {
		/**
		 * Created through the no-init constructor, so its fields are null until the static block
		 * near the end of the class calls initFields. Static initializers run in textual order, so
		 * this assignment happens before that block uses it.
		 */
		private static final Error defaultInstance = new Error(true);
		/**
		 * Has-bits for the three fields: 1 type, 2 message, 4 messageId. Only buildPartial writes
		 * it, and the default instance keeps 0, so all its has-methods return false.
		 */
		private int bitField0_;
		public static final int TYPE_FIELD_NUMBER = 1;
		private int type_;
		public static final int MESSAGE_FIELD_NUMBER = 2;
		/**
		 * Holds either a String or a ByteString. A parsed message starts with the raw bytes.
		 * getMessage swaps in the decoded String, and getMessageBytes swaps in the encoded bytes,
		 * so repeated reads of the same form skip the conversion.
		 */
		private Object message_;
		public static final int MESSAGE_ID_FIELD_NUMBER = 3;
		private ByteString messageId_;
		/**
		 * Cache for isInitialized: -1 means not yet checked and 1 means initialized. No code here
		 * stores 0.
		 */
		private byte memoizedIsInitialized = -1;
		/**
		 * Cache for getSerializedSize, where -1 means not computed. Caching is valid because the
		 * field values of a built message stay the same; only the String/ByteString form of
		 * message_ may switch.
		 */
		private int memoizedSerializedSize = -1;
		private static final long serialVersionUID = 0L;

		/**
		 * Lets the superclass record the builder. The Builder's buildPartial then assigns the
		 * field values and has-bits directly.
		 */
		private Error(Error.Builder builder) {
			super(builder);
		}

		/**
		 * Used only for the default instance. It leaves the fields null until initFields runs.
		 */
		private Error(boolean noInit) {
		}

		public static Error getDefaultInstance() {
			return defaultInstance;
		}

		public Error getDefaultInstanceForType() {
			return defaultInstance;
		}

		/**
		 * Tests bit 1. A builder that called setType(0) still gives true here, so has-state is
		 * independent of the value.
		 */
		public boolean hasType() {
			return (this.bitField0_ & 1) == 1;
		}

		public int getType() {
			return this.type_;
		}

		public boolean hasMessage() {
			return (this.bitField0_ & 2) == 2;
		}

		/**
		 * Decodes the bytes as UTF-8 on each call until they prove valid. Only valid bytes are
		 * cached as the String. Invalid bytes stay stored raw, so getMessageBytes and writeTo
		 * still emit exactly what was parsed, while the returned text may hold replacement
		 * characters.
		 */
		public String getMessage() {
			Object ref = this.message_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (Internal.isValidUtf8(bs)) {
					this.message_ = s;
				}

				return s;
			}
		}

		/**
		 * Gives the wire form of message_ for writeTo and getSerializedSize. When the field holds
		 * a String, for example one set through the Builder, it is encoded once and the ByteString
		 * replaces it for later calls.
		 */
		private ByteString getMessageBytes() {
			Object ref = this.message_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.message_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		public boolean hasMessageId() {
			return (this.bitField0_ & 4) == 4;
		}

		public ByteString getMessageId() {
			return this.messageId_;
		}

		/**
		 * Runs only for the default instance, from the static block. Built instances get every
		 * field value from buildPartial.
		 */
		private void initFields() {
			this.type_ = 0;
			this.message_ = "";
			this.messageId_ = ByteString.EMPTY;
		}

		/**
		 * No field of Error is required, so the first call stores 1 and the answer is always true.
		 */
		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			} else {
				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		public void writeTo(CodedOutputStream output) throws IOException {
			// Called first so that memoizedSerializedSize is filled and a String message is
			// already converted to bytes. The writes below then reuse the cached ByteString.
			this.getSerializedSize();
			// Only fields whose bit is set are written, so a type that was never set adds no bytes
			// even though it reads as 0. For example, type 5 becomes tag byte 8 followed by varint
			// 5.
			if ((this.bitField0_ & 1) == 1) {
				output.writeInt32(1, this.type_);
			}

			if ((this.bitField0_ & 2) == 2) {
				output.writeBytes(2, this.getMessageBytes());
			}

			if ((this.bitField0_ & 4) == 4) {
				output.writeBytes(3, this.messageId_);
			}

		}

		/**
		 * Adds tag plus payload for each set field. For example, type 5 costs 2 bytes, message
		 * "hi" costs 1 + 1 + 2 = 4, and a 3-byte messageId costs 5, for a total of 11. A negative
		 * type such as -1 is sign-extended to a 10-byte varint, so that field alone costs 11.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			} else {
				size = 0;
				if ((this.bitField0_ & 1) == 1) {
					size += CodedOutputStream.computeInt32Size(1, this.type_);
				}

				if ((this.bitField0_ & 2) == 2) {
					size += CodedOutputStream.computeBytesSize(2, this.getMessageBytes());
				}

				if ((this.bitField0_ & 4) == 4) {
					size += CodedOutputStream.computeBytesSize(3, this.messageId_);
				}

				this.memoizedSerializedSize = size;
				return size;
			}
		}

		/**
		 * Defers to the superclass, so Java serialization of an Error goes through the replacement
		 * object that the superclass supplies.
		 */
		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Each overload makes a fresh builder, merges the whole input and finishes with
		 * buildParsed. Malformed bytes therefore surface as InvalidProtocolBufferException, while
		 * missing fields simply stay unset.
		 */
		public static Error parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return (Error) ((Error.Builder) newBuilder().mergeFrom(data)).buildParsed();
		}

		public static Error parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (Error) ((Error.Builder) newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
		}

		/**
		 * Same path as the ByteString overload, but reads from a raw array.
		 */
		public static Error parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return (Error) ((Error.Builder) newBuilder().mergeFrom(data)).buildParsed();
		}

		public static Error parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (Error) ((Error.Builder) newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
		}

		/**
		 * Reads the stream to its end as one message. Use parseDelimitedFrom when several messages
		 * share a stream.
		 */
		public static Error parseFrom(InputStream input) throws IOException {
			return (Error) ((Error.Builder) newBuilder().mergeFrom(input)).buildParsed();
		}

		public static Error parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return (Error) ((Error.Builder) newBuilder().mergeFrom(input, extensionRegistry)).buildParsed();
		}

		/**
		 * Reads a varint length and then that many bytes. It returns null rather than throwing
		 * when the stream ends before the length prefix, which lets a caller loop until null.
		 */
		public static Error parseDelimitedFrom(InputStream input) throws IOException {
			Error.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input) ? (Error) builder.buildParsed() : null;
		}

		public static Error parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			Error.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input, extensionRegistry) ? (Error) builder.buildParsed() : null;
		}

		/**
		 * Builds from a caller-owned CodedInputStream. Reading stops at tag 0, which is the end of
		 * input or of the current limit.
		 */
		public static Error parseFrom(CodedInputStream input) throws IOException {
			return (Error) ((Error.Builder) newBuilder().mergeFrom(input)).buildParsed();
		}

		public static Error parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			// Skips the builder cast that the other overloads use, because this mergeFrom overload
			// is declared on Error.Builder and already returns that type.
			return (Error) newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
		}

		/**
		 * Each call gives an independent builder with every has-bit clear.
		 */
		public static Error.Builder newBuilder() {
			return Error.Builder.create();
		}

		public Error.Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Starts from an empty builder and copies only the fields the prototype has set, so its
		 * has-state carries over.
		 */
		public static Error.Builder newBuilder(Error prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		/**
		 * Returns a separate builder. Because build always makes a new Error, editing that builder
		 * leaves this message unchanged.
		 */
		public Error.Builder toBuilder() {
			return newBuilder(this);
		}

		static {
			// Gives the shared default its empty values: type 0, message "" and messageId empty.
			defaultInstance.initFields();
		}

		/**
		 * Mutable side of Error. Its bitField0_ uses the same bit layout as the message, and each
		 * setter raises its bit while each clear method lowers it.
		 */
		public static final class Builder extends GeneratedMessageLite.Builder<Error, Error.Builder>
		  implements SystemPayload.ErrorOrBuilder {
			private int bitField0_;
			private int type_;
			private Object message_;
			private ByteString messageId_;

			/**
			 * type_ needs no assignment because a Java int field already starts at 0. The
			 * reference fields start empty so that getters never return null.
			 */
			private Builder() {
				this.message_ = "";
				this.messageId_ = ByteString.EMPTY;
				this.maybeForceBuilderInitialization();
			}

			/**
			 * Has an empty body, so the call from the constructor has no effect.
			 */
			private void maybeForceBuilderInitialization() {
			}

			private static Error.Builder create() {
				return new Error.Builder();
			}

			/**
			 * Resets every value and its has-bit together, so a cleared builder builds a message
			 * with the same content as the default instance.
			 */
			public Error.Builder clear() {
				super.clear();
				this.type_ = 0;
				this.bitField0_ &= ~1;
				this.message_ = "";
				this.bitField0_ &= ~2;
				this.messageId_ = ByteString.EMPTY;
				this.bitField0_ &= ~4;
				return this;
			}

			/**
			 * Goes through buildPartial and a merge, so the copy gets the same values and
			 * has-bits. Later setters on either builder do not affect the other.
			 */
			public Error.Builder clone() {
				return create().mergeFrom(this.buildPartial());
			}

			public Error getDefaultInstanceForType() {
				return Error.getDefaultInstance();
			}

			/**
			 * Because Error has no required fields, result.isInitialized() is always true here and
			 * build never throws.
			 */
			public Error build() {
				Error result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				} else {
					return result;
				}
			}

			/**
			 * Used by the parse methods. It makes the same check as build but would report a
			 * failure as InvalidProtocolBufferException, the type that parse callers expect.
			 */
			private Error buildParsed() throws InvalidProtocolBufferException {
				Error result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
				} else {
					return result;
				}
			}

			/**
			 * Copies every value but carries over only the bits that are set. An unset field
			 * therefore shows its current builder value, which is the default unless the field was
			 * set and then cleared, and clearing resets it. For example, after setType(7) only,
			 * to_bitField0_ is 1.
			 */
			public Error buildPartial() {
				Error result = new Error(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 1) == 1) {
					to_bitField0_ |= 1;
				}

				result.type_ = this.type_;
				if ((from_bitField0_ & 2) == 2) {
					to_bitField0_ |= 2;
				}

				result.message_ = this.message_;
				if ((from_bitField0_ & 4) == 4) {
					to_bitField0_ |= 4;
				}

				result.messageId_ = this.messageId_;
				result.bitField0_ = to_bitField0_;
				return result;
			}

			/**
			 * Each field set in other overwrites this builder's value; fields unset in other are
			 * left alone. The identity check against the default instance is only a shortcut,
			 * because the default has no bits set. The message is copied through getMessage, so it
			 * arrives as a String.
			 */
			public Error.Builder mergeFrom(Error other) {
				if (other == Error.getDefaultInstance()) {
					return this;
				} else {
					if (other.hasType()) {
						this.setType(other.getType());
					}

					if (other.hasMessage()) {
						this.setMessage(other.getMessage());
					}

					if (other.hasMessageId()) {
						this.setMessageId(other.getMessageId());
					}

					return this;
				}
			}

			/**
			 * Matches Error.isInitialized: nothing is required.
			 */
			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Each wire tag is the field number shifted left by 3, OR'ed with the wire type. Tag 8
			 * is field 1 as a varint, 18 is field 2 length-delimited, and 26 is field 3
			 * length-delimited. If a field appears twice, the last value wins. Merging onto a
			 * builder that already holds values keeps any field the input does not mention.
			 */
			public Error.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			  throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
						// readTag returns 0 at the end of the input or the end of the enclosing
						// length limit, which ends the merge.
						case 0:
							return this;
						case 8:
							this.bitField0_ |= 1;
							this.type_ = input.readInt32();
							break;
						case 18:
							this.bitField0_ |= 2;
							// Stores the raw bytes without checking UTF-8. Decoding waits until
							// getMessage is called.
							this.message_ = input.readBytes();
							break;
						case 26:
							this.bitField0_ |= 4;
							this.messageId_ = input.readBytes();
							break;
						// Unknown tags are skipped. parseUnknownField returns false on an
						// end-group tag, and the merge then stops with what it has read.
						default:
							if (!this.parseUnknownField(input, extensionRegistry, tag)) {
								return this;
							}
					}
				}
			}

			public boolean hasType() {
				return (this.bitField0_ & 1) == 1;
			}

			public int getType() {
				return this.type_;
			}

			/**
			 * There is no range check, so any int, including a negative one, is stored and later
			 * written as int32.
			 */
			public Error.Builder setType(int value) {
				this.bitField0_ |= 1;
				this.type_ = value;
				return this;
			}

			public Error.Builder clearType() {
				this.bitField0_ &= ~1;
				this.type_ = 0;
				return this;
			}

			public boolean hasMessage() {
				return (this.bitField0_ & 2) == 2;
			}

			/**
			 * Unlike Error.getMessage, this builder getter caches the decoded String whether or
			 * not the bytes were valid UTF-8. After this call the builder holds text, not the
			 * original bytes.
			 */
			public String getMessage() {
				Object ref = this.message_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					this.message_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			/**
			 * A null is rejected before the has-bit changes, so a failed call leaves the builder
			 * as it was.
			 */
			public Error.Builder setMessage(String value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 2;
					this.message_ = value;
					return this;
				}
			}

			/**
			 * The default instance's message is "", so this restores the empty string and lowers
			 * bit 2.
			 */
			public Error.Builder clearMessage() {
				this.bitField0_ &= ~2;
				this.message_ = getDefaultInstance().getMessage();
				return this;
			}

			/**
			 * Package-private and without a null check. It keeps raw bytes, and getMessage decodes
			 * them when first read.
			 */
			void setMessage(ByteString value) {
				this.bitField0_ |= 2;
				this.message_ = value;
			}

			public boolean hasMessageId() {
				return (this.bitField0_ & 4) == 4;
			}

			public ByteString getMessageId() {
				return this.messageId_;
			}

			/**
			 * An empty ByteString is accepted and still sets bit 4, so an empty messageId is
			 * written as a zero-length field.
			 */
			public Error.Builder setMessageId(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 4;
					this.messageId_ = value;
					return this;
				}
			}

			/**
			 * Copies the default's value, which is ByteString.EMPTY.
			 */
			public Error.Builder clearMessageId() {
				this.bitField0_ &= ~4;
				this.messageId_ = getDefaultInstance().getMessageId();
				return this;
			}
		}
	}

	/**
	 * Read view shared by ClientRegistrationRequest and its Builder across ten optional fields.
	 * The bytes, bool, int32 and string accessors follow the field types, and the string ones
	 * decode lazily.
	 */
	public interface ClientRegistrationRequestOrBuilder extends MessageLiteOrBuilder {
		boolean hasInstallationId();

		ByteString getInstallationId();

		boolean hasSymmetricKey();

		ByteString getSymmetricKey();

		boolean hasOriginClientId();

		ByteString getOriginClientId();

		boolean hasLegacy();

		boolean getLegacy();

		boolean hasStationInfo();

		ByteString getStationInfo();

		boolean hasHardwareGuid();

		String getHardwareGuid();

		boolean hasAntivirusGuid();

		String getAntivirusGuid();

		boolean hasDeviceId();

		String getDeviceId();

		boolean hasReason();

		int getReason();

		boolean hasRemoteDeploymentDeviceId();

		String getRemoteDeploymentDeviceId();
	}

	/**
	 * Registration request with ten optional fields, numbered 1 to 10 on the wire. Five of them
	 * carry bytes or a bool: installationId, symmetricKey, originClientId, legacy and stationInfo.
	 * Four carry strings held lazily as bytes or String: hardwareGuid, antivirusGuid, deviceId and
	 * remoteDeploymentDeviceId. reason is an int32.
	 */
	public static final class ClientRegistrationRequest extends GeneratedMessageLite
	  implements SystemPayload.ClientRegistrationRequestOrBuilder {
		/**
		 * Stays with null fields until the static block runs initFields, which happens after this
		 * assignment because static initializers run in textual order.
		 */
		private static final ClientRegistrationRequest defaultInstance = new ClientRegistrationRequest(true);
		/**
		 * Has-bits: 1 installationId, 2 symmetricKey, 4 originClientId, 8 legacy, 16 stationInfo,
		 * 32 hardwareGuid, 64 antivirusGuid, 128 deviceId, 256 reason, 512 remoteDeploymentDeviceId.
		 */
		private int bitField0_;
		public static final int INSTALLATION_ID_FIELD_NUMBER = 1;
		private ByteString installationId_;
		public static final int SYMMETRIC_KEY_FIELD_NUMBER = 2;
		private ByteString symmetricKey_;
		public static final int ORIGIN_CLIENT_ID_FIELD_NUMBER = 3;
		private ByteString originClientId_;
		public static final int LEGACY_FIELD_NUMBER = 4;
		private boolean legacy_;
		public static final int STATION_INFO_FIELD_NUMBER = 5;
		private ByteString stationInfo_;
		public static final int HARDWARE_GUID_FIELD_NUMBER = 6;
		/**
		 * The four string fields are declared Object so each can hold a parsed ByteString or a
		 * String. Their get and get...Bytes methods switch the stored form in the same way as
		 * Error's message.
		 */
		private Object hardwareGuid_;
		public static final int ANTIVIRUS_GUID_FIELD_NUMBER = 7;
		private Object antivirusGuid_;
		public static final int DEVICE_ID_FIELD_NUMBER = 8;
		private Object deviceId_;
		public static final int REASON_FIELD_NUMBER = 9;
		/**
		 * Stored as an int and written as int32, so negative values take 10 varint bytes on the
		 * wire.
		 */
		private int reason_;
		public static final int REMOTE_DEPLOYMENT_DEVICE_ID_FIELD_NUMBER = 10;
		private Object remoteDeploymentDeviceId_;
		/**
		 * -1 until first asked. No field is required, so the cached value becomes 1.
		 */
		private byte memoizedIsInitialized = -1;
		private int memoizedSerializedSize = -1;
		private static final long serialVersionUID = 0L;

		private ClientRegistrationRequest(ClientRegistrationRequest.Builder builder) {
			super(builder);
		}

		private ClientRegistrationRequest(boolean noInit) {
		}

		public static ClientRegistrationRequest getDefaultInstance() {
			return defaultInstance;
		}

		public ClientRegistrationRequest getDefaultInstanceForType() {
			return defaultInstance;
		}

		public boolean hasInstallationId() {
			return (this.bitField0_ & 1) == 1;
		}

		/**
		 * Returns the stored ByteString reference. Unlike the string fields, bytes fields are
		 * never converted.
		 */
		public ByteString getInstallationId() {
			return this.installationId_;
		}

		public boolean hasSymmetricKey() {
			return (this.bitField0_ & 2) == 2;
		}

		public ByteString getSymmetricKey() {
			return this.symmetricKey_;
		}

		public boolean hasOriginClientId() {
			return (this.bitField0_ & 4) == 4;
		}

		public ByteString getOriginClientId() {
			return this.originClientId_;
		}

		public boolean hasLegacy() {
			return (this.bitField0_ & 8) == 8;
		}

		/**
		 * Reads false both when legacy was never set and when it was set to false; only hasLegacy
		 * tells the two apart.
		 */
		public boolean getLegacy() {
			return this.legacy_;
		}

		public boolean hasStationInfo() {
			return (this.bitField0_ & 16) == 16;
		}

		public ByteString getStationInfo() {
			return this.stationInfo_;
		}

		public boolean hasHardwareGuid() {
			return (this.bitField0_ & 32) == 32;
		}

		/**
		 * Caches the decoded String only when the bytes are valid UTF-8. Invalid input stays as
		 * bytes, so writing the message re-emits the exact parsed bytes.
		 */
		public String getHardwareGuid() {
			Object ref = this.hardwareGuid_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (Internal.isValidUtf8(bs)) {
					this.hardwareGuid_ = s;
				}

				return s;
			}
		}

		/**
		 * Used only by serialization. It encodes a String once and stores the result, so a later
		 * getSerializedSize or writeTo reuses the bytes.
		 */
		private ByteString getHardwareGuidBytes() {
			Object ref = this.hardwareGuid_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.hardwareGuid_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		public boolean hasAntivirusGuid() {
			return (this.bitField0_ & 64) == 64;
		}

		/**
		 * Same lazy decoding as getHardwareGuid, but for field 7 and bit 64.
		 */
		public String getAntivirusGuid() {
			Object ref = this.antivirusGuid_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (Internal.isValidUtf8(bs)) {
					this.antivirusGuid_ = s;
				}

				return s;
			}
		}

		private ByteString getAntivirusGuidBytes() {
			Object ref = this.antivirusGuid_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.antivirusGuid_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		public boolean hasDeviceId() {
			return (this.bitField0_ & 128) == 128;
		}

		/**
		 * Field 8, bit 128. Valid UTF-8 is cached as a String; anything else is decoded again on
		 * every call.
		 */
		public String getDeviceId() {
			Object ref = this.deviceId_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (Internal.isValidUtf8(bs)) {
					this.deviceId_ = s;
				}

				return s;
			}
		}

		private ByteString getDeviceIdBytes() {
			Object ref = this.deviceId_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.deviceId_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		public boolean hasReason() {
			return (this.bitField0_ & 256) == 256;
		}

		/**
		 * Returns 0 when reason was never set, so check hasReason before treating 0 as a sent
		 * value.
		 */
		public int getReason() {
			return this.reason_;
		}

		public boolean hasRemoteDeploymentDeviceId() {
			return (this.bitField0_ & 512) == 512;
		}

		/**
		 * Field 10, bit 512. Its wire tag 82 still fits in one byte because field numbers up to 15
		 * need only one tag byte.
		 */
		public String getRemoteDeploymentDeviceId() {
			Object ref = this.remoteDeploymentDeviceId_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (Internal.isValidUtf8(bs)) {
					this.remoteDeploymentDeviceId_ = s;
				}

				return s;
			}
		}

		private ByteString getRemoteDeploymentDeviceIdBytes() {
			Object ref = this.remoteDeploymentDeviceId_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.remoteDeploymentDeviceId_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		/**
		 * Runs only for the default instance. Each string field gets "", each bytes field gets
		 * ByteString.EMPTY, legacy false and reason 0, so no getter on the default returns null.
		 */
		private void initFields() {
			this.installationId_ = ByteString.EMPTY;
			this.symmetricKey_ = ByteString.EMPTY;
			this.originClientId_ = ByteString.EMPTY;
			this.legacy_ = false;
			this.stationInfo_ = ByteString.EMPTY;
			this.hardwareGuid_ = "";
			this.antivirusGuid_ = "";
			this.deviceId_ = "";
			this.reason_ = 0;
			this.remoteDeploymentDeviceId_ = "";
		}

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			} else {
				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		public void writeTo(CodedOutputStream output) throws IOException {
			// Called first so the size is cached and the four string fields are already converted
			// to bytes before they are written.
			this.getSerializedSize();
			// Fields go out in numeric order from 1 to 10, and only those whose bit is set. A
			// message built with nothing set writes zero bytes.
			if ((this.bitField0_ & 1) == 1) {
				output.writeBytes(1, this.installationId_);
			}

			if ((this.bitField0_ & 2) == 2) {
				output.writeBytes(2, this.symmetricKey_);
			}

			if ((this.bitField0_ & 4) == 4) {
				output.writeBytes(3, this.originClientId_);
			}

			// A bool takes one varint byte, 0 or 1, after tag 32.
			if ((this.bitField0_ & 8) == 8) {
				output.writeBool(4, this.legacy_);
			}

			if ((this.bitField0_ & 16) == 16) {
				output.writeBytes(5, this.stationInfo_);
			}

			if ((this.bitField0_ & 32) == 32) {
				output.writeBytes(6, this.getHardwareGuidBytes());
			}

			if ((this.bitField0_ & 64) == 64) {
				output.writeBytes(7, this.getAntivirusGuidBytes());
			}

			if ((this.bitField0_ & 128) == 128) {
				output.writeBytes(8, this.getDeviceIdBytes());
			}

			// Tag 72 carries field 9 as a varint. Because it is written as int32, a negative
			// reason takes 10 bytes.
			if ((this.bitField0_ & 256) == 256) {
				output.writeInt32(9, this.reason_);
			}

			if ((this.bitField0_ & 512) == 512) {
				output.writeBytes(10, this.getRemoteDeploymentDeviceIdBytes());
			}

		}

		/**
		 * Sums tag plus payload for each set field. For example, a 16-byte installationId costs
		 * 18, legacy true costs 2 and reason 3 costs 2, for a total of 22. Memoizing is valid
		 * because a built message's values do not change.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			} else {
				size = 0;
				if ((this.bitField0_ & 1) == 1) {
					size += CodedOutputStream.computeBytesSize(1, this.installationId_);
				}

				if ((this.bitField0_ & 2) == 2) {
					size += CodedOutputStream.computeBytesSize(2, this.symmetricKey_);
				}

				if ((this.bitField0_ & 4) == 4) {
					size += CodedOutputStream.computeBytesSize(3, this.originClientId_);
				}

				if ((this.bitField0_ & 8) == 8) {
					size += CodedOutputStream.computeBoolSize(4, this.legacy_);
				}

				if ((this.bitField0_ & 16) == 16) {
					size += CodedOutputStream.computeBytesSize(5, this.stationInfo_);
				}

				if ((this.bitField0_ & 32) == 32) {
					size += CodedOutputStream.computeBytesSize(6, this.getHardwareGuidBytes());
				}

				if ((this.bitField0_ & 64) == 64) {
					size += CodedOutputStream.computeBytesSize(7, this.getAntivirusGuidBytes());
				}

				if ((this.bitField0_ & 128) == 128) {
					size += CodedOutputStream.computeBytesSize(8, this.getDeviceIdBytes());
				}

				if ((this.bitField0_ & 256) == 256) {
					size += CodedOutputStream.computeInt32Size(9, this.reason_);
				}

				if ((this.bitField0_ & 512) == 512) {
					size += CodedOutputStream.computeBytesSize(10, this.getRemoteDeploymentDeviceIdBytes());
				}

				this.memoizedSerializedSize = size;
				return size;
			}
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Parses one whole message from the bytes. Because nothing is required, empty input gives
		 * a message with every has-bit clear.
		 */
		public static ClientRegistrationRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return (ClientRegistrationRequest) ((ClientRegistrationRequest.Builder) newBuilder()
			  .mergeFrom(data)).buildParsed();
		}

		public static ClientRegistrationRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (ClientRegistrationRequest) ((ClientRegistrationRequest.Builder) newBuilder()
			  .mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static ClientRegistrationRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return (ClientRegistrationRequest) ((ClientRegistrationRequest.Builder) newBuilder()
			  .mergeFrom(data)).buildParsed();
		}

		public static ClientRegistrationRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (ClientRegistrationRequest) ((ClientRegistrationRequest.Builder) newBuilder()
			  .mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static ClientRegistrationRequest parseFrom(InputStream input) throws IOException {
			return (ClientRegistrationRequest) ((ClientRegistrationRequest.Builder) newBuilder()
			  .mergeFrom(input)).buildParsed();
		}

		public static ClientRegistrationRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			return (ClientRegistrationRequest) ((ClientRegistrationRequest.Builder) newBuilder()
			  .mergeFrom(input, extensionRegistry)).buildParsed();
		}

		/**
		 * Returns null if the stream ends before the varint length; otherwise it reads exactly
		 * that many bytes as one message.
		 */
		public static ClientRegistrationRequest parseDelimitedFrom(InputStream input) throws IOException {
			ClientRegistrationRequest.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input) ? (ClientRegistrationRequest) builder.buildParsed() : null;
		}

		public static ClientRegistrationRequest parseDelimitedFrom(InputStream input,
		  ExtensionRegistryLite extensionRegistry) throws IOException {
			ClientRegistrationRequest.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input, extensionRegistry) ?
			  (ClientRegistrationRequest) builder.buildParsed() : null;
		}

		public static ClientRegistrationRequest parseFrom(CodedInputStream input) throws IOException {
			return (ClientRegistrationRequest) ((ClientRegistrationRequest.Builder) newBuilder()
			  .mergeFrom(input)).buildParsed();
		}

		public static ClientRegistrationRequest parseFrom(CodedInputStream input,
		  ExtensionRegistryLite extensionRegistry) throws IOException {
			return (ClientRegistrationRequest) newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
		}

		public static ClientRegistrationRequest.Builder newBuilder() {
			return ClientRegistrationRequest.Builder.create();
		}

		public ClientRegistrationRequest.Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Copies only the fields the prototype has set, keeping its has-bits.
		 */
		public static ClientRegistrationRequest.Builder newBuilder(ClientRegistrationRequest prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public ClientRegistrationRequest.Builder toBuilder() {
			return newBuilder(this);
		}

		static {
			// Fills the shared default once, after it has been assigned.
			defaultInstance.initFields();
		}

		/**
		 * Mutable side of ClientRegistrationRequest. Its bitField0_ uses the same ten bits as the
		 * message, from 1 for installationId to 512 for remoteDeploymentDeviceId.
		 */
		public static final class Builder
		  extends GeneratedMessageLite.Builder<ClientRegistrationRequest, ClientRegistrationRequest.Builder>
		  implements SystemPayload.ClientRegistrationRequestOrBuilder {
			private int bitField0_;
			private ByteString installationId_;
			private ByteString symmetricKey_;
			private ByteString originClientId_;
			private boolean legacy_;
			private ByteString stationInfo_;
			private Object hardwareGuid_;
			private Object antivirusGuid_;
			private Object deviceId_;
			private int reason_;
			private Object remoteDeploymentDeviceId_;

			/**
			 * legacy_ and reason_ are primitives that start at false and 0. The reference fields
			 * are set here so that no getter returns null.
			 */
			private Builder() {
				this.installationId_ = ByteString.EMPTY;
				this.symmetricKey_ = ByteString.EMPTY;
				this.originClientId_ = ByteString.EMPTY;
				this.stationInfo_ = ByteString.EMPTY;
				this.hardwareGuid_ = "";
				this.antivirusGuid_ = "";
				this.deviceId_ = "";
				this.remoteDeploymentDeviceId_ = "";
				this.maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			private static ClientRegistrationRequest.Builder create() {
				return new ClientRegistrationRequest.Builder();
			}

			/**
			 * Resets each value and lowers its bit in pairs, covering all ten bits from 1 to 512.
			 */
			public ClientRegistrationRequest.Builder clear() {
				super.clear();
				this.installationId_ = ByteString.EMPTY;
				this.bitField0_ &= ~1;
				this.symmetricKey_ = ByteString.EMPTY;
				this.bitField0_ &= ~2;
				this.originClientId_ = ByteString.EMPTY;
				this.bitField0_ &= ~4;
				this.legacy_ = false;
				this.bitField0_ &= ~8;
				this.stationInfo_ = ByteString.EMPTY;
				this.bitField0_ &= ~16;
				this.hardwareGuid_ = "";
				this.bitField0_ &= ~32;
				this.antivirusGuid_ = "";
				this.bitField0_ &= ~64;
				this.deviceId_ = "";
				this.bitField0_ &= ~128;
				this.reason_ = 0;
				this.bitField0_ &= ~256;
				this.remoteDeploymentDeviceId_ = "";
				this.bitField0_ &= ~512;
				return this;
			}

			/**
			 * Copies through buildPartial and a merge, so the clone has the same values and
			 * has-bits. Later setters on either builder do not reach the other.
			 */
			public ClientRegistrationRequest.Builder clone() {
				return create().mergeFrom(this.buildPartial());
			}

			public ClientRegistrationRequest getDefaultInstanceForType() {
				return ClientRegistrationRequest.getDefaultInstance();
			}

			/**
			 * Because isInitialized is always true, build returns the buildPartial result
			 * unchanged.
			 */
			public ClientRegistrationRequest build() {
				ClientRegistrationRequest result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				} else {
					return result;
				}
			}

			/**
			 * Reports an uninitialized message as InvalidProtocolBufferException for the parse
			 * paths. With no required fields, it returns the result.
			 */
			private ClientRegistrationRequest buildParsed() throws InvalidProtocolBufferException {
				ClientRegistrationRequest result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
				} else {
					return result;
				}
			}

			/**
			 * Copies every value but carries over only the set bits. For example, a builder with
			 * bits 1 and 256 set gives to_bitField0_ = 257, so the message reports installationId
			 * and reason as present and nothing else.
			 */
			public ClientRegistrationRequest buildPartial() {
				ClientRegistrationRequest result = new ClientRegistrationRequest(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 1) == 1) {
					to_bitField0_ |= 1;
				}

				result.installationId_ = this.installationId_;
				if ((from_bitField0_ & 2) == 2) {
					to_bitField0_ |= 2;
				}

				result.symmetricKey_ = this.symmetricKey_;
				if ((from_bitField0_ & 4) == 4) {
					to_bitField0_ |= 4;
				}

				result.originClientId_ = this.originClientId_;
				if ((from_bitField0_ & 8) == 8) {
					to_bitField0_ |= 8;
				}

				result.legacy_ = this.legacy_;
				if ((from_bitField0_ & 16) == 16) {
					to_bitField0_ |= 16;
				}

				result.stationInfo_ = this.stationInfo_;
				if ((from_bitField0_ & 32) == 32) {
					to_bitField0_ |= 32;
				}

				result.hardwareGuid_ = this.hardwareGuid_;
				if ((from_bitField0_ & 64) == 64) {
					to_bitField0_ |= 64;
				}

				result.antivirusGuid_ = this.antivirusGuid_;
				if ((from_bitField0_ & 128) == 128) {
					to_bitField0_ |= 128;
				}

				result.deviceId_ = this.deviceId_;
				if ((from_bitField0_ & 256) == 256) {
					to_bitField0_ |= 256;
				}

				result.reason_ = this.reason_;
				if ((from_bitField0_ & 512) == 512) {
					to_bitField0_ |= 512;
				}

				result.remoteDeploymentDeviceId_ = this.remoteDeploymentDeviceId_;
				result.bitField0_ = to_bitField0_;
				return result;
			}

			/**
			 * Each field set in other replaces this builder's value. String fields are read
			 * through other's getters, so they arrive as Strings. Unset fields in other leave this
			 * builder unchanged.
			 */
			public ClientRegistrationRequest.Builder mergeFrom(ClientRegistrationRequest other) {
				if (other == ClientRegistrationRequest.getDefaultInstance()) {
					return this;
				} else {
					if (other.hasInstallationId()) {
						this.setInstallationId(other.getInstallationId());
					}

					if (other.hasSymmetricKey()) {
						this.setSymmetricKey(other.getSymmetricKey());
					}

					if (other.hasOriginClientId()) {
						this.setOriginClientId(other.getOriginClientId());
					}

					if (other.hasLegacy()) {
						this.setLegacy(other.getLegacy());
					}

					if (other.hasStationInfo()) {
						this.setStationInfo(other.getStationInfo());
					}

					if (other.hasHardwareGuid()) {
						this.setHardwareGuid(other.getHardwareGuid());
					}

					if (other.hasAntivirusGuid()) {
						this.setAntivirusGuid(other.getAntivirusGuid());
					}

					if (other.hasDeviceId()) {
						this.setDeviceId(other.getDeviceId());
					}

					if (other.hasReason()) {
						this.setReason(other.getReason());
					}

					if (other.hasRemoteDeploymentDeviceId()) {
						this.setRemoteDeploymentDeviceId(other.getRemoteDeploymentDeviceId());
					}

					return this;
				}
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Dispatches on wire tags, where each tag is the field number times 8 plus the wire
			 * type. For example, 10 is field 1 as length-delimited bytes and 32 is field 4 as a
			 * varint. A repeated field keeps its last value.
			 */
			public ClientRegistrationRequest.Builder mergeFrom(CodedInputStream input,
			  ExtensionRegistryLite extensionRegistry) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							return this;
						case 10:
							this.bitField0_ |= 1;
							this.installationId_ = input.readBytes();
							break;
						case 18:
							this.bitField0_ |= 2;
							this.symmetricKey_ = input.readBytes();
							break;
						case 26:
							this.bitField0_ |= 4;
							this.originClientId_ = input.readBytes();
							break;
						// readBool treats any nonzero varint as true.
						case 32:
							this.bitField0_ |= 8;
							this.legacy_ = input.readBool();
							break;
						case 42:
							this.bitField0_ |= 16;
							this.stationInfo_ = input.readBytes();
							break;
						case 50:
							this.bitField0_ |= 32;
							// The four string fields are stored as raw bytes here, and their
							// getters decode them later.
							this.hardwareGuid_ = input.readBytes();
							break;
						case 58:
							this.bitField0_ |= 64;
							this.antivirusGuid_ = input.readBytes();
							break;
						case 66:
							this.bitField0_ |= 128;
							this.deviceId_ = input.readBytes();
							break;
						// Tag 72 is field 9 as a varint, read as a 32-bit int.
						case 72:
							this.bitField0_ |= 256;
							this.reason_ = input.readInt32();
							break;
						// Tag 82 is field 10, length-delimited, 10 × 8 + 2.
						case 82:
							this.bitField0_ |= 512;
							this.remoteDeploymentDeviceId_ = input.readBytes();
							break;
						// Unknown fields are skipped, so a sender may add fields without breaking
						// this parser. An end-group tag stops the merge.
						default:
							if (!this.parseUnknownField(input, extensionRegistry, tag)) {
								return this;
							}
					}
				}
			}

			public boolean hasInstallationId() {
				return (this.bitField0_ & 1) == 1;
			}

			public ByteString getInstallationId() {
				return this.installationId_;
			}

			/**
			 * Rejects null before touching bit 1. An empty ByteString is allowed and still marks
			 * the field present.
			 */
			public ClientRegistrationRequest.Builder setInstallationId(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 1;
					this.installationId_ = value;
					return this;
				}
			}

			public ClientRegistrationRequest.Builder clearInstallationId() {
				this.bitField0_ &= ~1;
				// Restores ByteString.EMPTY from the default instance and lowers bit 1.
				this.installationId_ = getDefaultInstance().getInstallationId();
				return this;
			}

			public boolean hasSymmetricKey() {
				return (this.bitField0_ & 2) == 2;
			}

			public ByteString getSymmetricKey() {
				return this.symmetricKey_;
			}

			public ClientRegistrationRequest.Builder setSymmetricKey(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 2;
					this.symmetricKey_ = value;
					return this;
				}
			}

			public ClientRegistrationRequest.Builder clearSymmetricKey() {
				this.bitField0_ &= ~2;
				this.symmetricKey_ = getDefaultInstance().getSymmetricKey();
				return this;
			}

			public boolean hasOriginClientId() {
				return (this.bitField0_ & 4) == 4;
			}

			public ByteString getOriginClientId() {
				return this.originClientId_;
			}

			public ClientRegistrationRequest.Builder setOriginClientId(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 4;
					this.originClientId_ = value;
					return this;
				}
			}

			public ClientRegistrationRequest.Builder clearOriginClientId() {
				this.bitField0_ &= ~4;
				this.originClientId_ = getDefaultInstance().getOriginClientId();
				return this;
			}

			public boolean hasLegacy() {
				return (this.bitField0_ & 8) == 8;
			}

			public boolean getLegacy() {
				return this.legacy_;
			}

			/**
			 * A primitive parameter needs no null check. Setting false still raises bit 8, so
			 * false is then written explicitly.
			 */
			public ClientRegistrationRequest.Builder setLegacy(boolean value) {
				this.bitField0_ |= 8;
				this.legacy_ = value;
				return this;
			}

			public ClientRegistrationRequest.Builder clearLegacy() {
				this.bitField0_ &= ~8;
				this.legacy_ = false;
				return this;
			}

			public boolean hasStationInfo() {
				return (this.bitField0_ & 16) == 16;
			}

			public ByteString getStationInfo() {
				return this.stationInfo_;
			}

			public ClientRegistrationRequest.Builder setStationInfo(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 16;
					this.stationInfo_ = value;
					return this;
				}
			}

			public ClientRegistrationRequest.Builder clearStationInfo() {
				this.bitField0_ &= ~16;
				this.stationInfo_ = getDefaultInstance().getStationInfo();
				return this;
			}

			public boolean hasHardwareGuid() {
				return (this.bitField0_ & 32) == 32;
			}

			/**
			 * Decodes and caches the String even when the stored bytes are not valid UTF-8, so the
			 * builder holds text from then on.
			 */
			public String getHardwareGuid() {
				Object ref = this.hardwareGuid_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					this.hardwareGuid_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			/**
			 * Stores the String as given. Serialization encodes it to UTF-8 later, through the
			 * message's getHardwareGuidBytes.
			 */
			public ClientRegistrationRequest.Builder setHardwareGuid(String value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 32;
					this.hardwareGuid_ = value;
					return this;
				}
			}

			public ClientRegistrationRequest.Builder clearHardwareGuid() {
				this.bitField0_ &= ~32;
				// The default's hardwareGuid is "", so this restores an empty string and lowers
				// bit 32.
				this.hardwareGuid_ = getDefaultInstance().getHardwareGuid();
				return this;
			}

			/**
			 * Package-private, with no null check. It keeps raw bytes that getHardwareGuid decodes
			 * on first read.
			 */
			void setHardwareGuid(ByteString value) {
				this.bitField0_ |= 32;
				this.hardwareGuid_ = value;
			}

			public boolean hasAntivirusGuid() {
				return (this.bitField0_ & 64) == 64;
			}

			public String getAntivirusGuid() {
				Object ref = this.antivirusGuid_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					this.antivirusGuid_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			/**
			 * Rejects null before touching bit 64.
			 */
			public ClientRegistrationRequest.Builder setAntivirusGuid(String value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 64;
					this.antivirusGuid_ = value;
					return this;
				}
			}

			public ClientRegistrationRequest.Builder clearAntivirusGuid() {
				this.bitField0_ &= ~64;
				this.antivirusGuid_ = getDefaultInstance().getAntivirusGuid();
				return this;
			}

			/**
			 * Raw-bytes setter for field 7. The bytes are kept undecoded until read.
			 */
			void setAntivirusGuid(ByteString value) {
				this.bitField0_ |= 64;
				this.antivirusGuid_ = value;
			}

			public boolean hasDeviceId() {
				return (this.bitField0_ & 128) == 128;
			}

			public String getDeviceId() {
				Object ref = this.deviceId_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					this.deviceId_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			/**
			 * Rejects null before touching bit 128. The String is encoded when the built message
			 * is serialized.
			 */
			public ClientRegistrationRequest.Builder setDeviceId(String value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 128;
					this.deviceId_ = value;
					return this;
				}
			}

			public ClientRegistrationRequest.Builder clearDeviceId() {
				this.bitField0_ &= ~128;
				this.deviceId_ = getDefaultInstance().getDeviceId();
				return this;
			}

			/**
			 * Raw-bytes setter for field 8, without a null check.
			 */
			void setDeviceId(ByteString value) {
				this.bitField0_ |= 128;
				this.deviceId_ = value;
			}

			public boolean hasReason() {
				return (this.bitField0_ & 256) == 256;
			}

			public int getReason() {
				return this.reason_;
			}

			/**
			 * Any int is accepted, including 0, which still raises bit 256 and is then written.
			 */
			public ClientRegistrationRequest.Builder setReason(int value) {
				this.bitField0_ |= 256;
				this.reason_ = value;
				return this;
			}

			public ClientRegistrationRequest.Builder clearReason() {
				this.bitField0_ &= ~256;
				this.reason_ = 0;
				return this;
			}

			public boolean hasRemoteDeploymentDeviceId() {
				return (this.bitField0_ & 512) == 512;
			}

			/**
			 * Decodes stored bytes to a String on first read and keeps the String.
			 */
			public String getRemoteDeploymentDeviceId() {
				Object ref = this.remoteDeploymentDeviceId_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					this.remoteDeploymentDeviceId_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			/**
			 * Rejects null before touching bit 512.
			 */
			public ClientRegistrationRequest.Builder setRemoteDeploymentDeviceId(String value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 512;
					this.remoteDeploymentDeviceId_ = value;
					return this;
				}
			}

			public ClientRegistrationRequest.Builder clearRemoteDeploymentDeviceId() {
				this.bitField0_ &= ~512;
				this.remoteDeploymentDeviceId_ = getDefaultInstance().getRemoteDeploymentDeviceId();
				return this;
			}

			/**
			 * Raw-bytes setter for field 10, with no decoding until it is read.
			 */
			void setRemoteDeploymentDeviceId(ByteString value) {
				this.bitField0_ |= 512;
				this.remoteDeploymentDeviceId_ = value;
			}
		}
	}

	/**
	 * Read view shared by ClientRegistrationResponse and its Builder: clientId as bytes and
	 * deviceId as a lazily decoded string.
	 */
	public interface ClientRegistrationResponseOrBuilder extends MessageLiteOrBuilder {
		boolean hasClientId();

		ByteString getClientId();

		boolean hasDeviceId();

		String getDeviceId();
	}

	/**
	 * Carries clientId and the optional deviceId. Bits 1 and 2 of bitField0_ record whether they were set.
	 */
	public static final class ClientRegistrationResponse extends GeneratedMessageLite
	  implements SystemPayload.ClientRegistrationResponseOrBuilder {
		/**
		 * Assigned before the static block fills its fields with ByteString.EMPTY and "".
		 */
		private static final ClientRegistrationResponse defaultInstance = new ClientRegistrationResponse(true);
		private int bitField0_;
		public static final int CLIENT_ID_FIELD_NUMBER = 1;
		private ByteString clientId_;
		public static final int DEVICE_ID_FIELD_NUMBER = 2;
		/**
		 * Holds a ByteString after parsing and a String after a valid decode or a String setter.
		 * getDeviceIdBytes turns it back into bytes for writing.
		 */
		private Object deviceId_;
		private byte memoizedIsInitialized = -1;
		private int memoizedSerializedSize = -1;
		private static final long serialVersionUID = 0L;

		private ClientRegistrationResponse(ClientRegistrationResponse.Builder builder) {
			super(builder);
		}

		private ClientRegistrationResponse(boolean noInit) {
		}

		public static ClientRegistrationResponse getDefaultInstance() {
			return defaultInstance;
		}

		public ClientRegistrationResponse getDefaultInstanceForType() {
			return defaultInstance;
		}

		public boolean hasClientId() {
			return (this.bitField0_ & 1) == 1;
		}

		public ByteString getClientId() {
			return this.clientId_;
		}

		public boolean hasDeviceId() {
			return (this.bitField0_ & 2) == 2;
		}

		/**
		 * Only valid UTF-8 is cached as a String. Invalid bytes are decoded again on each call and
		 * written back unchanged.
		 */
		public String getDeviceId() {
			Object ref = this.deviceId_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (Internal.isValidUtf8(bs)) {
					this.deviceId_ = s;
				}

				return s;
			}
		}

		/**
		 * Encodes a String once and caches the bytes for getSerializedSize and writeTo.
		 */
		private ByteString getDeviceIdBytes() {
			Object ref = this.deviceId_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.deviceId_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		/**
		 * Runs only for the default instance, so both getters on the default return empty values
		 * rather than null.
		 */
		private void initFields() {
			this.clientId_ = ByteString.EMPTY;
			this.deviceId_ = "";
		}

		/**
		 * No required fields, so the first call caches 1 and the answer is always true.
		 */
		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			} else {
				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		/**
		 * Nothing is written for an unset field, so an empty response has zero bytes.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			// Called first so the cached size is ready and deviceId is already in byte form for
			// the write below.
			this.getSerializedSize();
			if ((this.bitField0_ & 1) == 1) {
				output.writeBytes(1, this.clientId_);
			}

			if ((this.bitField0_ & 2) == 2) {
				output.writeBytes(2, this.getDeviceIdBytes());
			}

		}

		/**
		 * For example, an 8-byte clientId costs 1 + 1 + 8 = 10 and deviceId "abc" costs 1 + 1 + 3
		 * = 5, for a total of 15. With neither field set, the cached size is 0.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			} else {
				size = 0;
				if ((this.bitField0_ & 1) == 1) {
					size += CodedOutputStream.computeBytesSize(1, this.clientId_);
				}

				if ((this.bitField0_ & 2) == 2) {
					size += CodedOutputStream.computeBytesSize(2, this.getDeviceIdBytes());
				}

				this.memoizedSerializedSize = size;
				return size;
			}
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Fresh builder, full merge, then buildParsed. Bad bytes throw, and missing fields stay
		 * unset.
		 */
		public static ClientRegistrationResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return (ClientRegistrationResponse) ((ClientRegistrationResponse.Builder) newBuilder()
			  .mergeFrom(data)).buildParsed();
		}

		public static ClientRegistrationResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (ClientRegistrationResponse) ((ClientRegistrationResponse.Builder) newBuilder()
			  .mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static ClientRegistrationResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return (ClientRegistrationResponse) ((ClientRegistrationResponse.Builder) newBuilder()
			  .mergeFrom(data)).buildParsed();
		}

		public static ClientRegistrationResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (ClientRegistrationResponse) ((ClientRegistrationResponse.Builder) newBuilder()
			  .mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static ClientRegistrationResponse parseFrom(InputStream input) throws IOException {
			return (ClientRegistrationResponse) ((ClientRegistrationResponse.Builder) newBuilder()
			  .mergeFrom(input)).buildParsed();
		}

		public static ClientRegistrationResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			return (ClientRegistrationResponse) ((ClientRegistrationResponse.Builder) newBuilder()
			  .mergeFrom(input, extensionRegistry)).buildParsed();
		}

		/**
		 * Returns null when the stream ends before any length prefix.
		 */
		public static ClientRegistrationResponse parseDelimitedFrom(InputStream input) throws IOException {
			ClientRegistrationResponse.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input) ? (ClientRegistrationResponse) builder.buildParsed() : null;
		}

		public static ClientRegistrationResponse parseDelimitedFrom(InputStream input,
		  ExtensionRegistryLite extensionRegistry) throws IOException {
			ClientRegistrationResponse.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input, extensionRegistry) ?
			  (ClientRegistrationResponse) builder.buildParsed() : null;
		}

		public static ClientRegistrationResponse parseFrom(CodedInputStream input) throws IOException {
			return (ClientRegistrationResponse) ((ClientRegistrationResponse.Builder) newBuilder()
			  .mergeFrom(input)).buildParsed();
		}

		public static ClientRegistrationResponse parseFrom(CodedInputStream input,
		  ExtensionRegistryLite extensionRegistry) throws IOException {
			return (ClientRegistrationResponse) newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
		}

		public static ClientRegistrationResponse.Builder newBuilder() {
			return ClientRegistrationResponse.Builder.create();
		}

		public ClientRegistrationResponse.Builder newBuilderForType() {
			return newBuilder();
		}

		public static ClientRegistrationResponse.Builder newBuilder(ClientRegistrationResponse prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public ClientRegistrationResponse.Builder toBuilder() {
			return newBuilder(this);
		}

		static {
			// Fills the shared default after it has been assigned.
			defaultInstance.initFields();
		}

		/**
		 * Mutable side of ClientRegistrationResponse, with has-bit 1 for clientId and 2 for
		 * deviceId.
		 */
		public static final class Builder
		  extends GeneratedMessageLite.Builder<ClientRegistrationResponse, ClientRegistrationResponse.Builder>
		  implements SystemPayload.ClientRegistrationResponseOrBuilder {
			private int bitField0_;
			private ByteString clientId_;
			private Object deviceId_;

			private Builder() {
				this.clientId_ = ByteString.EMPTY;
				this.deviceId_ = "";
				this.maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			private static ClientRegistrationResponse.Builder create() {
				return new ClientRegistrationResponse.Builder();
			}

			/**
			 * Clears both values and both bits, so a following build equals the default in
			 * content.
			 */
			public ClientRegistrationResponse.Builder clear() {
				super.clear();
				this.clientId_ = ByteString.EMPTY;
				this.bitField0_ &= ~1;
				this.deviceId_ = "";
				this.bitField0_ &= ~2;
				return this;
			}

			public ClientRegistrationResponse.Builder clone() {
				return create().mergeFrom(this.buildPartial());
			}

			public ClientRegistrationResponse getDefaultInstanceForType() {
				return ClientRegistrationResponse.getDefaultInstance();
			}

			public ClientRegistrationResponse build() {
				ClientRegistrationResponse result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				} else {
					return result;
				}
			}

			private ClientRegistrationResponse buildParsed() throws InvalidProtocolBufferException {
				ClientRegistrationResponse result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
				} else {
					return result;
				}
			}

			/**
			 * Copies both values and only the set bits. For example, a builder that called only
			 * setDeviceId produces a message whose hasClientId is false.
			 */
			public ClientRegistrationResponse buildPartial() {
				ClientRegistrationResponse result = new ClientRegistrationResponse(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 1) == 1) {
					to_bitField0_ |= 1;
				}

				result.clientId_ = this.clientId_;
				if ((from_bitField0_ & 2) == 2) {
					to_bitField0_ |= 2;
				}

				result.deviceId_ = this.deviceId_;
				result.bitField0_ = to_bitField0_;
				return result;
			}

			/**
			 * Copies each field only when other has it set.
			 */
			public ClientRegistrationResponse.Builder mergeFrom(ClientRegistrationResponse other) {
				if (other == ClientRegistrationResponse.getDefaultInstance()) {
					return this;
				} else {
					if (other.hasClientId()) {
						this.setClientId(other.getClientId());
					}

					if (other.hasDeviceId()) {
						this.setDeviceId(other.getDeviceId());
					}

					return this;
				}
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Tag 10 is field 1 (bytes) and 18 is field 2 (string bytes). deviceId is kept raw
			 * until first read, and unknown fields are skipped.
			 */
			public ClientRegistrationResponse.Builder mergeFrom(CodedInputStream input,
			  ExtensionRegistryLite extensionRegistry) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							return this;
						case 10:
							this.bitField0_ |= 1;
							this.clientId_ = input.readBytes();
							break;
						case 18:
							this.bitField0_ |= 2;
							this.deviceId_ = input.readBytes();
							break;
						default:
							if (!this.parseUnknownField(input, extensionRegistry, tag)) {
								return this;
							}
					}
				}
			}

			public boolean hasClientId() {
				return (this.bitField0_ & 1) == 1;
			}

			public ByteString getClientId() {
				return this.clientId_;
			}

			public ClientRegistrationResponse.Builder setClientId(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 1;
					this.clientId_ = value;
					return this;
				}
			}

			public ClientRegistrationResponse.Builder clearClientId() {
				this.bitField0_ &= ~1;
				this.clientId_ = getDefaultInstance().getClientId();
				return this;
			}

			public boolean hasDeviceId() {
				return (this.bitField0_ & 2) == 2;
			}

			/**
			 * Decodes and caches the String even for invalid UTF-8, replacing the raw bytes in
			 * this builder.
			 */
			public String getDeviceId() {
				Object ref = this.deviceId_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					this.deviceId_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			/**
			 * Rejects null before raising bit 2.
			 */
			public ClientRegistrationResponse.Builder setDeviceId(String value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 2;
					this.deviceId_ = value;
					return this;
				}
			}

			/**
			 * Restores "" from the default and lowers bit 2.
			 */
			public ClientRegistrationResponse.Builder clearDeviceId() {
				this.bitField0_ &= ~2;
				this.deviceId_ = getDefaultInstance().getDeviceId();
				return this;
			}

			/**
			 * Package-private raw-bytes setter with no null check. The bytes are decoded on first
			 * read.
			 */
			void setDeviceId(ByteString value) {
				this.bitField0_ |= 2;
				this.deviceId_ = value;
			}
		}
	}

	/**
	 * Read view shared by InetAddress and its Builder: a host string and an int port.
	 */
	public interface InetAddressOrBuilder extends MessageLiteOrBuilder {
		boolean hasHost();

		String getHost();

		boolean hasPort();

		int getPort();
	}

	/**
	 * Host and port pair: host is field 1 (string, bit 1) and port is field 2 (int32, bit 2).
	 * Redirect holds a list of these.
	 */
	public static final class InetAddress extends GeneratedMessageLite
	  implements SystemPayload.InetAddressOrBuilder {
		/**
		 * Remains with a null host until the static block calls initFields.
		 */
		private static final InetAddress defaultInstance = new InetAddress(true);
		private int bitField0_;
		public static final int HOST_FIELD_NUMBER = 1;
		/**
		 * Either a String or raw bytes, and it switches form on reads in the same way as the other
		 * string fields here.
		 */
		private Object host_;
		public static final int PORT_FIELD_NUMBER = 2;
		/**
		 * Plain int with no range limit. Values above 65535 or below 0 are stored and written as
		 * they are.
		 */
		private int port_;
		private byte memoizedIsInitialized = -1;
		private int memoizedSerializedSize = -1;
		private static final long serialVersionUID = 0L;

		private InetAddress(InetAddress.Builder builder) {
			super(builder);
		}

		private InetAddress(boolean noInit) {
		}

		public static InetAddress getDefaultInstance() {
			return defaultInstance;
		}

		public InetAddress getDefaultInstanceForType() {
			return defaultInstance;
		}

		public boolean hasHost() {
			return (this.bitField0_ & 1) == 1;
		}

		/**
		 * Caches the decoded String only for valid UTF-8; otherwise it decodes on every call and
		 * keeps the raw bytes for writing.
		 */
		public String getHost() {
			Object ref = this.host_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (Internal.isValidUtf8(bs)) {
					this.host_ = s;
				}

				return s;
			}
		}

		/**
		 * Encodes a String host once and stores the bytes for serialization.
		 */
		private ByteString getHostBytes() {
			Object ref = this.host_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.host_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		public boolean hasPort() {
			return (this.bitField0_ & 2) == 2;
		}

		public int getPort() {
			return this.port_;
		}

		/**
		 * Runs only for the default instance: host "" and port 0.
		 */
		private void initFields() {
			this.host_ = "";
			this.port_ = 0;
		}

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			} else {
				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		public void writeTo(CodedOutputStream output) throws IOException {
			// Called first so the size is cached and the host is already in byte form.
			this.getSerializedSize();
			if ((this.bitField0_ & 1) == 1) {
				output.writeBytes(1, this.getHostBytes());
			}

			if ((this.bitField0_ & 2) == 2) {
				// Written as a varint after tag 16. For example, port 80 takes 1 byte and port
				// 8080 takes 2, since 8080 needs 13 bits.
				output.writeInt32(2, this.port_);
			}

		}

		/**
		 * For example, host "a" costs 1 + 1 + 1 = 3 and port 80 costs 1 + 1 = 2, for a total of 5.
		 * Redirect adds its own tag and length around this figure for each address.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			} else {
				size = 0;
				if ((this.bitField0_ & 1) == 1) {
					size += CodedOutputStream.computeBytesSize(1, this.getHostBytes());
				}

				if ((this.bitField0_ & 2) == 2) {
					size += CodedOutputStream.computeInt32Size(2, this.port_);
				}

				this.memoizedSerializedSize = size;
				return size;
			}
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Fresh builder, full merge, then buildParsed. Bad bytes throw
		 * InvalidProtocolBufferException.
		 */
		public static InetAddress parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return (InetAddress) ((InetAddress.Builder) newBuilder().mergeFrom(data)).buildParsed();
		}

		public static InetAddress parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (InetAddress) ((InetAddress.Builder) newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static InetAddress parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return (InetAddress) ((InetAddress.Builder) newBuilder().mergeFrom(data)).buildParsed();
		}

		public static InetAddress parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (InetAddress) ((InetAddress.Builder) newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static InetAddress parseFrom(InputStream input) throws IOException {
			return (InetAddress) ((InetAddress.Builder) newBuilder().mergeFrom(input)).buildParsed();
		}

		public static InetAddress parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			return (InetAddress) ((InetAddress.Builder) newBuilder().mergeFrom(input, extensionRegistry))
			  .buildParsed();
		}

		/**
		 * Returns null when the stream ends before a length prefix.
		 */
		public static InetAddress parseDelimitedFrom(InputStream input) throws IOException {
			InetAddress.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input) ? (InetAddress) builder.buildParsed() : null;
		}

		public static InetAddress parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			InetAddress.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input, extensionRegistry) ? (InetAddress) builder.buildParsed() : null;
		}

		public static InetAddress parseFrom(CodedInputStream input) throws IOException {
			return (InetAddress) ((InetAddress.Builder) newBuilder().mergeFrom(input)).buildParsed();
		}

		public static InetAddress parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			return (InetAddress) newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
		}

		/**
		 * Gives an independent builder with both bits clear.
		 */
		public static InetAddress.Builder newBuilder() {
			return InetAddress.Builder.create();
		}

		public InetAddress.Builder newBuilderForType() {
			return newBuilder();
		}

		public static InetAddress.Builder newBuilder(InetAddress prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public InetAddress.Builder toBuilder() {
			return newBuilder(this);
		}

		static {
			// Fills the shared default after it has been assigned.
			defaultInstance.initFields();
		}

		/**
		 * Mutable side of InetAddress. Redirect.Builder.mergeFrom also uses it when parsing each
		 * nested address.
		 */
		public static final class Builder extends GeneratedMessageLite.Builder<InetAddress, InetAddress.Builder>
		  implements SystemPayload.InetAddressOrBuilder {
			private int bitField0_;
			private Object host_;
			private int port_;

			/**
			 * Only host_ needs a value here, because port_ as an int already starts at 0.
			 */
			private Builder() {
				this.host_ = "";
				this.maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			private static InetAddress.Builder create() {
				return new InetAddress.Builder();
			}

			/**
			 * Resets host to "" and port to 0 and lowers both bits.
			 */
			public InetAddress.Builder clear() {
				super.clear();
				this.host_ = "";
				this.bitField0_ &= ~1;
				this.port_ = 0;
				this.bitField0_ &= ~2;
				return this;
			}

			public InetAddress.Builder clone() {
				return create().mergeFrom(this.buildPartial());
			}

			public InetAddress getDefaultInstanceForType() {
				return InetAddress.getDefaultInstance();
			}

			public InetAddress build() {
				InetAddress result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				} else {
					return result;
				}
			}

			private InetAddress buildParsed() throws InvalidProtocolBufferException {
				InetAddress result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
				} else {
					return result;
				}
			}

			/**
			 * Copies both values but only the set bits. For example, setPort(443) alone gives a
			 * message whose hasHost is false and whose getHost is "".
			 */
			public InetAddress buildPartial() {
				InetAddress result = new InetAddress(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 1) == 1) {
					to_bitField0_ |= 1;
				}

				result.host_ = this.host_;
				if ((from_bitField0_ & 2) == 2) {
					to_bitField0_ |= 2;
				}

				result.port_ = this.port_;
				result.bitField0_ = to_bitField0_;
				return result;
			}

			/**
			 * A field set in other overwrites this builder's value, and unset fields in other
			 * leave it unchanged.
			 */
			public InetAddress.Builder mergeFrom(InetAddress other) {
				if (other == InetAddress.getDefaultInstance()) {
					return this;
				} else {
					if (other.hasHost()) {
						this.setHost(other.getHost());
					}

					if (other.hasPort()) {
						this.setPort(other.getPort());
					}

					return this;
				}
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Tag 10 is the host (field 1, length-delimited) and 16 is the port (field 2, varint).
			 * When this builder parses a nested address, readMessage limits it to that address's
			 * bytes, and tag 0 then marks the end.
			 */
			public InetAddress.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			  throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							return this;
						case 10:
							this.bitField0_ |= 1;
							this.host_ = input.readBytes();
							break;
						case 16:
							this.bitField0_ |= 2;
							this.port_ = input.readInt32();
							break;
						default:
							if (!this.parseUnknownField(input, extensionRegistry, tag)) {
								return this;
							}
					}
				}
			}

			public boolean hasHost() {
				return (this.bitField0_ & 1) == 1;
			}

			/**
			 * Decodes and caches the String even for invalid UTF-8, replacing the raw bytes in
			 * this builder.
			 */
			public String getHost() {
				Object ref = this.host_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					this.host_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			/**
			 * Rejects null before raising bit 1.
			 */
			public InetAddress.Builder setHost(String value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 1;
					this.host_ = value;
					return this;
				}
			}

			public InetAddress.Builder clearHost() {
				this.bitField0_ &= ~1;
				this.host_ = getDefaultInstance().getHost();
				return this;
			}

			/**
			 * Package-private raw-bytes setter with no null check.
			 */
			void setHost(ByteString value) {
				this.bitField0_ |= 1;
				this.host_ = value;
			}

			public boolean hasPort() {
				return (this.bitField0_ & 2) == 2;
			}

			public int getPort() {
				return this.port_;
			}

			/**
			 * Stores any int with no range check and raises bit 2.
			 */
			public InetAddress.Builder setPort(int value) {
				this.bitField0_ |= 2;
				this.port_ = value;
				return this;
			}

			public InetAddress.Builder clearPort() {
				this.bitField0_ &= ~2;
				this.port_ = 0;
				return this;
			}
		}
	}

	/**
	 * Read view shared by Redirect and its Builder over a repeated list of InetAddress values.
	 */
	public interface RedirectOrBuilder extends MessageLiteOrBuilder {
		List<SystemPayload.InetAddress> getAddressesList();

		SystemPayload.InetAddress getAddresses(int i);

		int getAddressesCount();
	}

	/**
	 * Redirect holds an ordered list of InetAddress entries in repeated field 1. It has no
	 * has-bits: an empty list means the field is absent, and the list order is kept on the wire.
	 */
	public static final class Redirect extends GeneratedMessageLite
	  implements SystemPayload.RedirectOrBuilder {
		/**
		 * Gets an empty list from the static block. Until then its list is null.
		 */
		private static final Redirect defaultInstance = new Redirect(true);
		public static final int ADDRESSES_FIELD_NUMBER = 1;
		/**
		 * In a built message, this is either the shared empty list or a list that buildPartial
		 * made unmodifiable, so callers cannot change it through the getters.
		 */
		private List<SystemPayload.InetAddress> addresses_;
		private byte memoizedIsInitialized = -1;
		private int memoizedSerializedSize = -1;
		private static final long serialVersionUID = 0L;

		private Redirect(Redirect.Builder builder) {
			super(builder);
		}

		private Redirect(boolean noInit) {
		}

		public static Redirect getDefaultInstance() {
			return defaultInstance;
		}

		public Redirect getDefaultInstanceForType() {
			return defaultInstance;
		}

		/**
		 * Returns the stored list itself, which is read-only, as described for addresses_.
		 */
		public List<SystemPayload.InetAddress> getAddressesList() {
			return this.addresses_;
		}

		/**
		 * Same list as getAddressesList, typed as the read view.
		 */
		public List<? extends SystemPayload.InetAddressOrBuilder> getAddressesOrBuilderList() {
			return this.addresses_;
		}

		public int getAddressesCount() {
			return this.addresses_.size();
		}

		/**
		 * Delegates to List.get, so an index outside 0 to count - 1 throws
		 * IndexOutOfBoundsException.
		 */
		public SystemPayload.InetAddress getAddresses(int index) {
			return this.addresses_.get(index);
		}

		public SystemPayload.InetAddressOrBuilder getAddressesOrBuilder(int index) {
			return this.addresses_.get(index);
		}

		/**
		 * Only the default instance runs this. It gets Collections.emptyList, which is shared and
		 * immutable.
		 */
		private void initFields() {
			this.addresses_ = Collections.emptyList();
		}

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			} else {
				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		public void writeTo(CodedOutputStream output) throws IOException {
			// Called first so each nested address has its size cached, and the length prefixes
			// written below reuse those values.
			this.getSerializedSize();

			// Each address is written as its own field-1 record with a length prefix, in list
			// order. An empty list writes nothing.
			for (int i = 0; i < this.addresses_.size(); ++i) {
				output.writeMessage(1, this.addresses_.get(i));
			}

		}

		/**
		 * Each entry costs one tag byte, a varint length and the nested size. For example, one
		 * address with host "a" and port 80 has a nested size of 5, so the entry costs 1 + 1 + 5 =
		 * 7. Two such entries cost 14.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			} else {
				size = 0;

				for (int i = 0; i < this.addresses_.size(); ++i) {
					size += CodedOutputStream.computeMessageSize(1, this.addresses_.get(i));
				}

				this.memoizedSerializedSize = size;
				return size;
			}
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Fresh builder, full merge, then buildParsed. Each field-1 record in the input becomes
		 * one list entry.
		 */
		public static Redirect parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return (Redirect) ((Redirect.Builder) newBuilder().mergeFrom(data)).buildParsed();
		}

		public static Redirect parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (Redirect) ((Redirect.Builder) newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static Redirect parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return (Redirect) ((Redirect.Builder) newBuilder().mergeFrom(data)).buildParsed();
		}

		public static Redirect parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (Redirect) ((Redirect.Builder) newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static Redirect parseFrom(InputStream input) throws IOException {
			return (Redirect) ((Redirect.Builder) newBuilder().mergeFrom(input)).buildParsed();
		}

		public static Redirect parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			return (Redirect) ((Redirect.Builder) newBuilder().mergeFrom(input, extensionRegistry)).buildParsed();
		}

		/**
		 * Returns null when the stream ends before a length prefix.
		 */
		public static Redirect parseDelimitedFrom(InputStream input) throws IOException {
			Redirect.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input) ? (Redirect) builder.buildParsed() : null;
		}

		public static Redirect parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			Redirect.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input, extensionRegistry) ? (Redirect) builder.buildParsed() : null;
		}

		public static Redirect parseFrom(CodedInputStream input) throws IOException {
			return (Redirect) ((Redirect.Builder) newBuilder().mergeFrom(input)).buildParsed();
		}

		public static Redirect parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			return (Redirect) newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
		}

		public static Redirect.Builder newBuilder() {
			return Redirect.Builder.create();
		}

		public Redirect.Builder newBuilderForType() {
			return newBuilder();
		}

		public static Redirect.Builder newBuilder(Redirect prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Redirect.Builder toBuilder() {
			return newBuilder(this);
		}

		static {
			// Fills the shared default after it has been assigned.
			defaultInstance.initFields();
		}

		/**
		 * Mutable side of Redirect. Its addresses_ is copy-on-write, so lists already given to
		 * built messages are never changed.
		 */
		public static final class Builder extends GeneratedMessageLite.Builder<Redirect, Redirect.Builder>
		  implements SystemPayload.RedirectOrBuilder {
			/**
			 * Bit 1 here is not a has-bit. It means addresses_ is a private ArrayList that this
			 * builder may change. When the bit is clear, the list may be shared or immutable and
			 * must be copied before any change.
			 */
			private int bitField0_;
			private List<SystemPayload.InetAddress> addresses_;

			/**
			 * Starts with the shared empty list and bit 1 clear, so the first add copies it into a
			 * new ArrayList.
			 */
			private Builder() {
				this.addresses_ = Collections.emptyList();
				this.maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			private static Redirect.Builder create() {
				return new Redirect.Builder();
			}

			/**
			 * Replaces the list instead of emptying it, so a message built earlier keeps its
			 * entries.
			 */
			public Redirect.Builder clear() {
				super.clear();
				this.addresses_ = Collections.emptyList();
				this.bitField0_ &= ~1;
				return this;
			}

			/**
			 * The clone starts from the built list, which is read-only, so its first change copies
			 * the list before applying the edit.
			 */
			public Redirect.Builder clone() {
				return create().mergeFrom(this.buildPartial());
			}

			public Redirect getDefaultInstanceForType() {
				return Redirect.getDefaultInstance();
			}

			public Redirect build() {
				Redirect result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				} else {
					return result;
				}
			}

			/**
			 * Reports failure as InvalidProtocolBufferException for the parse paths. isInitialized
			 * is always true, so it returns the result.
			 */
			private Redirect buildParsed() throws InvalidProtocolBufferException {
				Redirect result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
				} else {
					return result;
				}
			}

			/**
			 * Hands the list to the message read-only and clears bit 1, so the next change on this
			 * builder copies the list first. For example, add A, build M1, then add B: M1 still
			 * holds [A] and the builder holds [A, B].
			 */
			public Redirect buildPartial() {
				Redirect result = new Redirect(this);
				int from_bitField0_ = this.bitField0_;
				if ((this.bitField0_ & 1) == 1) {
					this.addresses_ = Collections.unmodifiableList(this.addresses_);
					this.bitField0_ &= ~1;
				}

				result.addresses_ = this.addresses_;
				return result;
			}

			/**
			 * Concatenates the lists rather than replacing one with the other. For example, a
			 * builder holding [A] merged with [B, C] ends with [A, B, C]. When this builder is
			 * empty, it adopts other's read-only list and clears bit 1, so a later change copies
			 * it first.
			 */
			public Redirect.Builder mergeFrom(Redirect other) {
				if (other == Redirect.getDefaultInstance()) {
					return this;
				} else {
					if (!other.addresses_.isEmpty()) {
						if (this.addresses_.isEmpty()) {
							this.addresses_ = other.addresses_;
							this.bitField0_ &= ~1;
						} else {
							this.ensureAddressesIsMutable();
							this.addresses_.addAll(other.addresses_);
						}
					}

					return this;
				}
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Each tag 10 appends one nested address, so repeated records add up in input order.
			 * The nested builder uses buildPartial, which skips the initialized check.
			 */
			public Redirect.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			  throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							return this;
						case 10:
							InetAddress.Builder subBuilder = SystemPayload.InetAddress.newBuilder();
							input.readMessage(subBuilder, extensionRegistry);
							this.addAddresses(subBuilder.buildPartial());
							break;
						default:
							if (!this.parseUnknownField(input, extensionRegistry, tag)) {
								return this;
							}
					}
				}
			}

			/**
			 * Copies the current list into a new ArrayList only when bit 1 is clear, then sets the
			 * bit. Each mutator calls it first, so a shared or immutable list is never changed in
			 * place.
			 */
			private void ensureAddressesIsMutable() {
				if ((this.bitField0_ & 1) != 1) {
					this.addresses_ = new ArrayList<>(this.addresses_);
					this.bitField0_ |= 1;
				}

			}

			/**
			 * Returns a read-only view of the current list, so callers cannot change the builder
			 * through it.
			 */
			public List<SystemPayload.InetAddress> getAddressesList() {
				return Collections.unmodifiableList(this.addresses_);
			}

			public int getAddressesCount() {
				return this.addresses_.size();
			}

			public SystemPayload.InetAddress getAddresses(int index) {
				return (SystemPayload.InetAddress) this.addresses_.get(index);
			}

			/**
			 * Rejects null before copying. The index must already exist, or List.set throws.
			 */
			public Redirect.Builder setAddresses(int index, SystemPayload.InetAddress value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.ensureAddressesIsMutable();
					this.addresses_.set(index, value);
					return this;
				}
			}

			/**
			 * Calls build on the given builder, so the stored entry is a finished InetAddress
			 * rather than the builder itself.
			 */
			public Redirect.Builder setAddresses(int index, SystemPayload.InetAddress.Builder builderForValue) {
				this.ensureAddressesIsMutable();
				this.addresses_.set(index, builderForValue.build());
				return this;
			}

			/**
			 * Rejects null before copying, then appends at the end.
			 */
			public Redirect.Builder addAddresses(SystemPayload.InetAddress value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.ensureAddressesIsMutable();
					this.addresses_.add(value);
					return this;
				}
			}

			/**
			 * The index may range from 0 to the current size. Elements at or after it shift one
			 * place right.
			 */
			public Redirect.Builder addAddresses(int index, SystemPayload.InetAddress value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.ensureAddressesIsMutable();
					this.addresses_.add(index, value);
					return this;
				}
			}

			/**
			 * Builds the given builder first, then appends the finished address.
			 */
			public Redirect.Builder addAddresses(SystemPayload.InetAddress.Builder builderForValue) {
				this.ensureAddressesIsMutable();
				this.addresses_.add(builderForValue.build());
				return this;
			}

			public Redirect.Builder addAddresses(int index, SystemPayload.InetAddress.Builder builderForValue) {
				this.ensureAddressesIsMutable();
				this.addresses_.add(index, builderForValue.build());
				return this;
			}

			/**
			 * Makes the list mutable first, then appends each value in iteration order after the
			 * existing entries.
			 */
			public Redirect.Builder addAllAddresses(Iterable<? extends SystemPayload.InetAddress> values) {
				this.ensureAddressesIsMutable();
				GeneratedMessageLite.Builder.addAll(values, this.addresses_);
				return this;
			}

			/**
			 * Swaps in the shared empty list and clears bit 1 without touching the old list, which
			 * a built message may still hold.
			 */
			public Redirect.Builder clearAddresses() {
				this.addresses_ = Collections.emptyList();
				this.bitField0_ &= ~1;
				return this;
			}

			/**
			 * Copies if needed, then removes the entry at the index. Later entries shift left, and
			 * an invalid index throws.
			 */
			public Redirect.Builder removeAddresses(int index) {
				this.ensureAddressesIsMutable();
				this.addresses_.remove(index);
				return this;
			}
		}
	}

	/**
	 * Read view shared by ClientTick and its Builder: an int64 time and a bool synchronize flag.
	 */
	public interface ClientTickOrBuilder extends MessageLiteOrBuilder {
		boolean hasTime();

		long getTime();

		boolean hasSynchronize();

		boolean getSynchronize();
	}

	/**
	 * Tick message with time as int64 (field 1, bit 1) and synchronize as bool (field 2, bit 2).
	 */
	public static final class ClientTick extends GeneratedMessageLite
	  implements SystemPayload.ClientTickOrBuilder {
		/**
		 * Assigned before the static block sets time 0 and synchronize false.
		 */
		private static final ClientTick defaultInstance = new ClientTick(true);
		private int bitField0_;
		public static final int TIME_FIELD_NUMBER = 1;
		/**
		 * A 64-bit value, read and written as int64 varints, so negative values take 10 bytes.
		 */
		private long time_;
		public static final int SYNCHRONIZE_FIELD_NUMBER = 2;
		private boolean synchronize_;
		private byte memoizedIsInitialized = -1;
		private int memoizedSerializedSize = -1;
		private static final long serialVersionUID = 0L;

		private ClientTick(ClientTick.Builder builder) {
			super(builder);
		}

		private ClientTick(boolean noInit) {
		}

		public static ClientTick getDefaultInstance() {
			return defaultInstance;
		}

		public ClientTick getDefaultInstanceForType() {
			return defaultInstance;
		}

		public boolean hasTime() {
			return (this.bitField0_ & 1) == 1;
		}

		/**
		 * Returns 0 when time was never set; hasTime tells that apart from an explicit 0.
		 */
		public long getTime() {
			return this.time_;
		}

		public boolean hasSynchronize() {
			return (this.bitField0_ & 2) == 2;
		}

		public boolean getSynchronize() {
			return this.synchronize_;
		}

		/**
		 * Only the default instance runs this. Both values equal their Java defaults, so this just
		 * restates them.
		 */
		private void initFields() {
			this.time_ = 0L;
			this.synchronize_ = false;
		}

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			} else {
				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		public void writeTo(CodedOutputStream output) throws IOException {
			// Called first so the size is cached before the write.
			this.getSerializedSize();
			if ((this.bitField0_ & 1) == 1) {
				// Written as a varint after tag 8, so small values take few bytes. For example,
				// 1000 needs 2 bytes.
				output.writeInt64(1, this.time_);
			}

			if ((this.bitField0_ & 2) == 2) {
				output.writeBool(2, this.synchronize_);
			}

		}

		/**
		 * For example, time 1000 costs 1 + 2 = 3 and synchronize true costs 1 + 1 = 2, for a total
		 * of 5. With nothing set, the size is 0.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			} else {
				size = 0;
				if ((this.bitField0_ & 1) == 1) {
					size += CodedOutputStream.computeInt64Size(1, this.time_);
				}

				if ((this.bitField0_ & 2) == 2) {
					size += CodedOutputStream.computeBoolSize(2, this.synchronize_);
				}

				this.memoizedSerializedSize = size;
				return size;
			}
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Fresh builder, full merge, then buildParsed. Bad bytes throw
		 * InvalidProtocolBufferException.
		 */
		public static ClientTick parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return (ClientTick) ((ClientTick.Builder) newBuilder().mergeFrom(data)).buildParsed();
		}

		public static ClientTick parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (ClientTick) ((ClientTick.Builder) newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static ClientTick parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return (ClientTick) ((ClientTick.Builder) newBuilder().mergeFrom(data)).buildParsed();
		}

		public static ClientTick parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (ClientTick) ((ClientTick.Builder) newBuilder().mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static ClientTick parseFrom(InputStream input) throws IOException {
			return (ClientTick) ((ClientTick.Builder) newBuilder().mergeFrom(input)).buildParsed();
		}

		public static ClientTick parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			return (ClientTick) ((ClientTick.Builder) newBuilder().mergeFrom(input, extensionRegistry)).buildParsed();
		}

		/**
		 * Returns null when the stream ends before a length prefix.
		 */
		public static ClientTick parseDelimitedFrom(InputStream input) throws IOException {
			ClientTick.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input) ? (ClientTick) builder.buildParsed() : null;
		}

		public static ClientTick parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			ClientTick.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input, extensionRegistry) ? (ClientTick) builder.buildParsed() : null;
		}

		public static ClientTick parseFrom(CodedInputStream input) throws IOException {
			return (ClientTick) ((ClientTick.Builder) newBuilder().mergeFrom(input)).buildParsed();
		}

		public static ClientTick parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			return (ClientTick) newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
		}

		public static ClientTick.Builder newBuilder() {
			return ClientTick.Builder.create();
		}

		public ClientTick.Builder newBuilderForType() {
			return newBuilder();
		}

		public static ClientTick.Builder newBuilder(ClientTick prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public ClientTick.Builder toBuilder() {
			return newBuilder(this);
		}

		static {
			// Fills the shared default after it has been assigned.
			defaultInstance.initFields();
		}

		/**
		 * Mutable side of ClientTick, with has-bit 1 for time and 2 for synchronize.
		 */
		public static final class Builder extends GeneratedMessageLite.Builder<ClientTick, ClientTick.Builder>
		  implements SystemPayload.ClientTickOrBuilder {
			private int bitField0_;
			private long time_;
			private boolean synchronize_;

			/**
			 * Needs no field values here, since a long and a boolean start at 0 and false.
			 */
			private Builder() {
				this.maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			private static ClientTick.Builder create() {
				return new ClientTick.Builder();
			}

			/**
			 * Resets both values to 0 and false and lowers both bits.
			 */
			public ClientTick.Builder clear() {
				super.clear();
				this.time_ = 0L;
				this.bitField0_ &= ~1;
				this.synchronize_ = false;
				this.bitField0_ &= ~2;
				return this;
			}

			public ClientTick.Builder clone() {
				return create().mergeFrom(this.buildPartial());
			}

			public ClientTick getDefaultInstanceForType() {
				return ClientTick.getDefaultInstance();
			}

			public ClientTick build() {
				ClientTick result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				} else {
					return result;
				}
			}

			private ClientTick buildParsed() throws InvalidProtocolBufferException {
				ClientTick result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
				} else {
					return result;
				}
			}

			/**
			 * Copies both values and only the set bits. For example, setSynchronize(false) alone
			 * gives a message where hasSynchronize is true and hasTime is false.
			 */
			public ClientTick buildPartial() {
				ClientTick result = new ClientTick(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 1) == 1) {
					to_bitField0_ |= 1;
				}

				result.time_ = this.time_;
				if ((from_bitField0_ & 2) == 2) {
					to_bitField0_ |= 2;
				}

				result.synchronize_ = this.synchronize_;
				result.bitField0_ = to_bitField0_;
				return result;
			}

			/**
			 * Fields set in other overwrite this builder's values, and unset ones are ignored.
			 */
			public ClientTick.Builder mergeFrom(ClientTick other) {
				if (other == ClientTick.getDefaultInstance()) {
					return this;
				} else {
					if (other.hasTime()) {
						this.setTime(other.getTime());
					}

					if (other.hasSynchronize()) {
						this.setSynchronize(other.getSynchronize());
					}

					return this;
				}
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Tag 8 is field 1 as a varint, read as a 64-bit value. Tag 16 is field 2 as a varint,
			 * where any nonzero value reads as true. Unknown tags are skipped.
			 */
			public ClientTick.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			  throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							return this;
						case 8:
							this.bitField0_ |= 1;
							this.time_ = input.readInt64();
							break;
						case 16:
							this.bitField0_ |= 2;
							this.synchronize_ = input.readBool();
							break;
						default:
							if (!this.parseUnknownField(input, extensionRegistry, tag)) {
								return this;
							}
					}
				}
			}

			public boolean hasTime() {
				return (this.bitField0_ & 1) == 1;
			}

			public long getTime() {
				return this.time_;
			}

			/**
			 * Accepts any long and raises bit 1, even for 0.
			 */
			public ClientTick.Builder setTime(long value) {
				this.bitField0_ |= 1;
				this.time_ = value;
				return this;
			}

			public ClientTick.Builder clearTime() {
				this.bitField0_ &= ~1;
				this.time_ = 0L;
				return this;
			}

			public boolean hasSynchronize() {
				return (this.bitField0_ & 2) == 2;
			}

			public boolean getSynchronize() {
				return this.synchronize_;
			}

			/**
			 * Raises bit 2 for either value, so false is then written explicitly.
			 */
			public ClientTick.Builder setSynchronize(boolean value) {
				this.bitField0_ |= 2;
				this.synchronize_ = value;
				return this;
			}

			public ClientTick.Builder clearSynchronize() {
				this.bitField0_ &= ~2;
				this.synchronize_ = false;
				return this;
			}
		}
	}

	/**
	 * Read view shared by BranchRegistrationRequest and its Builder: installationId and
	 * symmetricKey, both bytes.
	 */
	public interface BranchRegistrationRequestOrBuilder extends MessageLiteOrBuilder {
		boolean hasInstallationId();

		ByteString getInstallationId();

		boolean hasSymmetricKey();

		ByteString getSymmetricKey();
	}

	/**
	 * Request with two bytes fields: installationId (field 1, bit 1) and symmetricKey (field 2,
	 * bit 2). Neither field is converted; the stored ByteString is returned as it is.
	 */
	public static final class BranchRegistrationRequest extends GeneratedMessageLite
	  implements SystemPayload.BranchRegistrationRequestOrBuilder {
		/**
		 * Assigned before the static block gives both fields ByteString.EMPTY.
		 */
		private static final BranchRegistrationRequest defaultInstance = new BranchRegistrationRequest(true);
		private int bitField0_;
		public static final int INSTALLATION_ID_FIELD_NUMBER = 1;
		private ByteString installationId_;
		public static final int SYMMETRIC_KEY_FIELD_NUMBER = 2;
		private ByteString symmetricKey_;
		private byte memoizedIsInitialized = -1;
		private int memoizedSerializedSize = -1;
		private static final long serialVersionUID = 0L;

		private BranchRegistrationRequest(BranchRegistrationRequest.Builder builder) {
			super(builder);
		}

		private BranchRegistrationRequest(boolean noInit) {
		}

		public static BranchRegistrationRequest getDefaultInstance() {
			return defaultInstance;
		}

		public BranchRegistrationRequest getDefaultInstanceForType() {
			return defaultInstance;
		}

		public boolean hasInstallationId() {
			return (this.bitField0_ & 1) == 1;
		}

		public ByteString getInstallationId() {
			return this.installationId_;
		}

		public boolean hasSymmetricKey() {
			return (this.bitField0_ & 2) == 2;
		}

		public ByteString getSymmetricKey() {
			return this.symmetricKey_;
		}

		/**
		 * Only the default instance runs this, so its getters return empty bytes rather than null.
		 */
		private void initFields() {
			this.installationId_ = ByteString.EMPTY;
			this.symmetricKey_ = ByteString.EMPTY;
		}

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			} else {
				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		/**
		 * Calls getSerializedSize first so the size is cached, then writes field 1 before field 2,
		 * each only when its bit is set.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			this.getSerializedSize();
			if ((this.bitField0_ & 1) == 1) {
				output.writeBytes(1, this.installationId_);
			}

			if ((this.bitField0_ & 2) == 2) {
				output.writeBytes(2, this.symmetricKey_);
			}

		}

		/**
		 * For example, a 16-byte installationId costs 18 and a 32-byte symmetricKey costs 1 + 1 +
		 * 32 = 34, for a total of 52.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			} else {
				size = 0;
				if ((this.bitField0_ & 1) == 1) {
					size += CodedOutputStream.computeBytesSize(1, this.installationId_);
				}

				if ((this.bitField0_ & 2) == 2) {
					size += CodedOutputStream.computeBytesSize(2, this.symmetricKey_);
				}

				this.memoizedSerializedSize = size;
				return size;
			}
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Fresh builder, full merge, then buildParsed. Bad bytes throw
		 * InvalidProtocolBufferException.
		 */
		public static BranchRegistrationRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return (BranchRegistrationRequest) ((BranchRegistrationRequest.Builder) newBuilder()
			  .mergeFrom(data)).buildParsed();
		}

		public static BranchRegistrationRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (BranchRegistrationRequest) ((BranchRegistrationRequest.Builder) newBuilder()
			  .mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static BranchRegistrationRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return (BranchRegistrationRequest) ((BranchRegistrationRequest.Builder) newBuilder()
			  .mergeFrom(data)).buildParsed();
		}

		public static BranchRegistrationRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (BranchRegistrationRequest) ((BranchRegistrationRequest.Builder) newBuilder()
			  .mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static BranchRegistrationRequest parseFrom(InputStream input) throws IOException {
			return (BranchRegistrationRequest) ((BranchRegistrationRequest.Builder) newBuilder()
			  .mergeFrom(input)).buildParsed();
		}

		public static BranchRegistrationRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			return (BranchRegistrationRequest) ((BranchRegistrationRequest.Builder) newBuilder()
			  .mergeFrom(input, extensionRegistry)).buildParsed();
		}

		/**
		 * Returns null when the stream ends before a length prefix.
		 */
		public static BranchRegistrationRequest parseDelimitedFrom(InputStream input) throws IOException {
			BranchRegistrationRequest.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input) ? (BranchRegistrationRequest) builder.buildParsed() : null;
		}

		public static BranchRegistrationRequest parseDelimitedFrom(InputStream input,
		  ExtensionRegistryLite extensionRegistry) throws IOException {
			BranchRegistrationRequest.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input, extensionRegistry) ?
			  (BranchRegistrationRequest) builder.buildParsed() : null;
		}

		public static BranchRegistrationRequest parseFrom(CodedInputStream input) throws IOException {
			return (BranchRegistrationRequest) ((BranchRegistrationRequest.Builder) newBuilder()
			  .mergeFrom(input)).buildParsed();
		}

		public static BranchRegistrationRequest parseFrom(CodedInputStream input,
		  ExtensionRegistryLite extensionRegistry) throws IOException {
			return (BranchRegistrationRequest) newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
		}

		public static BranchRegistrationRequest.Builder newBuilder() {
			return BranchRegistrationRequest.Builder.create();
		}

		public BranchRegistrationRequest.Builder newBuilderForType() {
			return newBuilder();
		}

		public static BranchRegistrationRequest.Builder newBuilder(BranchRegistrationRequest prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public BranchRegistrationRequest.Builder toBuilder() {
			return newBuilder(this);
		}

		static {
			// Fills the shared default after it has been assigned.
			defaultInstance.initFields();
		}

		/**
		 * Mutable side of BranchRegistrationRequest, with has-bit 1 for installationId and 2 for
		 * symmetricKey.
		 */
		public static final class Builder
		  extends GeneratedMessageLite.Builder<BranchRegistrationRequest, BranchRegistrationRequest.Builder>
		  implements SystemPayload.BranchRegistrationRequestOrBuilder {
			private int bitField0_;
			private ByteString installationId_;
			private ByteString symmetricKey_;

			private Builder() {
				this.installationId_ = ByteString.EMPTY;
				this.symmetricKey_ = ByteString.EMPTY;
				this.maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			private static BranchRegistrationRequest.Builder create() {
				return new BranchRegistrationRequest.Builder();
			}

			/**
			 * Resets both values to ByteString.EMPTY and lowers both bits.
			 */
			public BranchRegistrationRequest.Builder clear() {
				super.clear();
				this.installationId_ = ByteString.EMPTY;
				this.bitField0_ &= ~1;
				this.symmetricKey_ = ByteString.EMPTY;
				this.bitField0_ &= ~2;
				return this;
			}

			public BranchRegistrationRequest.Builder clone() {
				return create().mergeFrom(this.buildPartial());
			}

			public BranchRegistrationRequest getDefaultInstanceForType() {
				return BranchRegistrationRequest.getDefaultInstance();
			}

			public BranchRegistrationRequest build() {
				BranchRegistrationRequest result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				} else {
					return result;
				}
			}

			private BranchRegistrationRequest buildParsed() throws InvalidProtocolBufferException {
				BranchRegistrationRequest result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
				} else {
					return result;
				}
			}

			/**
			 * Copies both values and only the set bits, so an empty but explicitly set
			 * symmetricKey still reads as present.
			 */
			public BranchRegistrationRequest buildPartial() {
				BranchRegistrationRequest result = new BranchRegistrationRequest(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 1) == 1) {
					to_bitField0_ |= 1;
				}

				result.installationId_ = this.installationId_;
				if ((from_bitField0_ & 2) == 2) {
					to_bitField0_ |= 2;
				}

				result.symmetricKey_ = this.symmetricKey_;
				result.bitField0_ = to_bitField0_;
				return result;
			}

			/**
			 * Fields set in other overwrite this builder's values. The identity check on the
			 * default is only a shortcut.
			 */
			public BranchRegistrationRequest.Builder mergeFrom(BranchRegistrationRequest other) {
				if (other == BranchRegistrationRequest.getDefaultInstance()) {
					return this;
				} else {
					if (other.hasInstallationId()) {
						this.setInstallationId(other.getInstallationId());
					}

					if (other.hasSymmetricKey()) {
						this.setSymmetricKey(other.getSymmetricKey());
					}

					return this;
				}
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Tags 10 and 18 are fields 1 and 2, both length-delimited. A repeated field keeps its
			 * last value, and unknown tags are skipped.
			 */
			public BranchRegistrationRequest.Builder mergeFrom(CodedInputStream input,
			  ExtensionRegistryLite extensionRegistry) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							return this;
						case 10:
							this.bitField0_ |= 1;
							this.installationId_ = input.readBytes();
							break;
						case 18:
							this.bitField0_ |= 2;
							this.symmetricKey_ = input.readBytes();
							break;
						default:
							if (!this.parseUnknownField(input, extensionRegistry, tag)) {
								return this;
							}
					}
				}
			}

			public boolean hasInstallationId() {
				return (this.bitField0_ & 1) == 1;
			}

			public ByteString getInstallationId() {
				return this.installationId_;
			}

			/**
			 * Rejects null before raising bit 1. Empty bytes are accepted and still mark the field
			 * present.
			 */
			public BranchRegistrationRequest.Builder setInstallationId(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 1;
					this.installationId_ = value;
					return this;
				}
			}

			/**
			 * Restores ByteString.EMPTY from the default instance and lowers bit 1.
			 */
			public BranchRegistrationRequest.Builder clearInstallationId() {
				this.bitField0_ &= ~1;
				this.installationId_ = BranchRegistrationRequest.getDefaultInstance().getInstallationId();
				return this;
			}

			public boolean hasSymmetricKey() {
				return (this.bitField0_ & 2) == 2;
			}

			public ByteString getSymmetricKey() {
				return this.symmetricKey_;
			}

			/**
			 * Rejects null before raising bit 2.
			 */
			public BranchRegistrationRequest.Builder setSymmetricKey(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 2;
					this.symmetricKey_ = value;
					return this;
				}
			}

			/**
			 * Restores ByteString.EMPTY from the default instance and lowers bit 2.
			 */
			public BranchRegistrationRequest.Builder clearSymmetricKey() {
				this.bitField0_ &= ~2;
				this.symmetricKey_ = BranchRegistrationRequest.getDefaultInstance().getSymmetricKey();
				return this;
			}
		}
	}

	/**
	 * Read view shared by BranchRegistrationResponse and its Builder, with one bytes field,
	 * clientId.
	 */
	public interface BranchRegistrationResponseOrBuilder extends MessageLiteOrBuilder {
		boolean hasClientId();

		ByteString getClientId();
	}

	/**
	 * Response with one bytes field, clientId (field 1, bit 1).
	 */
	public static final class BranchRegistrationResponse extends GeneratedMessageLite
	  implements SystemPayload.BranchRegistrationResponseOrBuilder {
		private static final BranchRegistrationResponse defaultInstance = new BranchRegistrationResponse(true);
		private int bitField0_;
		public static final int CLIENT_ID_FIELD_NUMBER = 1;
		/**
		 * Returned as stored, with no conversion. An unset clientId reads as ByteString.EMPTY.
		 */
		private ByteString clientId_;
		private byte memoizedIsInitialized = -1;
		private int memoizedSerializedSize = -1;
		private static final long serialVersionUID = 0L;

		private BranchRegistrationResponse(BranchRegistrationResponse.Builder builder) {
			super(builder);
		}

		private BranchRegistrationResponse(boolean noInit) {
		}

		public static BranchRegistrationResponse getDefaultInstance() {
			return defaultInstance;
		}

		public BranchRegistrationResponse getDefaultInstanceForType() {
			return defaultInstance;
		}

		public boolean hasClientId() {
			return (this.bitField0_ & 1) == 1;
		}

		public ByteString getClientId() {
			return this.clientId_;
		}

		private void initFields() {
			this.clientId_ = ByteString.EMPTY;
		}

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			} else {
				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		/**
		 * Calls getSerializedSize first so the size is cached. With clientId unset, the write
		 * emits nothing.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			this.getSerializedSize();
			if ((this.bitField0_ & 1) == 1) {
				output.writeBytes(1, this.clientId_);
			}

		}

		/**
		 * For example, a 12-byte clientId costs 1 + 1 + 12 = 14. When clientId is unset, the
		 * cached size is 0.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			} else {
				size = 0;
				if ((this.bitField0_ & 1) == 1) {
					size += CodedOutputStream.computeBytesSize(1, this.clientId_);
				}

				this.memoizedSerializedSize = size;
				return size;
			}
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Fresh builder, full merge, then buildParsed. Empty input gives a response with
		 * hasClientId false.
		 */
		public static BranchRegistrationResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return (BranchRegistrationResponse) ((BranchRegistrationResponse.Builder) newBuilder()
			  .mergeFrom(data)).buildParsed();
		}

		public static BranchRegistrationResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (BranchRegistrationResponse) ((BranchRegistrationResponse.Builder) newBuilder()
			  .mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static BranchRegistrationResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return (BranchRegistrationResponse) ((BranchRegistrationResponse.Builder) newBuilder()
			  .mergeFrom(data)).buildParsed();
		}

		public static BranchRegistrationResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (BranchRegistrationResponse) ((BranchRegistrationResponse.Builder) newBuilder()
			  .mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static BranchRegistrationResponse parseFrom(InputStream input) throws IOException {
			return (BranchRegistrationResponse) ((BranchRegistrationResponse.Builder) newBuilder()
			  .mergeFrom(input)).buildParsed();
		}

		public static BranchRegistrationResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			return (BranchRegistrationResponse) ((BranchRegistrationResponse.Builder) newBuilder()
			  .mergeFrom(input, extensionRegistry)).buildParsed();
		}

		/**
		 * Returns null when the stream ends before a length prefix.
		 */
		public static BranchRegistrationResponse parseDelimitedFrom(InputStream input) throws IOException {
			BranchRegistrationResponse.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input) ? (BranchRegistrationResponse) builder.buildParsed() : null;
		}

		public static BranchRegistrationResponse parseDelimitedFrom(InputStream input,
		  ExtensionRegistryLite extensionRegistry) throws IOException {
			BranchRegistrationResponse.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input, extensionRegistry) ?
			  (BranchRegistrationResponse) builder.buildParsed() : null;
		}

		public static BranchRegistrationResponse parseFrom(CodedInputStream input) throws IOException {
			return (BranchRegistrationResponse) ((BranchRegistrationResponse.Builder) newBuilder()
			  .mergeFrom(input)).buildParsed();
		}

		public static BranchRegistrationResponse parseFrom(CodedInputStream input,
		  ExtensionRegistryLite extensionRegistry) throws IOException {
			return (BranchRegistrationResponse) newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
		}

		public static BranchRegistrationResponse.Builder newBuilder() {
			return BranchRegistrationResponse.Builder.create();
		}

		public BranchRegistrationResponse.Builder newBuilderForType() {
			return newBuilder();
		}

		public static BranchRegistrationResponse.Builder newBuilder(BranchRegistrationResponse prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public BranchRegistrationResponse.Builder toBuilder() {
			return newBuilder(this);
		}

		static {
			// Fills the shared default after it has been assigned.
			defaultInstance.initFields();
		}

		/**
		 * Mutable side of BranchRegistrationResponse, with has-bit 1 for clientId.
		 */
		public static final class Builder
		  extends GeneratedMessageLite.Builder<BranchRegistrationResponse, BranchRegistrationResponse.Builder>
		  implements SystemPayload.BranchRegistrationResponseOrBuilder {
			private int bitField0_;
			private ByteString clientId_;

			private Builder() {
				this.clientId_ = ByteString.EMPTY;
				this.maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			private static BranchRegistrationResponse.Builder create() {
				return new BranchRegistrationResponse.Builder();
			}

			/**
			 * Resets clientId to ByteString.EMPTY and lowers bit 1.
			 */
			public BranchRegistrationResponse.Builder clear() {
				super.clear();
				this.clientId_ = ByteString.EMPTY;
				this.bitField0_ &= ~1;
				return this;
			}

			public BranchRegistrationResponse.Builder clone() {
				return create().mergeFrom(this.buildPartial());
			}

			public BranchRegistrationResponse getDefaultInstanceForType() {
				return BranchRegistrationResponse.getDefaultInstance();
			}

			public BranchRegistrationResponse build() {
				BranchRegistrationResponse result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				} else {
					return result;
				}
			}

			private BranchRegistrationResponse buildParsed() throws InvalidProtocolBufferException {
				BranchRegistrationResponse result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
				} else {
					return result;
				}
			}

			/**
			 * Copies clientId and carries bit 1 only if it is set.
			 */
			public BranchRegistrationResponse buildPartial() {
				BranchRegistrationResponse result = new BranchRegistrationResponse(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 1) == 1) {
					to_bitField0_ |= 1;
				}

				result.clientId_ = this.clientId_;
				result.bitField0_ = to_bitField0_;
				return result;
			}

			/**
			 * Copies clientId only when other has it set.
			 */
			public BranchRegistrationResponse.Builder mergeFrom(BranchRegistrationResponse other) {
				if (other == BranchRegistrationResponse.getDefaultInstance()) {
					return this;
				} else {
					if (other.hasClientId()) {
						this.setClientId(other.getClientId());
					}

					return this;
				}
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Tag 10 is field 1, length-delimited. A repeated clientId keeps its last value, and
			 * unknown tags are skipped.
			 */
			public BranchRegistrationResponse.Builder mergeFrom(CodedInputStream input,
			  ExtensionRegistryLite extensionRegistry) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							return this;
						case 10:
							this.bitField0_ |= 1;
							this.clientId_ = input.readBytes();
							break;
						default:
							if (!this.parseUnknownField(input, extensionRegistry, tag)) {
								return this;
							}
					}
				}
			}

			public boolean hasClientId() {
				return (this.bitField0_ & 1) == 1;
			}

			public ByteString getClientId() {
				return this.clientId_;
			}

			/**
			 * Rejects null before raising bit 1.
			 */
			public BranchRegistrationResponse.Builder setClientId(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 1;
					this.clientId_ = value;
					return this;
				}
			}

			/**
			 * Restores ByteString.EMPTY from the default instance and lowers bit 1.
			 */
			public BranchRegistrationResponse.Builder clearClientId() {
				this.bitField0_ &= ~1;
				this.clientId_ = BranchRegistrationResponse.getDefaultInstance().getClientId();
				return this;
			}
		}
	}

	/**
	 * Read view shared by ClientInstallation and its Builder: installationId and instlog, both
	 * bytes.
	 */
	public interface ClientInstallationOrBuilder extends MessageLiteOrBuilder {
		boolean hasInstallationId();

		ByteString getInstallationId();

		boolean hasInstlog();

		ByteString getInstlog();
	}

	/**
	 * Installation record with two bytes fields: installationId (field 1, bit 1) and instlog
	 * (field 2, bit 2).
	 */
	public static final class ClientInstallation extends GeneratedMessageLite
	  implements SystemPayload.ClientInstallationOrBuilder {
		private static final ClientInstallation defaultInstance = new ClientInstallation(true);
		private int bitField0_;
		public static final int INSTALLATION_ID_FIELD_NUMBER = 1;
		private ByteString installationId_;
		public static final int INSTLOG_FIELD_NUMBER = 2;
		/**
		 * Opaque bytes, returned as stored. The length prefix grows with size, as worked out in
		 * getSerializedSize.
		 */
		private ByteString instlog_;
		private byte memoizedIsInitialized = -1;
		private int memoizedSerializedSize = -1;
		private static final long serialVersionUID = 0L;

		private ClientInstallation(ClientInstallation.Builder builder) {
			super(builder);
		}

		private ClientInstallation(boolean noInit) {
		}

		public static ClientInstallation getDefaultInstance() {
			return defaultInstance;
		}

		public ClientInstallation getDefaultInstanceForType() {
			return defaultInstance;
		}

		public boolean hasInstallationId() {
			return (this.bitField0_ & 1) == 1;
		}

		public ByteString getInstallationId() {
			return this.installationId_;
		}

		public boolean hasInstlog() {
			return (this.bitField0_ & 2) == 2;
		}

		public ByteString getInstlog() {
			return this.instlog_;
		}

		/**
		 * Only the default instance runs this. Both fields get ByteString.EMPTY.
		 */
		private void initFields() {
			this.installationId_ = ByteString.EMPTY;
			this.instlog_ = ByteString.EMPTY;
		}

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			} else {
				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		/**
		 * Calls getSerializedSize first so the size is cached, then writes only the fields whose
		 * bit is set.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			this.getSerializedSize();
			if ((this.bitField0_ & 1) == 1) {
				output.writeBytes(1, this.installationId_);
			}

			if ((this.bitField0_ & 2) == 2) {
				output.writeBytes(2, this.instlog_);
			}

		}

		/**
		 * The length prefix is a varint. For example, a 200-byte instlog needs a 2-byte length, so
		 * it costs 1 + 2 + 200 = 203; adding a 16-byte installationId at 18 gives 221.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			} else {
				size = 0;
				if ((this.bitField0_ & 1) == 1) {
					size += CodedOutputStream.computeBytesSize(1, this.installationId_);
				}

				if ((this.bitField0_ & 2) == 2) {
					size += CodedOutputStream.computeBytesSize(2, this.instlog_);
				}

				this.memoizedSerializedSize = size;
				return size;
			}
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Fresh builder, full merge, then buildParsed. Bad bytes throw
		 * InvalidProtocolBufferException.
		 */
		public static ClientInstallation parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return (ClientInstallation) ((ClientInstallation.Builder) newBuilder().mergeFrom(data)).buildParsed();
		}

		public static ClientInstallation parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (ClientInstallation) ((ClientInstallation.Builder) newBuilder()
			  .mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static ClientInstallation parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return (ClientInstallation) ((ClientInstallation.Builder) newBuilder().mergeFrom(data)).buildParsed();
		}

		public static ClientInstallation parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (ClientInstallation) ((ClientInstallation.Builder) newBuilder()
			  .mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static ClientInstallation parseFrom(InputStream input) throws IOException {
			return (ClientInstallation) ((ClientInstallation.Builder) newBuilder().mergeFrom(input)).buildParsed();
		}

		public static ClientInstallation parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			return (ClientInstallation) ((ClientInstallation.Builder) newBuilder().mergeFrom(input, extensionRegistry))
			  .buildParsed();
		}

		/**
		 * Returns null when the stream ends before a length prefix.
		 */
		public static ClientInstallation parseDelimitedFrom(InputStream input) throws IOException {
			ClientInstallation.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input) ? (ClientInstallation) builder.buildParsed() : null;
		}

		public static ClientInstallation parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			ClientInstallation.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input, extensionRegistry) ?
			  (ClientInstallation) builder.buildParsed() : null;
		}

		public static ClientInstallation parseFrom(CodedInputStream input) throws IOException {
			return (ClientInstallation) ((ClientInstallation.Builder) newBuilder().mergeFrom(input)).buildParsed();
		}

		public static ClientInstallation parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			return (ClientInstallation) newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
		}

		public static ClientInstallation.Builder newBuilder() {
			return ClientInstallation.Builder.create();
		}

		public ClientInstallation.Builder newBuilderForType() {
			return newBuilder();
		}

		public static ClientInstallation.Builder newBuilder(ClientInstallation prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public ClientInstallation.Builder toBuilder() {
			return newBuilder(this);
		}

		static {
			// Fills the shared default after it has been assigned.
			defaultInstance.initFields();
		}

		/**
		 * Mutable side of ClientInstallation, with has-bit 1 for installationId and 2 for instlog.
		 */
		public static final class Builder
		  extends GeneratedMessageLite.Builder<ClientInstallation, ClientInstallation.Builder>
		  implements SystemPayload.ClientInstallationOrBuilder {
			private int bitField0_;
			private ByteString installationId_;
			private ByteString instlog_;

			private Builder() {
				this.installationId_ = ByteString.EMPTY;
				this.instlog_ = ByteString.EMPTY;
				this.maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			private static ClientInstallation.Builder create() {
				return new ClientInstallation.Builder();
			}

			/**
			 * Resets both values to ByteString.EMPTY and lowers both bits.
			 */
			public ClientInstallation.Builder clear() {
				super.clear();
				this.installationId_ = ByteString.EMPTY;
				this.bitField0_ &= ~1;
				this.instlog_ = ByteString.EMPTY;
				this.bitField0_ &= ~2;
				return this;
			}

			public ClientInstallation.Builder clone() {
				return create().mergeFrom(this.buildPartial());
			}

			public ClientInstallation getDefaultInstanceForType() {
				return ClientInstallation.getDefaultInstance();
			}

			public ClientInstallation build() {
				ClientInstallation result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				} else {
					return result;
				}
			}

			private ClientInstallation buildParsed() throws InvalidProtocolBufferException {
				ClientInstallation result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
				} else {
					return result;
				}
			}

			/**
			 * Copies both values and only the set bits into the new message.
			 */
			public ClientInstallation buildPartial() {
				ClientInstallation result = new ClientInstallation(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 1) == 1) {
					to_bitField0_ |= 1;
				}

				result.installationId_ = this.installationId_;
				if ((from_bitField0_ & 2) == 2) {
					to_bitField0_ |= 2;
				}

				result.instlog_ = this.instlog_;
				result.bitField0_ = to_bitField0_;
				return result;
			}

			/**
			 * Fields set in other overwrite this builder's values, and unset ones leave it
			 * unchanged.
			 */
			public ClientInstallation.Builder mergeFrom(ClientInstallation other) {
				if (other == ClientInstallation.getDefaultInstance()) {
					return this;
				} else {
					if (other.hasInstallationId()) {
						this.setInstallationId(other.getInstallationId());
					}

					if (other.hasInstlog()) {
						this.setInstlog(other.getInstlog());
					}

					return this;
				}
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Tags 10 and 18 are fields 1 and 2, length-delimited. The last occurrence of a field
			 * wins, and unknown tags are skipped.
			 */
			public ClientInstallation.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			  throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							return this;
						case 10:
							this.bitField0_ |= 1;
							this.installationId_ = input.readBytes();
							break;
						case 18:
							this.bitField0_ |= 2;
							this.instlog_ = input.readBytes();
							break;
						default:
							if (!this.parseUnknownField(input, extensionRegistry, tag)) {
								return this;
							}
					}
				}
			}

			public boolean hasInstallationId() {
				return (this.bitField0_ & 1) == 1;
			}

			public ByteString getInstallationId() {
				return this.installationId_;
			}

			/**
			 * Rejects null before raising bit 1.
			 */
			public ClientInstallation.Builder setInstallationId(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 1;
					this.installationId_ = value;
					return this;
				}
			}

			public ClientInstallation.Builder clearInstallationId() {
				this.bitField0_ &= ~1;
				this.installationId_ = ClientInstallation.getDefaultInstance().getInstallationId();
				return this;
			}

			public boolean hasInstlog() {
				return (this.bitField0_ & 2) == 2;
			}

			public ByteString getInstlog() {
				return this.instlog_;
			}

			/**
			 * Rejects null before raising bit 2. An empty ByteString still marks instlog as
			 * present.
			 */
			public ClientInstallation.Builder setInstlog(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 2;
					this.instlog_ = value;
					return this;
				}
			}

			/**
			 * Restores ByteString.EMPTY from the default instance and lowers bit 2.
			 */
			public ClientInstallation.Builder clearInstlog() {
				this.bitField0_ &= ~2;
				this.instlog_ = ClientInstallation.getDefaultInstance().getInstlog();
				return this;
			}
		}
	}

	/**
	 * Read view shared by BranchInstallation and its Builder: installationId and instlog, both
	 * bytes.
	 */
	public interface BranchInstallationOrBuilder extends MessageLiteOrBuilder {
		boolean hasInstallationId();

		ByteString getInstallationId();

		boolean hasInstlog();

		ByteString getInstlog();
	}

	/**
	 * Same layout as ClientInstallation: installationId is field 1 (bit 1) and instlog is field 2
	 * (bit 2). It is a separate type, so each class parses only its own messages.
	 */
	public static final class BranchInstallation extends GeneratedMessageLite
	  implements SystemPayload.BranchInstallationOrBuilder {
		/**
		 * Assigned before the static block gives both fields ByteString.EMPTY.
		 */
		private static final BranchInstallation defaultInstance = new BranchInstallation(true);
		private int bitField0_;
		public static final int INSTALLATION_ID_FIELD_NUMBER = 1;
		private ByteString installationId_;
		public static final int INSTLOG_FIELD_NUMBER = 2;
		private ByteString instlog_;
		private byte memoizedIsInitialized = -1;
		private int memoizedSerializedSize = -1;
		private static final long serialVersionUID = 0L;

		private BranchInstallation(BranchInstallation.Builder builder) {
			super(builder);
		}

		private BranchInstallation(boolean noInit) {
		}

		public static BranchInstallation getDefaultInstance() {
			return defaultInstance;
		}

		public BranchInstallation getDefaultInstanceForType() {
			return defaultInstance;
		}

		public boolean hasInstallationId() {
			return (this.bitField0_ & 1) == 1;
		}

		public ByteString getInstallationId() {
			return this.installationId_;
		}

		public boolean hasInstlog() {
			return (this.bitField0_ & 2) == 2;
		}

		public ByteString getInstlog() {
			return this.instlog_;
		}

		/**
		 * Only the default instance runs this, so its getters return empty bytes.
		 */
		private void initFields() {
			this.installationId_ = ByteString.EMPTY;
			this.instlog_ = ByteString.EMPTY;
		}

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			} else {
				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		/**
		 * Calls getSerializedSize first so the size is cached, then writes each set field in
		 * numeric order.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			this.getSerializedSize();
			if ((this.bitField0_ & 1) == 1) {
				output.writeBytes(1, this.installationId_);
			}

			if ((this.bitField0_ & 2) == 2) {
				output.writeBytes(2, this.instlog_);
			}

		}

		/**
		 * The length varint grows at 128 bytes. A 127-byte instlog costs 1 + 1 + 127 = 129, while
		 * a 128-byte one costs 1 + 2 + 128 = 131.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			} else {
				size = 0;
				if ((this.bitField0_ & 1) == 1) {
					size += CodedOutputStream.computeBytesSize(1, this.installationId_);
				}

				if ((this.bitField0_ & 2) == 2) {
					size += CodedOutputStream.computeBytesSize(2, this.instlog_);
				}

				this.memoizedSerializedSize = size;
				return size;
			}
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Fresh builder, full merge, then buildParsed. Bad bytes throw
		 * InvalidProtocolBufferException.
		 */
		public static BranchInstallation parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return (BranchInstallation) ((BranchInstallation.Builder) newBuilder().mergeFrom(data)).buildParsed();
		}

		public static BranchInstallation parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (BranchInstallation) ((BranchInstallation.Builder) newBuilder()
			  .mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static BranchInstallation parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return (BranchInstallation) ((BranchInstallation.Builder) newBuilder().mergeFrom(data)).buildParsed();
		}

		public static BranchInstallation parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (BranchInstallation) ((BranchInstallation.Builder) newBuilder()
			  .mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static BranchInstallation parseFrom(InputStream input) throws IOException {
			return (BranchInstallation) ((BranchInstallation.Builder) newBuilder().mergeFrom(input)).buildParsed();
		}

		public static BranchInstallation parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			return (BranchInstallation) ((BranchInstallation.Builder) newBuilder().mergeFrom(input, extensionRegistry))
			  .buildParsed();
		}

		/**
		 * Returns null when the stream ends before a length prefix.
		 */
		public static BranchInstallation parseDelimitedFrom(InputStream input) throws IOException {
			BranchInstallation.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input) ? (BranchInstallation) builder.buildParsed() : null;
		}

		public static BranchInstallation parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			BranchInstallation.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input, extensionRegistry) ?
			  (BranchInstallation) builder.buildParsed() : null;
		}

		public static BranchInstallation parseFrom(CodedInputStream input) throws IOException {
			return (BranchInstallation) ((BranchInstallation.Builder) newBuilder().mergeFrom(input)).buildParsed();
		}

		public static BranchInstallation parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			return (BranchInstallation) newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
		}

		public static BranchInstallation.Builder newBuilder() {
			return BranchInstallation.Builder.create();
		}

		public BranchInstallation.Builder newBuilderForType() {
			return newBuilder();
		}

		public static BranchInstallation.Builder newBuilder(BranchInstallation prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public BranchInstallation.Builder toBuilder() {
			return newBuilder(this);
		}

		static {
			// Fills the shared default after it has been assigned.
			defaultInstance.initFields();
		}

		/**
		 * Mutable side of BranchInstallation, with has-bit 1 for installationId and 2 for instlog.
		 */
		public static final class Builder
		  extends GeneratedMessageLite.Builder<BranchInstallation, BranchInstallation.Builder>
		  implements SystemPayload.BranchInstallationOrBuilder {
			private int bitField0_;
			private ByteString installationId_;
			private ByteString instlog_;

			private Builder() {
				this.installationId_ = ByteString.EMPTY;
				this.instlog_ = ByteString.EMPTY;
				this.maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			private static BranchInstallation.Builder create() {
				return new BranchInstallation.Builder();
			}

			/**
			 * Resets both values to ByteString.EMPTY and lowers both bits.
			 */
			public BranchInstallation.Builder clear() {
				super.clear();
				this.installationId_ = ByteString.EMPTY;
				this.bitField0_ &= ~1;
				this.instlog_ = ByteString.EMPTY;
				this.bitField0_ &= ~2;
				return this;
			}

			public BranchInstallation.Builder clone() {
				return create().mergeFrom(this.buildPartial());
			}

			public BranchInstallation getDefaultInstanceForType() {
				return BranchInstallation.getDefaultInstance();
			}

			public BranchInstallation build() {
				BranchInstallation result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				} else {
					return result;
				}
			}

			private BranchInstallation buildParsed() throws InvalidProtocolBufferException {
				BranchInstallation result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
				} else {
					return result;
				}
			}

			/**
			 * Copies both values and only the set bits. For example, setInstlog alone gives a
			 * message where hasInstallationId is false.
			 */
			public BranchInstallation buildPartial() {
				BranchInstallation result = new BranchInstallation(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 1) == 1) {
					to_bitField0_ |= 1;
				}

				result.installationId_ = this.installationId_;
				if ((from_bitField0_ & 2) == 2) {
					to_bitField0_ |= 2;
				}

				result.instlog_ = this.instlog_;
				result.bitField0_ = to_bitField0_;
				return result;
			}

			/**
			 * Fields set in other overwrite this builder's values. The identity check on the
			 * default is a shortcut.
			 */
			public BranchInstallation.Builder mergeFrom(BranchInstallation other) {
				if (other == BranchInstallation.getDefaultInstance()) {
					return this;
				} else {
					if (other.hasInstallationId()) {
						this.setInstallationId(other.getInstallationId());
					}

					if (other.hasInstlog()) {
						this.setInstlog(other.getInstlog());
					}

					return this;
				}
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Tags 10 and 18 are fields 1 and 2, length-delimited. Unknown tags are skipped, and
			 * an end-group tag stops the merge.
			 */
			public BranchInstallation.Builder mergeFrom(CodedInputStream input,
			  ExtensionRegistryLite extensionRegistry) throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							return this;
						case 10:
							this.bitField0_ |= 1;
							this.installationId_ = input.readBytes();
							break;
						case 18:
							this.bitField0_ |= 2;
							this.instlog_ = input.readBytes();
							break;
						default:
							if (!this.parseUnknownField(input, extensionRegistry, tag)) {
								return this;
							}
					}
				}
			}

			public boolean hasInstallationId() {
				return (this.bitField0_ & 1) == 1;
			}

			public ByteString getInstallationId() {
				return this.installationId_;
			}

			/**
			 * Rejects null before raising bit 1.
			 */
			public BranchInstallation.Builder setInstallationId(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 1;
					this.installationId_ = value;
					return this;
				}
			}

			public BranchInstallation.Builder clearInstallationId() {
				this.bitField0_ &= ~1;
				this.installationId_ = BranchInstallation.getDefaultInstance().getInstallationId();
				return this;
			}

			public boolean hasInstlog() {
				return (this.bitField0_ & 2) == 2;
			}

			public ByteString getInstlog() {
				return this.instlog_;
			}

			/**
			 * Rejects null before raising bit 2.
			 */
			public BranchInstallation.Builder setInstlog(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 2;
					this.instlog_ = value;
					return this;
				}
			}

			/**
			 * Restores ByteString.EMPTY from the default instance and lowers bit 2.
			 */
			public BranchInstallation.Builder clearInstlog() {
				this.bitField0_ &= ~2;
				this.instlog_ = BranchInstallation.getDefaultInstance().getInstlog();
				return this;
			}
		}
	}

	/**
	 * Read view shared by InvokeRegistration and its Builder: recipientId and newInstallationId,
	 * both bytes.
	 */
	public interface InvokeRegistrationOrBuilder extends MessageLiteOrBuilder {
		boolean hasRecipientId();

		ByteString getRecipientId();

		boolean hasNewInstallationId();

		ByteString getNewInstallationId();
	}

	/**
	 * Carries recipientId and the optional newInstallationId. Bits 1 and 2 of bitField0_ record whether they
	 * were set.
	 */
	public static final class InvokeRegistration extends GeneratedMessageLite
	  implements SystemPayload.InvokeRegistrationOrBuilder {
		/**
		 * Assigned before the static block gives both fields ByteString.EMPTY.
		 */
		private static final InvokeRegistration defaultInstance = new InvokeRegistration(true);
		private int bitField0_;
		public static final int RECIPIENT_ID_FIELD_NUMBER = 1;
		/**
		 * Field 1 on the wire, length-delimited. It is returned as stored, and an unset value
		 * reads as ByteString.EMPTY.
		 */
		private ByteString recipientId_;
		public static final int NEW_INSTALLATION_ID_FIELD_NUMBER = 2;
		private ByteString newInstallationId_;
		private byte memoizedIsInitialized = -1;
		private int memoizedSerializedSize = -1;
		private static final long serialVersionUID = 0L;

		private InvokeRegistration(InvokeRegistration.Builder builder) {
			super(builder);
		}

		private InvokeRegistration(boolean noInit) {
		}

		public static InvokeRegistration getDefaultInstance() {
			return defaultInstance;
		}

		public InvokeRegistration getDefaultInstanceForType() {
			return defaultInstance;
		}

		public boolean hasRecipientId() {
			return (this.bitField0_ & 1) == 1;
		}

		public ByteString getRecipientId() {
			return this.recipientId_;
		}

		public boolean hasNewInstallationId() {
			return (this.bitField0_ & 2) == 2;
		}

		public ByteString getNewInstallationId() {
			return this.newInstallationId_;
		}

		private void initFields() {
			this.recipientId_ = ByteString.EMPTY;
			this.newInstallationId_ = ByteString.EMPTY;
		}

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			} else {
				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		public void writeTo(CodedOutputStream output) throws IOException {
			// Calls getSerializedSize first so the size is cached, then writes recipientId before
			// newInstallationId, each only when its bit is set.
			this.getSerializedSize();
			if ((this.bitField0_ & 1) == 1) {
				output.writeBytes(1, this.recipientId_);
			}

			if ((this.bitField0_ & 2) == 2) {
				output.writeBytes(2, this.newInstallationId_);
			}

		}

		/**
		 * Example: a 16-byte recipientId costs 1 + 1 + 16 = 18 bytes. When nothing is set, the size is 0.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			} else {
				size = 0;
				if ((this.bitField0_ & 1) == 1) {
					size += CodedOutputStream.computeBytesSize(1, this.recipientId_);
				}

				if ((this.bitField0_ & 2) == 2) {
					size += CodedOutputStream.computeBytesSize(2, this.newInstallationId_);
				}

				this.memoizedSerializedSize = size;
				return size;
			}
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Fresh builder, full merge, then buildParsed. Bad bytes throw
		 * InvalidProtocolBufferException.
		 */
		public static InvokeRegistration parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return (InvokeRegistration) ((InvokeRegistration.Builder) newBuilder().mergeFrom(data)).buildParsed();
		}

		public static InvokeRegistration parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (InvokeRegistration) ((InvokeRegistration.Builder) newBuilder()
			  .mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static InvokeRegistration parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return (InvokeRegistration) ((InvokeRegistration.Builder) newBuilder().mergeFrom(data)).buildParsed();
		}

		public static InvokeRegistration parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
		  throws InvalidProtocolBufferException {
			return (InvokeRegistration) ((InvokeRegistration.Builder) newBuilder()
			  .mergeFrom(data, extensionRegistry)).buildParsed();
		}

		public static InvokeRegistration parseFrom(InputStream input) throws IOException {
			return (InvokeRegistration) ((InvokeRegistration.Builder) newBuilder().mergeFrom(input)).buildParsed();
		}

		public static InvokeRegistration parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			return (InvokeRegistration) ((InvokeRegistration.Builder) newBuilder().mergeFrom(input, extensionRegistry))
			  .buildParsed();
		}

		/**
		 * Returns null when the stream ends before a length prefix.
		 */
		public static InvokeRegistration parseDelimitedFrom(InputStream input) throws IOException {
			InvokeRegistration.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input) ? (InvokeRegistration) builder.buildParsed() : null;
		}

		public static InvokeRegistration parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			InvokeRegistration.Builder builder = newBuilder();
			return builder.mergeDelimitedFrom(input, extensionRegistry) ?
			  (InvokeRegistration) builder.buildParsed() : null;
		}

		public static InvokeRegistration parseFrom(CodedInputStream input) throws IOException {
			return (InvokeRegistration) ((InvokeRegistration.Builder) newBuilder().mergeFrom(input)).buildParsed();
		}

		public static InvokeRegistration parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
		  throws IOException {
			return (InvokeRegistration) newBuilder().mergeFrom(input, extensionRegistry).buildParsed();
		}

		public static InvokeRegistration.Builder newBuilder() {
			return InvokeRegistration.Builder.create();
		}

		public InvokeRegistration.Builder newBuilderForType() {
			return newBuilder();
		}

		public static InvokeRegistration.Builder newBuilder(InvokeRegistration prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public InvokeRegistration.Builder toBuilder() {
			return newBuilder(this);
		}

		static {
			// Fills the shared default after it has been assigned.
			defaultInstance.initFields();
		}

		/**
		 * Mutable side of InvokeRegistration, with has-bit 1 for recipientId and 2 for
		 * newInstallationId.
		 */
		public static final class Builder
		  extends GeneratedMessageLite.Builder<InvokeRegistration, InvokeRegistration.Builder>
		  implements SystemPayload.InvokeRegistrationOrBuilder {
			private int bitField0_;
			private ByteString recipientId_;
			private ByteString newInstallationId_;

			private Builder() {
				this.recipientId_ = ByteString.EMPTY;
				this.newInstallationId_ = ByteString.EMPTY;
				this.maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			private static InvokeRegistration.Builder create() {
				return new InvokeRegistration.Builder();
			}

			/**
			 * Resets both values to ByteString.EMPTY and lowers both bits.
			 */
			public InvokeRegistration.Builder clear() {
				super.clear();
				this.recipientId_ = ByteString.EMPTY;
				this.bitField0_ &= ~1;
				this.newInstallationId_ = ByteString.EMPTY;
				this.bitField0_ &= ~2;
				return this;
			}

			public InvokeRegistration.Builder clone() {
				return create().mergeFrom(this.buildPartial());
			}

			public InvokeRegistration getDefaultInstanceForType() {
				return InvokeRegistration.getDefaultInstance();
			}

			public InvokeRegistration build() {
				InvokeRegistration result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				} else {
					return result;
				}
			}

			/**
			 * Reports failure as InvalidProtocolBufferException for the parse paths. Nothing is
			 * required, so it returns the result.
			 */
			private InvokeRegistration buildParsed() throws InvalidProtocolBufferException {
				InvokeRegistration result = this.buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
				} else {
					return result;
				}
			}

			/**
			 * Copies both values and only the set bits. For example, a builder with only
			 * recipientId set gives a message where hasNewInstallationId is false.
			 */
			public InvokeRegistration buildPartial() {
				InvokeRegistration result = new InvokeRegistration(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 1) == 1) {
					to_bitField0_ |= 1;
				}

				result.recipientId_ = this.recipientId_;
				if ((from_bitField0_ & 2) == 2) {
					to_bitField0_ |= 2;
				}

				result.newInstallationId_ = this.newInstallationId_;
				result.bitField0_ = to_bitField0_;
				return result;
			}

			/**
			 * Fields set in other overwrite this builder's values, and unset ones leave it
			 * unchanged.
			 */
			public InvokeRegistration.Builder mergeFrom(InvokeRegistration other) {
				if (other == InvokeRegistration.getDefaultInstance()) {
					return this;
				} else {
					if (other.hasRecipientId()) {
						this.setRecipientId(other.getRecipientId());
					}

					if (other.hasNewInstallationId()) {
						this.setNewInstallationId(other.getNewInstallationId());
					}

					return this;
				}
			}

			public final boolean isInitialized() {
				return true;
			}

			/**
			 * Tag 10 is recipientId and 18 is newInstallationId, both length-delimited. A repeated
			 * field keeps its last value, and unknown tags are skipped.
			 */
			public InvokeRegistration.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			  throws IOException {
				while (true) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							return this;
						case 10:
							this.bitField0_ |= 1;
							this.recipientId_ = input.readBytes();
							break;
						case 18:
							this.bitField0_ |= 2;
							this.newInstallationId_ = input.readBytes();
							break;
						default:
							if (!this.parseUnknownField(input, extensionRegistry, tag)) {
								return this;
							}
					}
				}
			}

			public boolean hasRecipientId() {
				return (this.bitField0_ & 1) == 1;
			}

			public ByteString getRecipientId() {
				return this.recipientId_;
			}

			/**
			 * Rejects null before raising bit 1.
			 */
			public InvokeRegistration.Builder setRecipientId(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 1;
					this.recipientId_ = value;
					return this;
				}
			}

			public InvokeRegistration.Builder clearRecipientId() {
				this.bitField0_ &= ~1;
				this.recipientId_ = InvokeRegistration.getDefaultInstance().getRecipientId();
				return this;
			}

			public boolean hasNewInstallationId() {
				return (this.bitField0_ & 2) == 2;
			}

			public ByteString getNewInstallationId() {
				return this.newInstallationId_;
			}

			/**
			 * Rejects null before raising bit 2. An empty value still marks the field present.
			 */
			public InvokeRegistration.Builder setNewInstallationId(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 2;
					this.newInstallationId_ = value;
					return this;
				}
			}

			/**
			 * Restores ByteString.EMPTY from the default instance and lowers bit 2.
			 */
			public InvokeRegistration.Builder clearNewInstallationId() {
				this.bitField0_ &= ~2;
				this.newInstallationId_ = InvokeRegistration.getDefaultInstance().getNewInstallationId();
				return this;
			}
		}
	}
}
