/*
 * Defines a Protocol Buffers lite message for one detected item, which holds two strings, a
 * timestamp, three enum fields, a byte blob, an error code and a flag. The file also holds its
 * Builder, three enums and a read-only interface that both the message and the builder implement.
 * Data enters either through the static parseFrom and parseDelimitedFrom methods, which fill a
 * fresh Builder from wire bytes and finish with buildParsed, or through Builder setters followed
 * by build. The message and the builder each keep a bitField0_ word whose bits record which fields
 * were set, and presence checks, validation, sizing and writing all read that word rather than the
 * stored values. A built message has no setters, so it can fill its size and validity caches
 * lazily the first time they are asked for.
 */
package com.avast.bc.proto;

/**
 * Outer holder class with a private constructor: it is never instantiated and serves only as the
 * namespace for the message, its builder, the enums and the interface.
 */
public final class AvastInfAV {
  private AvastInfAV() {}
  /**
   * Leaves the registry unchanged, because nothing in this holder declares extensions to add;
   * callers may still pass it a registry for uniformity with other message holders.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * Protobuf type {@code AvastInfectedItem}
   */
  public static final class AvastInfectedItem extends
      com.google.protobuf.GeneratedMessageLite
      implements AvastInfectedItemOrBuilder {
    // Use AvastInfectedItem.newBuilder() to construct.
    private AvastInfectedItem(Builder builder) {
      // Used only by Builder.buildPartial, which then copies the builder's fields and presence
      // bits into the new instance directly.
      super(builder);
    }
    /**
     * Skips all field setup so the static block can build the shared default instance and then
     * call initFields on it explicitly; the boolean parameter only makes this signature different
     * from the builder constructor.
     */
    private AvastInfectedItem(boolean noInit) {}

    /**
     * Shared empty message whose bitField0_ is 0, so every has* method returns false on it and its
     * isInitialized is false because the required fields are absent.
     */
    private static final AvastInfectedItem defaultInstance;
    /**
     * Returns the same shared instance on every call; Builder.mergeFrom(message) compares against
     * it by identity to skip merging.
     */
    public static AvastInfectedItem getDefaultInstance() {
      return defaultInstance;
    }

    public AvastInfectedItem getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Presence bits, one per field in field-number order: 0x1 infectionName, 0x2 fileName, 0x4
     * time, 0x8 actionType, 0x10 infectionType, 0x20 catchByType, 0x40 instance, 0x80 error_code,
     * 0x100 delay_to_reboot. The required ones are 0x1, 0x2, 0x4 and 0x20.
     */
    private int bitField0_;
    // required string infectionName = 1;
    public static final int INFECTIONNAME_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString of UTF-8 bytes, and switches between the two as the
     * getters below convert and cache whichever form was last asked for.
     */
    private java.lang.Object infectionName_;
    /**
     * <code>required string infectionName = 1;</code>
     */
    public boolean hasInfectionName() {
      // Presence is read only from the bit, so a field explicitly set to "" still reports true,
      // while an unset field reports false even though its getter returns "".
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string infectionName = 1;</code>
     */
    public java.lang.String getInfectionName() {
      // Reads the field once into a local so the type test and the cast see the same object even
      // if another getter swaps the cached form meanwhile.
      java.lang.Object ref = infectionName_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        // Decoding happens on every call while the field still holds bytes; invalid sequences are
        // decoded with replacement characters by the library.
        java.lang.String s = bs.toStringUtf8();
        // The decoded String is cached only when the bytes are valid UTF-8, so malformed input
        // keeps its original bytes and is re-encoded exactly as received by writeTo.
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          infectionName_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string infectionName = 1;</code>
     */
    private com.google.protobuf.ByteString getInfectionNameBytes() {
      // Serialization path for field 1: writeTo and getSerializedSize both call this, and the
      // first call encodes the String and caches the ByteString so the second call reuses it.
      java.lang.Object ref = infectionName_;
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        // Replacing the String with its encoded bytes means a later getInfectionName decodes
        // again; the value is unchanged, only its representation flips.
        infectionName_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    // required string fileName = 2;
    public static final int FILENAME_FIELD_NUMBER = 2;
    private java.lang.Object fileName_;
    /**
     * <code>required string fileName = 2;</code>
     */
    public boolean hasFileName() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required string fileName = 2;</code>
     */
    public java.lang.String getFileName() {
      // Same lazy decode-and-cache scheme as getInfectionName, applied to field 2.
      java.lang.Object ref = fileName_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        // Invalid UTF-8 keeps the raw bytes in place so round-tripping the message does not alter
        // them.
        if (com.google.protobuf.Internal.isValidUtf8(bs)) {
          fileName_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string fileName = 2;</code>
     */
    private com.google.protobuf.ByteString getFileNameBytes() {
      // Encodes and caches the UTF-8 bytes of field 2 for writeTo and getSerializedSize, mirroring
      // getInfectionNameBytes.
      java.lang.Object ref = fileName_;
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        fileName_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    // required uint64 time = 3;
    public static final int TIME_FIELD_NUMBER = 3;
    /**
     * The wire type is unsigned 64-bit but Java has no unsigned long, so values at or above 2^63
     * come back negative; callers needing the unsigned value should use Long unsigned helpers.
     */
    private long time_;
    /**
     * <code>required uint64 time = 3;</code>
     */
    public boolean hasTime() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>required uint64 time = 3;</code>
     */
    public long getTime() {
      return time_;
    }

    // optional ActionType actionType = 4 [default = AT_CHEST];
    public static final int ACTIONTYPE_FIELD_NUMBER = 4;
    /**
     * Starts as AT_CHEST (wire number 1) rather than the first number 0, because this enum's
     * numbering begins at 1.
     */
    private com.avast.bc.proto.AvastInfAV.AvastInfectedItem.ActionType actionType_;
    /**
     * <code>optional ActionType actionType = 4 [default = AT_CHEST];</code>
     */
    public boolean hasActionType() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional ActionType actionType = 4 [default = AT_CHEST];</code>
     */
    public com.avast.bc.proto.AvastInfAV.AvastInfectedItem.ActionType getActionType() {
      // Returns AT_CHEST when field 4 is absent; use hasActionType to tell an explicit AT_CHEST
      // from a missing one.
      return actionType_;
    }

    // optional InfectionType infectionType = 5 [default = IT_ERROR];
    public static final int INFECTIONTYPE_FIELD_NUMBER = 5;
    /**
     * Defaults to IT_ERROR, whose wire number is 0.
     */
    private com.avast.bc.proto.AvastInfAV.AvastInfectedItem.InfectionType infectionType_;
    /**
     * <code>optional InfectionType infectionType = 5 [default = IT_ERROR];</code>
     */
    public boolean hasInfectionType() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional InfectionType infectionType = 5 [default = IT_ERROR];</code>
     */
    public com.avast.bc.proto.AvastInfAV.AvastInfectedItem.InfectionType getInfectionType() {
      return infectionType_;
    }

    // required CatchByType catchByType = 6 [default = SCAN_TASK];
    public static final int CATCHBYTYPE_FIELD_NUMBER = 6;
    /**
     * Required on the wire even though it has a default: getCatchByType returns SCAN_TASK when
     * unset, yet isInitialized still fails until the 0x20 bit is set.
     */
    private com.avast.bc.proto.AvastInfAV.AvastInfectedItem.CatchByType catchByType_;
    /**
     * <code>required CatchByType catchByType = 6 [default = SCAN_TASK];</code>
     */
    public boolean hasCatchByType() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>required CatchByType catchByType = 6 [default = SCAN_TASK];</code>
     */
    public com.avast.bc.proto.AvastInfAV.AvastInfectedItem.CatchByType getCatchByType() {
      return catchByType_;
    }

    // optional bytes instance = 7;
    public static final int INSTANCE_FIELD_NUMBER = 7;
    /**
     * Opaque bytes with no decoding; defaults to the empty ByteString, never null.
     */
    private com.google.protobuf.ByteString instance_;
    /**
     * <code>optional bytes instance = 7;</code>
     */
    public boolean hasInstance() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * <code>optional bytes instance = 7;</code>
     */
    public com.google.protobuf.ByteString getInstance() {
      return instance_;
    }

    // optional uint32 error_code = 8;
    public static final int ERROR_CODE_FIELD_NUMBER = 8;
    /**
     * Unsigned 32-bit on the wire stored in a signed int, so codes at or above 2^31 appear
     * negative here.
     */
    private int errorCode_;
    /**
     * <code>optional uint32 error_code = 8;</code>
     */
    public boolean hasErrorCode() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * <code>optional uint32 error_code = 8;</code>
     */
    public int getErrorCode() {
      return errorCode_;
    }

    // optional bool delay_to_reboot = 9;
    public static final int DELAY_TO_REBOOT_FIELD_NUMBER = 9;
    private boolean delayToReboot_;
    /**
     * <code>optional bool delay_to_reboot = 9;</code>
     */
    public boolean hasDelayToReboot() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    /**
     * <code>optional bool delay_to_reboot = 9;</code>
     */
    public boolean getDelayToReboot() {
      return delayToReboot_;
    }

    /**
     * Sets every value field to its declared default; only the default instance calls it, which is
     * why its bitField0_ stays 0 and no field counts as present.
     */
    private void initFields() {
      infectionName_ = "";
      fileName_ = "";
      time_ = 0L;
      actionType_ = com.avast.bc.proto.AvastInfAV.AvastInfectedItem.ActionType.AT_CHEST;
      infectionType_ = com.avast.bc.proto.AvastInfAV.AvastInfectedItem.InfectionType.IT_ERROR;
      catchByType_ = com.avast.bc.proto.AvastInfAV.AvastInfectedItem.CatchByType.SCAN_TASK;
      instance_ = com.google.protobuf.ByteString.EMPTY;
      errorCode_ = 0;
      delayToReboot_ = false;
    }
    /**
     * Tri-state cache: -1 means not yet checked, 0 means a required field is missing, 1 means all
     * are present. A byte is used so all three states fit in one field.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      // Safe to reuse because a built message's presence bits never change after buildPartial.
      if (isInitialized != -1) return isInitialized == 1;

      // Checks the four required fields in field-number order and stops at the first missing one,
      // caching false.
      if (!hasInfectionName()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasFileName()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasTime()) {
        memoizedIsInitialized = 0;
        return false;
      }
      if (!hasCatchByType()) {
        memoizedIsInitialized = 0;
        return false;
      }
      // All four required bits (0x27 together) are set, so the true result is cached.
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes present fields in ascending field-number order, each as a tag followed by its value;
     * absent fields are skipped entirely, not written as defaults.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Computes and caches the size before writing; its result is not needed here, but calling it
      // also converts the string fields to cached ByteStrings, so the writes below reuse them.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Strings go out as length-delimited bytes, so the UTF-8 form from getInfectionNameBytes
        // is written unchanged.
        output.writeBytes(1, getInfectionNameBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeBytes(2, getFileNameBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        // A negative time_ is written as its unsigned 64-bit pattern, which takes the full ten
        // varint bytes.
        output.writeUInt64(3, time_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        // Enums are written by their wire number, not their Java ordinal; for example AT_DELETE
        // writes 2.
        output.writeEnum(4, actionType_.getNumber());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeEnum(5, infectionType_.getNumber());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeEnum(6, catchByType_.getNumber());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeBytes(7, instance_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        // A negative errorCode_ is written as an unsigned 32-bit varint, which takes five bytes.
        output.writeUInt32(8, errorCode_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeBool(9, delayToReboot_);
      }
    }

    /**
     * -1 marks the size as not yet computed; any real size is 0 or greater.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      // Returns the cached size; this is valid because a built message cannot change afterwards.
      if (size != -1) return size;

      // An empty message, with no bits set, has size 0.
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Each entry is tag size plus payload. For example, infectionName "abc" costs 1 tag byte,
        // 1 length byte and 3 data bytes, which is 5.
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(1, getInfectionNameBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(2, getFileNameBytes());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        // For example, time 300 costs 1 tag byte plus a 2-byte varint, which is 3 bytes.
        size += com.google.protobuf.CodedOutputStream
          .computeUInt64Size(3, time_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(4, actionType_.getNumber());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(5, infectionType_.getNumber());
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(6, catchByType_.getNumber());
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(7, instance_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(8, errorCode_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        // A bool always costs 2 bytes: 1 tag byte and 1 value byte.
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(9, delayToReboot_);
      }
      // Stored only after every field is summed, so a partially computed value is never visible in
      // the cache.
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    /**
     * Delegates Java serialization to the base class, which replaces the object with its protobuf
     * byte form.
     */
    @java.lang.Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Each parseFrom overload builds a fresh Builder, merges the whole input into it and finishes
     * with buildParsed, so a missing required field surfaces as InvalidProtocolBufferException.
     */
    public static com.avast.bc.proto.AvastInfAV.AvastInfectedItem parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Merging into an empty builder means fields repeated in the input keep the last value read.
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static com.avast.bc.proto.AvastInfAV.AvastInfectedItem parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // The registry is passed through to unknown-field handling; nothing in this message uses
      // extensions.
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static com.avast.bc.proto.AvastInfAV.AvastInfectedItem parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static com.avast.bc.proto.AvastInfAV.AvastInfectedItem parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static com.avast.bc.proto.AvastInfAV.AvastInfectedItem parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads the stream until its end, so the stream must contain exactly one message; use
      // parseDelimitedFrom for a sequence of messages.
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static com.avast.bc.proto.AvastInfAV.AvastInfectedItem parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    /**
     * Reads a varint length prefix followed by that many bytes, which allows several messages to
     * be stored back to back in one stream.
     */
    public static com.avast.bc.proto.AvastInfAV.AvastInfectedItem parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      // mergeDelimitedFrom returns false when the stream is already at its end before any byte is
      // read.
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        // A clean end of stream yields null rather than an exception, which lets callers loop
        // until null.
        return null;
      }
    }
    public static com.avast.bc.proto.AvastInfAV.AvastInfectedItem parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static com.avast.bc.proto.AvastInfAV.AvastInfectedItem parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static com.avast.bc.proto.AvastInfAV.AvastInfectedItem parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }

    /**
     * Every builder starts from defaults with all presence bits clear.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies only the fields the prototype marks present, so the new builder reports the same has*
     * results.
     */
    public static Builder newBuilder(com.avast.bc.proto.AvastInfAV.AvastInfectedItem prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * The message itself stays unchanged; edits go to the returned builder.
     */
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Protobuf type {@code AvastInfectedItem}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.avast.bc.proto.AvastInfAV.AvastInfectedItem, Builder>
        implements com.avast.bc.proto.AvastInfAV.AvastInfectedItemOrBuilder {
      // Construct using com.avast.bc.proto.AvastInfAV.AvastInfectedItem.newBuilder()
      private Builder() {
        // The hook is empty here because the message has no nested message fields that need
        // builders created eagerly.
        maybeForceBuilderInitialization();
      }

      private void maybeForceBuilderInitialization() {
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets every value to its default and clears its presence bit, leaving a builder
       * equivalent to a fresh one.
       */
      public Builder clear() {
        super.clear();
        infectionName_ = "";
        // ANDing with the inverted mask clears just this field's bit and leaves the other eight
        // intact.
        bitField0_ = (bitField0_ & ~0x00000001);
        fileName_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        time_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000004);
        actionType_ = com.avast.bc.proto.AvastInfAV.AvastInfectedItem.ActionType.AT_CHEST;
        bitField0_ = (bitField0_ & ~0x00000008);
        infectionType_ = com.avast.bc.proto.AvastInfAV.AvastInfectedItem.InfectionType.IT_ERROR;
        bitField0_ = (bitField0_ & ~0x00000010);
        catchByType_ = com.avast.bc.proto.AvastInfAV.AvastInfectedItem.CatchByType.SCAN_TASK;
        bitField0_ = (bitField0_ & ~0x00000020);
        instance_ = com.google.protobuf.ByteString.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000040);
        errorCode_ = 0;
        bitField0_ = (bitField0_ & ~0x00000080);
        delayToReboot_ = false;
        bitField0_ = (bitField0_ & ~0x00000100);
        return this;
      }

      /**
       * Snapshots the current state without the required-field check and merges it into a new
       * builder, so an incomplete builder can still be cloned.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public com.avast.bc.proto.AvastInfAV.AvastInfectedItem getDefaultInstanceForType() {
        return com.avast.bc.proto.AvastInfAV.AvastInfectedItem.getDefaultInstance();
      }

      /**
       * Throws UninitializedMessageException if any required field is missing. For example, with
       * bitField0_ 0x07 (catchByType never set) this throws even though getCatchByType would
       * return SCAN_TASK.
       */
      public com.avast.bc.proto.AvastInfAV.AvastInfectedItem build() {
        com.avast.bc.proto.AvastInfAV.AvastInfectedItem result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Used by the parse methods so a missing required field is reported as the checked
       * InvalidProtocolBufferException rather than the unchecked builder exception.
       */
      private com.avast.bc.proto.AvastInfAV.AvastInfectedItem buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        com.avast.bc.proto.AvastInfAV.AvastInfectedItem result = buildPartial();
        // The check runs on the built message, which also fills its isInitialized cache for later
        // callers.
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(
              result).asInvalidProtocolBufferException();
        }
        return result;
      }

      /**
       * Builds with no validation. The new message shares this builder's field objects, which are
       * immutable String, ByteString and enum values, and later setters only replace the builder's
       * references, so the built message does not change afterwards.
       */
      public com.avast.bc.proto.AvastInfAV.AvastInfectedItem buildPartial() {
        com.avast.bc.proto.AvastInfAV.AvastInfectedItem result = new com.avast.bc.proto.AvastInfAV.AvastInfectedItem(this);
        // Copies the presence bits one at a time so only the nine defined bits can reach the
        // message.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        // Values are copied whether or not their bit is set; an unset field still carries its
        // default, and the bit alone decides presence.
        result.infectionName_ = infectionName_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.fileName_ = fileName_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.time_ = time_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.actionType_ = actionType_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.infectionType_ = infectionType_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.catchByType_ = catchByType_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.instance_ = instance_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.errorCode_ = errorCode_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.delayToReboot_ = delayToReboot_;
        // Installed last, after all values are in place.
        result.bitField0_ = to_bitField0_;
        return result;
      }

      /**
       * Overwrites this builder's fields with each field present in other and leaves the rest
       * untouched; there are no repeated or nested fields to combine.
       */
      public Builder mergeFrom(com.avast.bc.proto.AvastInfAV.AvastInfectedItem other) {
        // An identity match with the shared default instance means nothing is present, so the
        // method returns at once.
        if (other == com.avast.bc.proto.AvastInfAV.AvastInfectedItem.getDefaultInstance()) return this;
        if (other.hasInfectionName()) {
          // Goes through the public setters so the presence bits are set as well as the values.
          setInfectionName(other.getInfectionName());
        }
        if (other.hasFileName()) {
          setFileName(other.getFileName());
        }
        if (other.hasTime()) {
          setTime(other.getTime());
        }
        if (other.hasActionType()) {
          setActionType(other.getActionType());
        }
        if (other.hasInfectionType()) {
          setInfectionType(other.getInfectionType());
        }
        if (other.hasCatchByType()) {
          setCatchByType(other.getCatchByType());
        }
        if (other.hasInstance()) {
          setInstance(other.getInstance());
        }
        if (other.hasErrorCode()) {
          setErrorCode(other.getErrorCode());
        }
        if (other.hasDelayToReboot()) {
          setDelayToReboot(other.getDelayToReboot());
        }
        return this;
      }

      /**
       * Recomputed on each call, unlike the message's cached version, because builder state keeps
       * changing; it tests the same four required bits.
       */
      public final boolean isInitialized() {
        if (!hasInfectionName()) {
          
          return false;
        }
        if (!hasFileName()) {
          
          return false;
        }
        if (!hasTime()) {
          
          return false;
        }
        if (!hasCatchByType()) {
          
          return false;
        }
        return true;
      }

      /**
       * Reads tags until the end of input and assigns each recognised field. A field seen more
       * than once ends with its last value, and fields are accepted in any order.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        while (true) {
          // A tag is (field number << 3) | wire type. For example, 10 = (1 << 3) | 2 is field 1 as
          // length-delimited bytes, and 24 = (3 << 3) | 0 is field 3 as a varint.
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 at the end of input, which ends a normal parse.
            case 0:
              
              return this;
            default: {
              // Unknown tags are skipped by the library; a false result means an end-group tag was
              // reached, which also ends this message.
              if (!parseUnknownField(input, extensionRegistry, tag)) {
                
                return this;
              }
              break;
            }
            // Field 1, wire type 2.
            case 10: {
              bitField0_ |= 0x00000001;
              // Keeps the raw bytes without checking UTF-8; decoding is deferred to
              // getInfectionName.
              infectionName_ = input.readBytes();
              break;
            }
            // Field 2, wire type 2 (2 << 3 | 2 = 18).
            case 18: {
              bitField0_ |= 0x00000002;
              fileName_ = input.readBytes();
              break;
            }
            // Field 3 as an unsigned 64-bit varint (3 << 3 | 0).
            case 24: {
              bitField0_ |= 0x00000004;
              time_ = input.readUInt64();
              break;
            }
            // Field 4 as a varint enum (4 << 3 = 32).
            case 32: {
              int rawValue = input.readEnum();
              // Maps the wire number to a constant; numbers outside 1..6 give null.
              com.avast.bc.proto.AvastInfAV.AvastInfectedItem.ActionType value = com.avast.bc.proto.AvastInfAV.AvastInfectedItem.ActionType.valueOf(rawValue);
              // An unrecognised number leaves both the value and the presence bit unchanged, so
              // the field reads as it was before this tag, not as unknown.
              if (value != null) {
                bitField0_ |= 0x00000008;
                actionType_ = value;
              }
              break;
            }
            // Field 5 (5 << 3 = 40); numbers outside 0..3 are ignored the same way.
            case 40: {
              int rawValue = input.readEnum();
              com.avast.bc.proto.AvastInfAV.AvastInfectedItem.InfectionType value = com.avast.bc.proto.AvastInfAV.AvastInfectedItem.InfectionType.valueOf(rawValue);
              if (value != null) {
                bitField0_ |= 0x00000010;
                infectionType_ = value;
              }
              break;
            }
            // Field 6 (6 << 3 = 48). Because catchByType is required, an unrecognised number
            // arriving alone leaves the bit clear, and buildParsed then rejects the message.
            case 48: {
              int rawValue = input.readEnum();
              com.avast.bc.proto.AvastInfAV.AvastInfectedItem.CatchByType value = com.avast.bc.proto.AvastInfAV.AvastInfectedItem.CatchByType.valueOf(rawValue);
              if (value != null) {
                bitField0_ |= 0x00000020;
                catchByType_ = value;
              }
              break;
            }
            // Field 7, length-delimited (7 << 3 | 2 = 58); stored as raw bytes.
            case 58: {
              bitField0_ |= 0x00000040;
              instance_ = input.readBytes();
              break;
            }
            // Field 8 (8 << 3 = 64); values above 2^31 - 1 wrap to negative ints.
            case 64: {
              bitField0_ |= 0x00000080;
              errorCode_ = input.readUInt32();
              break;
            }
            // Field 9 (9 << 3 = 72); any nonzero varint reads as true.
            case 72: {
              bitField0_ |= 0x00000100;
              delayToReboot_ = input.readBool();
              break;
            }
          }
        }
      }

      /**
       * Same bit layout as the message's bitField0_; buildPartial copies it across bit by bit.
       */
      private int bitField0_;

      // required string infectionName = 1;
      private java.lang.Object infectionName_ = "";
      /**
       * <code>required string infectionName = 1;</code>
       */
      public boolean hasInfectionName() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required string infectionName = 1;</code>
       */
      public java.lang.String getInfectionName() {
        // Unlike the message getter, this decodes and caches the String without checking UTF-8, so
        // after this call invalid bytes are replaced and will be written back in their decoded
        // form.
        java.lang.Object ref = infectionName_;
        if (!(ref instanceof java.lang.String)) {
          java.lang.String s = ((com.google.protobuf.ByteString) ref)
              .toStringUtf8();
          infectionName_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>required string infectionName = 1;</code>
       */
      public Builder setInfectionName(
          java.lang.String value) {
        // Null is rejected here so the field never holds null and the later casts and encodes
        // cannot fail on it.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000001;
        infectionName_ = value;
        
        return this;
      }
      /**
       * <code>required string infectionName = 1;</code>
       */
      public Builder clearInfectionName() {
        // Restores "" from the default instance and clears the bit, so hasInfectionName turns
        // false.
        bitField0_ = (bitField0_ & ~0x00000001);
        infectionName_ = getDefaultInstance().getInfectionName();
        
        return this;
      }
      /**
       * <code>required string infectionName = 1;</code>
       */
      void setInfectionName(com.google.protobuf.ByteString value) {
        // Package-private raw-bytes setter that skips UTF-8 conversion and the null check, unlike
        // the public String setter.
        bitField0_ |= 0x00000001;
        infectionName_ = value;
        
      }

      // required string fileName = 2;
      private java.lang.Object fileName_ = "";
      /**
       * <code>required string fileName = 2;</code>
       */
      public boolean hasFileName() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>required string fileName = 2;</code>
       */
      public java.lang.String getFileName() {
        // Same unchecked decode-and-cache as the builder's getInfectionName.
        java.lang.Object ref = fileName_;
        if (!(ref instanceof java.lang.String)) {
          java.lang.String s = ((com.google.protobuf.ByteString) ref)
              .toStringUtf8();
          fileName_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>required string fileName = 2;</code>
       */
      public Builder setFileName(
          java.lang.String value) {
        // Rejects null for the same reason as setInfectionName.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000002;
        fileName_ = value;
        
        return this;
      }
      /**
       * <code>required string fileName = 2;</code>
       */
      public Builder clearFileName() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Reverts to the default instance's "" and clears bit 0x2.
        fileName_ = getDefaultInstance().getFileName();
        
        return this;
      }
      /**
       * <code>required string fileName = 2;</code>
       */
      void setFileName(com.google.protobuf.ByteString value) {
        // Raw-bytes setter for field 2 with no null or UTF-8 check.
        bitField0_ |= 0x00000002;
        fileName_ = value;
        
      }

      // required uint64 time = 3;
      private long time_ ;
      /**
       * <code>required uint64 time = 3;</code>
       */
      public boolean hasTime() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>required uint64 time = 3;</code>
       */
      public long getTime() {
        return time_;
      }
      /**
       * <code>required uint64 time = 3;</code>
       */
      public Builder setTime(long value) {
        // Any long is accepted; negative values stand for unsigned times at or above 2^63 on the
        // wire.
        bitField0_ |= 0x00000004;
        time_ = value;
        
        return this;
      }
      /**
       * <code>required uint64 time = 3;</code>
       */
      public Builder clearTime() {
        bitField0_ = (bitField0_ & ~0x00000004);
        // Resets the value to 0 as well as clearing the bit, so getTime reads 0 afterwards.
        time_ = 0L;
        
        return this;
      }

      // optional ActionType actionType = 4 [default = AT_CHEST];
      private com.avast.bc.proto.AvastInfAV.AvastInfectedItem.ActionType actionType_ = com.avast.bc.proto.AvastInfAV.AvastInfectedItem.ActionType.AT_CHEST;
      /**
       * <code>optional ActionType actionType = 4 [default = AT_CHEST];</code>
       */
      public boolean hasActionType() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      /**
       * <code>optional ActionType actionType = 4 [default = AT_CHEST];</code>
       */
      public com.avast.bc.proto.AvastInfAV.AvastInfectedItem.ActionType getActionType() {
        return actionType_;
      }
      /**
       * <code>optional ActionType actionType = 4 [default = AT_CHEST];</code>
       */
      public Builder setActionType(com.avast.bc.proto.AvastInfAV.AvastInfectedItem.ActionType value) {
        // Null is rejected because writeTo and getSerializedSize call getNumber on the stored
        // constant.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000008;
        actionType_ = value;
        
        return this;
      }
      /**
       * <code>optional ActionType actionType = 4 [default = AT_CHEST];</code>
       */
      public Builder clearActionType() {
        bitField0_ = (bitField0_ & ~0x00000008);
        // Resets to AT_CHEST, the declared default, not to the lowest wire number.
        actionType_ = com.avast.bc.proto.AvastInfAV.AvastInfectedItem.ActionType.AT_CHEST;
        
        return this;
      }

      // optional InfectionType infectionType = 5 [default = IT_ERROR];
      private com.avast.bc.proto.AvastInfAV.AvastInfectedItem.InfectionType infectionType_ = com.avast.bc.proto.AvastInfAV.AvastInfectedItem.InfectionType.IT_ERROR;
      /**
       * <code>optional InfectionType infectionType = 5 [default = IT_ERROR];</code>
       */
      public boolean hasInfectionType() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      /**
       * <code>optional InfectionType infectionType = 5 [default = IT_ERROR];</code>
       */
      public com.avast.bc.proto.AvastInfAV.AvastInfectedItem.InfectionType getInfectionType() {
        return infectionType_;
      }
      /**
       * <code>optional InfectionType infectionType = 5 [default = IT_ERROR];</code>
       */
      public Builder setInfectionType(com.avast.bc.proto.AvastInfAV.AvastInfectedItem.InfectionType value) {
        // Null is rejected for the same reason as setActionType.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000010;
        infectionType_ = value;
        
        return this;
      }
      /**
       * <code>optional InfectionType infectionType = 5 [default = IT_ERROR];</code>
       */
      public Builder clearInfectionType() {
        bitField0_ = (bitField0_ & ~0x00000010);
        // Resets to IT_ERROR, the constant with wire number 0.
        infectionType_ = com.avast.bc.proto.AvastInfAV.AvastInfectedItem.InfectionType.IT_ERROR;
        
        return this;
      }

      // required CatchByType catchByType = 6 [default = SCAN_TASK];
      private com.avast.bc.proto.AvastInfAV.AvastInfectedItem.CatchByType catchByType_ = com.avast.bc.proto.AvastInfAV.AvastInfectedItem.CatchByType.SCAN_TASK;
      /**
       * <code>required CatchByType catchByType = 6 [default = SCAN_TASK];</code>
       */
      public boolean hasCatchByType() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      /**
       * <code>required CatchByType catchByType = 6 [default = SCAN_TASK];</code>
       */
      public com.avast.bc.proto.AvastInfAV.AvastInfectedItem.CatchByType getCatchByType() {
        return catchByType_;
      }
      /**
       * <code>required CatchByType catchByType = 6 [default = SCAN_TASK];</code>
       */
      public Builder setCatchByType(com.avast.bc.proto.AvastInfAV.AvastInfectedItem.CatchByType value) {
        // Setting any constant, even SCAN_TASK, is what satisfies the required-field check.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000020;
        catchByType_ = value;
        
        return this;
      }
      /**
       * <code>required CatchByType catchByType = 6 [default = SCAN_TASK];</code>
       */
      public Builder clearCatchByType() {
        bitField0_ = (bitField0_ & ~0x00000020);
        // After this, build fails until catchByType is set again, even though the getter still
        // returns SCAN_TASK.
        catchByType_ = com.avast.bc.proto.AvastInfAV.AvastInfectedItem.CatchByType.SCAN_TASK;
        
        return this;
      }

      // optional bytes instance = 7;
      private com.google.protobuf.ByteString instance_ = com.google.protobuf.ByteString.EMPTY;
      /**
       * <code>optional bytes instance = 7;</code>
       */
      public boolean hasInstance() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      /**
       * <code>optional bytes instance = 7;</code>
       */
      public com.google.protobuf.ByteString getInstance() {
        return instance_;
      }
      /**
       * <code>optional bytes instance = 7;</code>
       */
      public Builder setInstance(com.google.protobuf.ByteString value) {
        // An empty ByteString is allowed and still marks the field present; only null is rejected.
        if (value == null) {
    throw new NullPointerException();
  }
  bitField0_ |= 0x00000040;
        instance_ = value;
        
        return this;
      }
      /**
       * <code>optional bytes instance = 7;</code>
       */
      public Builder clearInstance() {
        bitField0_ = (bitField0_ & ~0x00000040);
        // Takes the default instance's value, which is the empty ByteString.
        instance_ = getDefaultInstance().getInstance();
        
        return this;
      }

      // optional uint32 error_code = 8;
      private int errorCode_ ;
      /**
       * <code>optional uint32 error_code = 8;</code>
       */
      public boolean hasErrorCode() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      /**
       * <code>optional uint32 error_code = 8;</code>
       */
      public int getErrorCode() {
        return errorCode_;
      }
      /**
       * <code>optional uint32 error_code = 8;</code>
       */
      public Builder setErrorCode(int value) {
        // Accepts any int; the value is treated as unsigned on the wire, for example -1 is sent as
        // 4294967295.
        bitField0_ |= 0x00000080;
        errorCode_ = value;
        
        return this;
      }
      /**
       * <code>optional uint32 error_code = 8;</code>
       */
      public Builder clearErrorCode() {
        bitField0_ = (bitField0_ & ~0x00000080);
        errorCode_ = 0;
        
        return this;
      }

      // optional bool delay_to_reboot = 9;
      private boolean delayToReboot_ ;
      /**
       * <code>optional bool delay_to_reboot = 9;</code>
       */
      public boolean hasDelayToReboot() {
        return ((bitField0_ & 0x00000100) == 0x00000100);
      }
      /**
       * <code>optional bool delay_to_reboot = 9;</code>
       */
      public boolean getDelayToReboot() {
        return delayToReboot_;
      }
      /**
       * <code>optional bool delay_to_reboot = 9;</code>
       */
      public Builder setDelayToReboot(boolean value) {
        // Setting false still marks the field present, so hasDelayToReboot becomes true.
        bitField0_ |= 0x00000100;
        delayToReboot_ = value;
        
        return this;
      }
      /**
       * <code>optional bool delay_to_reboot = 9;</code>
       */
      public Builder clearDelayToReboot() {
        bitField0_ = (bitField0_ & ~0x00000100);
        delayToReboot_ = false;
        
        return this;
      }
    }

    static {
      // Runs once when the class loads: the noInit constructor builds the shared instance, and
      // initFields then gives it default values with no presence bits set.
      defaultInstance = new AvastInfectedItem(true);
      // Must run before any caller can see defaultInstance, because the getters and the builder
      // clear methods read its values.
      defaultInstance.initFields();
    }

    /**
     * Protobuf enum {@code AvastInfectedItem.ActionType}
     */
    public enum ActionType
        implements com.google.protobuf.Internal.EnumLite {
      /**
       * <code>AT_CHEST = 1;</code>
       */
      AT_CHEST(0, 1),
      /**
       * <code>AT_DELETE = 2;</code>
       */
      AT_DELETE(1, 2),
      /**
       * <code>AT_REPAIR = 3;</code>
       */
      AT_REPAIR(2, 3),
      /**
       * <code>AT_AUTOFIX = 4;</code>
       */
      AT_AUTOFIX(3, 4),
      /**
       * <code>AT_NONE = 5;</code>
       */
      AT_NONE(4, 5),
      /**
       * <code>AT_BLOCKED = 6;</code>
       */
      AT_BLOCKED(5, 6),
      /**
       * Wire numbers run from 1 to 6 while ordinals run from 0 to 5, so ordinal() and getNumber()
       * differ by one for every constant.
       */
      ;

      /**
       * <code>AT_CHEST = 1;</code>
       */
      public static final int AT_CHEST_VALUE = 1;
      /**
       * <code>AT_DELETE = 2;</code>
       */
      public static final int AT_DELETE_VALUE = 2;
      /**
       * <code>AT_REPAIR = 3;</code>
       */
      public static final int AT_REPAIR_VALUE = 3;
      /**
       * <code>AT_AUTOFIX = 4;</code>
       */
      public static final int AT_AUTOFIX_VALUE = 4;
      /**
       * <code>AT_NONE = 5;</code>
       */
      public static final int AT_NONE_VALUE = 5;
      /**
       * <code>AT_BLOCKED = 6;</code>
       */
      public static final int AT_BLOCKED_VALUE = 6;

      /**
       * Returns the wire number stored by the constructor; writeTo and getSerializedSize use this,
       * never ordinal().
       */
      public final int getNumber() { return value; }

      /**
       * Covers only 1 to 6; 0 and every other number return null, and the parser then ignores the
       * field.
       */
      public static ActionType valueOf(int value) {
        switch (value) {
          case 1: return AT_CHEST;
          case 2: return AT_DELETE;
          case 3: return AT_REPAIR;
          case 4: return AT_AUTOFIX;
          case 5: return AT_NONE;
          case 6: return AT_BLOCKED;
          default: return null;
        }
      }

      public static com.google.protobuf.Internal.EnumLiteMap<ActionType>
          internalGetValueMap() {
        return internalValueMap;
      }
      /**
       * Lookup object handed to the library; it delegates to valueOf, so it covers the same 1 to 6
       * range and returns null for anything else.
       */
      private static com.google.protobuf.Internal.EnumLiteMap<ActionType>
          internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<ActionType>() {
              public ActionType findValueByNumber(int number) {
                return ActionType.valueOf(number);
              }
            };

      private final int value;

      /**
       * Only the wire number is kept; the first argument is not stored.
       */
      private ActionType(int index, int value) {
        this.value = value;
      }
    }

    /**
     * Protobuf enum {@code AvastInfectedItem.InfectionType}
     */
    public enum InfectionType
        implements com.google.protobuf.Internal.EnumLite {
      /**
       * <code>IT_ERROR = 0;</code>
       */
      IT_ERROR(0, 0),
      /**
       * <code>IT_PUP = 1;</code>
       */
      IT_PUP(1, 1),
      /**
       * <code>IT_SUSPICIOUS = 2;</code>
       */
      IT_SUSPICIOUS(2, 2),
      /**
       * <code>IT_MALWARE = 3;</code>
       */
      IT_MALWARE(3, 3),
      /**
       * Here the wire numbers 0 to 3 equal the ordinals.
       */
      ;

      /**
       * <code>IT_ERROR = 0;</code>
       */
      public static final int IT_ERROR_VALUE = 0;
      /**
       * <code>IT_PUP = 1;</code>
       */
      public static final int IT_PUP_VALUE = 1;
      /**
       * <code>IT_SUSPICIOUS = 2;</code>
       */
      public static final int IT_SUSPICIOUS_VALUE = 2;
      /**
       * <code>IT_MALWARE = 3;</code>
       */
      public static final int IT_MALWARE_VALUE = 3;

      /**
       * Returns the wire number, 0 to 3.
       */
      public final int getNumber() { return value; }

      /**
       * Covers 0 to 3; any other number returns null and the parser leaves the field unchanged.
       */
      public static InfectionType valueOf(int value) {
        switch (value) {
          case 0: return IT_ERROR;
          case 1: return IT_PUP;
          case 2: return IT_SUSPICIOUS;
          case 3: return IT_MALWARE;
          default: return null;
        }
      }

      public static com.google.protobuf.Internal.EnumLiteMap<InfectionType>
          internalGetValueMap() {
        return internalValueMap;
      }
      /**
       * Delegates to valueOf, so the library sees the same 0 to 3 mapping.
       */
      private static com.google.protobuf.Internal.EnumLiteMap<InfectionType>
          internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<InfectionType>() {
              public InfectionType findValueByNumber(int number) {
                return InfectionType.valueOf(number);
              }
            };

      private final int value;

      /**
       * Stores only the wire number; the first argument is not kept.
       */
      private InfectionType(int index, int value) {
        this.value = value;
      }
    }

    /**
     * Protobuf enum {@code AvastInfectedItem.CatchByType}
     */
    public enum CatchByType
        implements com.google.protobuf.Internal.EnumLite {
      /**
       * <code>SCAN_TASK = 0;</code>
       */
      SCAN_TASK(0, 0),
      /**
       * <code>SHIELD_EMAIL = 1;</code>
       */
      SHIELD_EMAIL(1, 1),
      /**
       * <code>SHIELD_INST_MESS = 2;</code>
       */
      SHIELD_INST_MESS(2, 2),
      /**
       * <code>SHIELD_P2P = 3;</code>
       */
      SHIELD_P2P(3, 3),
      /**
       * <code>SHIELD_NETWORK = 4;</code>
       */
      SHIELD_NETWORK(4, 4),
      /**
       * <code>SHIELD_FILESYSTEM = 5;</code>
       */
      SHIELD_FILESYSTEM(5, 5),
      /**
       * <code>SHIELD_WEB = 6;</code>
       */
      SHIELD_WEB(6, 6),
      /**
       * <code>SHIELD_SCRIPT = 7;</code>
       */
      SHIELD_SCRIPT(7, 7),
      /**
       * <code>SHIELD_ANTISPAM = 8;</code>
       */
      SHIELD_ANTISPAM(8, 8),
      /**
       * <code>SHIELD_BEHAVIOR = 9;</code>
       */
      SHIELD_BEHAVIOR(9, 9),
      /**
       * <code>SHIELD_EXCHANGE = 10;</code>
       */
      SHIELD_EXCHANGE(10, 10),
      /**
       * <code>SHIELD_SHAREPOINT = 11;</code>
       */
      SHIELD_SHAREPOINT(11, 11),
      /**
       * <code>SHIELD_FIREWALL = 12;</code>
       */
      SHIELD_FIREWALL(12, 12),
      /**
       * <code>SHIELD_WEBREP = 13;</code>
       */
      SHIELD_WEBREP(13, 13),
      /**
       * <code>SHIELD_AUTOSANDBOX = 14;</code>
       */
      SHIELD_AUTOSANDBOX(14, 14),
      /**
       * <code>SHIELD_ANTIRANSOMWARE = 15;</code>
       */
      SHIELD_ANTIRANSOMWARE(15, 15),
      /**
       * <code>SHIELD_REMOTEACCESS = 16;</code>
       */
      SHIELD_REMOTEACCESS(16, 16),
      /**
       * All 17 constants have wire numbers 0 to 16 that equal their ordinals.
       */
      ;

      /**
       * <code>SCAN_TASK = 0;</code>
       */
      public static final int SCAN_TASK_VALUE = 0;
      /**
       * <code>SHIELD_EMAIL = 1;</code>
       */
      public static final int SHIELD_EMAIL_VALUE = 1;
      /**
       * <code>SHIELD_INST_MESS = 2;</code>
       */
      public static final int SHIELD_INST_MESS_VALUE = 2;
      /**
       * <code>SHIELD_P2P = 3;</code>
       */
      public static final int SHIELD_P2P_VALUE = 3;
      /**
       * <code>SHIELD_NETWORK = 4;</code>
       */
      public static final int SHIELD_NETWORK_VALUE = 4;
      /**
       * <code>SHIELD_FILESYSTEM = 5;</code>
       */
      public static final int SHIELD_FILESYSTEM_VALUE = 5;
      /**
       * <code>SHIELD_WEB = 6;</code>
       */
      public static final int SHIELD_WEB_VALUE = 6;
      /**
       * <code>SHIELD_SCRIPT = 7;</code>
       */
      public static final int SHIELD_SCRIPT_VALUE = 7;
      /**
       * <code>SHIELD_ANTISPAM = 8;</code>
       */
      public static final int SHIELD_ANTISPAM_VALUE = 8;
      /**
       * <code>SHIELD_BEHAVIOR = 9;</code>
       */
      public static final int SHIELD_BEHAVIOR_VALUE = 9;
      /**
       * <code>SHIELD_EXCHANGE = 10;</code>
       */
      public static final int SHIELD_EXCHANGE_VALUE = 10;
      /**
       * <code>SHIELD_SHAREPOINT = 11;</code>
       */
      public static final int SHIELD_SHAREPOINT_VALUE = 11;
      /**
       * <code>SHIELD_FIREWALL = 12;</code>
       */
      public static final int SHIELD_FIREWALL_VALUE = 12;
      /**
       * <code>SHIELD_WEBREP = 13;</code>
       */
      public static final int SHIELD_WEBREP_VALUE = 13;
      /**
       * <code>SHIELD_AUTOSANDBOX = 14;</code>
       */
      public static final int SHIELD_AUTOSANDBOX_VALUE = 14;
      /**
       * <code>SHIELD_ANTIRANSOMWARE = 15;</code>
       */
      public static final int SHIELD_ANTIRANSOMWARE_VALUE = 15;
      /**
       * <code>SHIELD_REMOTEACCESS = 16;</code>
       */
      public static final int SHIELD_REMOTEACCESS_VALUE = 16;

      /**
       * Returns the wire number, 0 to 16.
       */
      public final int getNumber() { return value; }

      /**
       * Covers 0 to 16. Any other number returns null, and the parser drops it.
       */
      public static CatchByType valueOf(int value) {
        switch (value) {
          case 0: return SCAN_TASK;
          case 1: return SHIELD_EMAIL;
          case 2: return SHIELD_INST_MESS;
          case 3: return SHIELD_P2P;
          case 4: return SHIELD_NETWORK;
          case 5: return SHIELD_FILESYSTEM;
          case 6: return SHIELD_WEB;
          case 7: return SHIELD_SCRIPT;
          case 8: return SHIELD_ANTISPAM;
          case 9: return SHIELD_BEHAVIOR;
          case 10: return SHIELD_EXCHANGE;
          case 11: return SHIELD_SHAREPOINT;
          case 12: return SHIELD_FIREWALL;
          case 13: return SHIELD_WEBREP;
          case 14: return SHIELD_AUTOSANDBOX;
          case 15: return SHIELD_ANTIRANSOMWARE;
          case 16: return SHIELD_REMOTEACCESS;
          default: return null;
        }
      }

      public static com.google.protobuf.Internal.EnumLiteMap<CatchByType>
          internalGetValueMap() {
        return internalValueMap;
      }
      /**
       * Delegates to valueOf, giving the library the same 0 to 16 range and the same null for
       * anything else.
       */
      private static com.google.protobuf.Internal.EnumLiteMap<CatchByType>
          internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<CatchByType>() {
              public CatchByType findValueByNumber(int number) {
                return CatchByType.valueOf(number);
              }
            };

      private final int value;

      /**
       * Stores only the wire number; the first argument is not kept.
       */
      private CatchByType(int index, int value) {
        this.value = value;
      }
    }

  }

  /**
   * Read-only view shared by the message and its Builder, so code that only reads fields can
   * accept either one; it has a has* and a get* method for each of the nine fields.
   */
  public interface AvastInfectedItemOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    // required string infectionName = 1;
    /**
     * <code>required string infectionName = 1;</code>
     */
    boolean hasInfectionName();
    /**
     * <code>required string infectionName = 1;</code>
     */
    java.lang.String getInfectionName();

    // required string fileName = 2;
    /**
     * <code>required string fileName = 2;</code>
     */
    boolean hasFileName();
    /**
     * <code>required string fileName = 2;</code>
     */
    java.lang.String getFileName();

    // required uint64 time = 3;
    /**
     * <code>required uint64 time = 3;</code>
     */
    boolean hasTime();
    /**
     * <code>required uint64 time = 3;</code>
     */
    long getTime();

    // optional ActionType actionType = 4 [default = AT_CHEST];
    /**
     * <code>optional ActionType actionType = 4 [default = AT_CHEST];</code>
     */
    boolean hasActionType();
    /**
     * <code>optional ActionType actionType = 4 [default = AT_CHEST];</code>
     */
    com.avast.bc.proto.AvastInfAV.AvastInfectedItem.ActionType getActionType();

    // optional InfectionType infectionType = 5 [default = IT_ERROR];
    /**
     * <code>optional InfectionType infectionType = 5 [default = IT_ERROR];</code>
     */
    boolean hasInfectionType();
    /**
     * <code>optional InfectionType infectionType = 5 [default = IT_ERROR];</code>
     */
    com.avast.bc.proto.AvastInfAV.AvastInfectedItem.InfectionType getInfectionType();

    // required CatchByType catchByType = 6 [default = SCAN_TASK];
    /**
     * <code>required CatchByType catchByType = 6 [default = SCAN_TASK];</code>
     */
    boolean hasCatchByType();
    /**
     * <code>required CatchByType catchByType = 6 [default = SCAN_TASK];</code>
     */
    com.avast.bc.proto.AvastInfAV.AvastInfectedItem.CatchByType getCatchByType();

    // optional bytes instance = 7;
    /**
     * <code>optional bytes instance = 7;</code>
     */
    boolean hasInstance();
    /**
     * <code>optional bytes instance = 7;</code>
     */
    com.google.protobuf.ByteString getInstance();

    // optional uint32 error_code = 8;
    /**
     * <code>optional uint32 error_code = 8;</code>
     */
    boolean hasErrorCode();
    /**
     * <code>optional uint32 error_code = 8;</code>
     */
    int getErrorCode();

    // optional bool delay_to_reboot = 9;
    /**
     * <code>optional bool delay_to_reboot = 9;</code>
     */
    boolean hasDelayToReboot();
    /**
     * <code>optional bool delay_to_reboot = 9;</code>
     */
    boolean getDelayToReboot();
  }
}
