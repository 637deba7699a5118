/*
 * Defines a protocol-buffer message that carries a protocol version, nine optional boolean risk
 * flags, a policy id as raw bytes and an int32 policy revision, together with its Builder, a
 * one-constant enum and the descriptor used for reflection. Data enters through the static
 * parseFrom and parseDelimitedFrom methods or through a Builder's setters. It collects in the
 * Builder's fields and presence bits, and build or buildPartial freezes it into an immutable
 * message. writeTo and getSerializedSize turn a message back into wire bytes and skip each field
 * whose presence bit is clear. The outer class's static block must run before descriptor lookups,
 * the enum's descriptor methods or reflective field access can work.
 */
package com.avast.bc.proto;

/**
 * Static holder for the message type and its descriptors; the private constructor keeps it from
 * being instantiated.
 */
public final class RiskCheckMeta {
  private RiskCheckMeta() {}
  /**
   * Adds nothing to the registry because the body is empty; callers may still pass a registry to
   * the parse methods.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
  }
  /**
   * Read-only view shared by the built message and its Builder, so code can inspect either one.
   * Each field has a has method that reports presence and a get method that returns the stored
   * value or the type's default.
   */
  public interface RiskCheckMetaMessageOrBuilder
      extends com.google.protobuf.MessageOrBuilder {
    
    // optional .com.avast.bc.proto.RiskCheckMetaMessage.ProtocolVersion protocolVersion = 1;
    boolean hasProtocolVersion();
    /**
     * Returns VERSION_1 when the field was never set, so only hasProtocolVersion can tell an
     * explicit VERSION_1 apart from absence.
     */
    com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.ProtocolVersion getProtocolVersion();
    
    // optional bool riskCheckVirusDefsOutOfDatePrimary = 10;
    boolean hasRiskCheckVirusDefsOutOfDatePrimary();
    /**
     * Like every boolean flag here, this reads false when unset; pair it with its has method to
     * tell "reported false" apart from "not reported".
     */
    boolean getRiskCheckVirusDefsOutOfDatePrimary();
    
    // optional bool riskCheckVirusDefsOutOfDateSecondary = 11;
    boolean hasRiskCheckVirusDefsOutOfDateSecondary();
    boolean getRiskCheckVirusDefsOutOfDateSecondary();
    
    // optional bool riskCheckThreadInVirusChest = 12;
    boolean hasRiskCheckThreadInVirusChest();
    boolean getRiskCheckThreadInVirusChest();
    
    // optional bool riskCheckDeviceNotSyncPrimary = 13;
    boolean hasRiskCheckDeviceNotSyncPrimary();
    boolean getRiskCheckDeviceNotSyncPrimary();
    
    // optional bool riskCheckDeviceNotSyncSecondary = 14;
    boolean hasRiskCheckDeviceNotSyncSecondary();
    boolean getRiskCheckDeviceNotSyncSecondary();
    
    // optional bool riskCheckClientOutdated = 15;
    boolean hasRiskCheckClientOutdated();
    boolean getRiskCheckClientOutdated();
    
    // optional bool riskCheckFileShieldDisabled = 16;
    boolean hasRiskCheckFileShieldDisabled();
    boolean getRiskCheckFileShieldDisabled();
    
    // optional bool riskCheckMailShieldDisabled = 17;
    boolean hasRiskCheckMailShieldDisabled();
    boolean getRiskCheckMailShieldDisabled();
    
    // optional bool riskCheckWebShieldDisabled = 18;
    boolean hasRiskCheckWebShieldDisabled();
    boolean getRiskCheckWebShieldDisabled();
    
    // optional bytes policyId = 100;
    boolean hasPolicyId();
    /**
     * Reads as an empty ByteString when unset; an explicitly set empty value has hasPolicyId true.
     */
    com.google.protobuf.ByteString getPolicyId();
    
    // optional int32 policyRevision = 101;
    boolean hasPolicyRevision();
    /**
     * Reads 0 when unset, so 0 alone cannot mark the field as missing.
     */
    int getPolicyRevision();
  }
  /**
   * Immutable once built. Field values live in private fields and presence lives in bitField0_,
   * both filled by Builder.buildPartial or, for the default instance, by initFields.
   */
  public static final class RiskCheckMetaMessage extends
      com.google.protobuf.GeneratedMessage
      implements com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessageOrBuilder {
    // Use RiskCheckMetaMessage.newBuilder() to construct.
    private RiskCheckMetaMessage(Builder builder) {
      // The base class receives the builder (and with it the unknown fields); buildPartial copies
      // the declared field values afterwards.
      super(builder);
    }
    /**
     * Used only to create the default instance; fields keep their Java zero values until
     * initFields runs.
     */
    private RiskCheckMetaMessage(boolean noInit) {}
    
    /**
     * Shared instance with bitField0_ zero, so every has method returns false and each getter
     * returns its default.
     */
    private static final RiskCheckMetaMessage defaultInstance;
    public static RiskCheckMetaMessage getDefaultInstance() {
      return defaultInstance;
    }
    
    public RiskCheckMetaMessage getDefaultInstanceForType() {
      return defaultInstance;
    }
    
    /**
     * Returns the message descriptor that the outer class's static block stores; touching it
     * triggers that block first.
     */
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return com.avast.bc.proto.RiskCheckMeta.internal_static_com_avast_bc_proto_RiskCheckMetaMessage_descriptor;
    }
    
    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.avast.bc.proto.RiskCheckMeta.internal_static_com_avast_bc_proto_RiskCheckMetaMessage_fieldAccessorTable;
    }
    
    /**
     * Enum whose only constant has descriptor index 0 and wire number 0; index and value are kept
     * separately because descriptors look constants up by position and the wire format uses the
     * number.
     */
    public enum ProtocolVersion
        implements com.google.protobuf.ProtocolMessageEnum {
      VERSION_1(0, 0),
      ;
      
      public static final int VERSION_1_VALUE = 0;
      
      
      public final int getNumber() { return value; }
      
      /**
       * Returns null for any number other than 0; the parser relies on that null to send
       * unrecognised numbers to the unknown-field set instead of failing.
       */
      public static ProtocolVersion valueOf(int value) {
        switch (value) {
          case 0: return VERSION_1;
          default: return null;
        }
      }
      
      public static com.google.protobuf.Internal.EnumLiteMap<ProtocolVersion>
          internalGetValueMap() {
        return internalValueMap;
      }
      /**
       * Adapter through which the library maps wire numbers to constants; it just forwards to
       * valueOf(int), so unknown numbers also map to null here.
       */
      private static com.google.protobuf.Internal.EnumLiteMap<ProtocolVersion>
          internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<ProtocolVersion>() {
              public ProtocolVersion findValueByNumber(int number) {
                return ProtocolVersion.valueOf(number);
              }
            };
      
      public final com.google.protobuf.Descriptors.EnumValueDescriptor
          getValueDescriptor() {
        // Looks up by index (position in the enum descriptor), not by wire number.
        return getDescriptor().getValues().get(index);
      }
      public final com.google.protobuf.Descriptors.EnumDescriptor
          getDescriptorForType() {
        return getDescriptor();
      }
      public static final com.google.protobuf.Descriptors.EnumDescriptor
          getDescriptor() {
        // The enum descriptor is the first, and only, enum type nested in the message descriptor.
        return com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.getDescriptor().getEnumTypes().get(0);
      }
      
      private static final ProtocolVersion[] VALUES = {
        VERSION_1, 
      };
      /**
       * Maps a value descriptor back to a constant by its position; for example, the descriptor
       * for VERSION_1 has index 0 and yields VALUES[0]. A descriptor from another enum type is
       * rejected first, because its index would point at the wrong constant.
       */
      public static ProtocolVersion valueOf(
          com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
        if (desc.getType() != getDescriptor()) {
          throw new java.lang.IllegalArgumentException(
            "EnumValueDescriptor is not for this type.");
        }
        return VALUES[desc.getIndex()];
      }
      private final int index;
      private final int value;
      private ProtocolVersion(int index, int value) {
        this.index = index;
        this.value = value;
      }
    }
    
    /**
     * One presence bit per field in declaration order: 0x1 protocolVersion, 0x2 through 0x200 the
     * nine flags from field 10 to field 18, 0x400 policyId and 0x800 policyRevision.
     */
    private int bitField0_;
    public static final int PROTOCOLVERSION_FIELD_NUMBER = 1;
    private com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.ProtocolVersion protocolVersion_;
    /**
     * Presence test against this field's bit. For example, bitField0_ = 0x401 makes
     * hasProtocolVersion and hasPolicyId true and every other has method false.
     */
    public boolean hasProtocolVersion() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.ProtocolVersion getProtocolVersion() { return protocolVersion_; }
    
    /**
     * The field numbers are the ones encoded in wire tags; changing one breaks compatibility with
     * bytes written before the change.
     */
    public static final int RISKCHECKVIRUSDEFSOUTOFDATEPRIMARY_FIELD_NUMBER = 10;
    private boolean riskCheckVirusDefsOutOfDatePrimary_;
    public boolean hasRiskCheckVirusDefsOutOfDatePrimary() { return ((bitField0_ & 0x00000002) == 0x00000002); }
    public boolean getRiskCheckVirusDefsOutOfDatePrimary() { return riskCheckVirusDefsOutOfDatePrimary_; }
    
    public static final int RISKCHECKVIRUSDEFSOUTOFDATESECONDARY_FIELD_NUMBER = 11;
    private boolean riskCheckVirusDefsOutOfDateSecondary_;
    public boolean hasRiskCheckVirusDefsOutOfDateSecondary() { return ((bitField0_ & 0x00000004) == 0x00000004); }
    public boolean getRiskCheckVirusDefsOutOfDateSecondary() { return riskCheckVirusDefsOutOfDateSecondary_; }
    
    public static final int RISKCHECKTHREADINVIRUSCHEST_FIELD_NUMBER = 12;
    private boolean riskCheckThreadInVirusChest_;
    public boolean hasRiskCheckThreadInVirusChest() { return ((bitField0_ & 0x00000008) == 0x00000008); }
    public boolean getRiskCheckThreadInVirusChest() { return riskCheckThreadInVirusChest_; }
    
    public static final int RISKCHECKDEVICENOTSYNCPRIMARY_FIELD_NUMBER = 13;
    private boolean riskCheckDeviceNotSyncPrimary_;
    public boolean hasRiskCheckDeviceNotSyncPrimary() { return ((bitField0_ & 0x00000010) == 0x00000010); }
    public boolean getRiskCheckDeviceNotSyncPrimary() { return riskCheckDeviceNotSyncPrimary_; }
    
    public static final int RISKCHECKDEVICENOTSYNCSECONDARY_FIELD_NUMBER = 14;
    private boolean riskCheckDeviceNotSyncSecondary_;
    public boolean hasRiskCheckDeviceNotSyncSecondary() { return ((bitField0_ & 0x00000020) == 0x00000020); }
    public boolean getRiskCheckDeviceNotSyncSecondary() { return riskCheckDeviceNotSyncSecondary_; }
    
    public static final int RISKCHECKCLIENTOUTDATED_FIELD_NUMBER = 15;
    private boolean riskCheckClientOutdated_;
    public boolean hasRiskCheckClientOutdated() { return ((bitField0_ & 0x00000040) == 0x00000040); }
    public boolean getRiskCheckClientOutdated() { return riskCheckClientOutdated_; }
    
    public static final int RISKCHECKFILESHIELDDISABLED_FIELD_NUMBER = 16;
    private boolean riskCheckFileShieldDisabled_;
    public boolean hasRiskCheckFileShieldDisabled() { return ((bitField0_ & 0x00000080) == 0x00000080); }
    public boolean getRiskCheckFileShieldDisabled() { return riskCheckFileShieldDisabled_; }
    
    public static final int RISKCHECKMAILSHIELDDISABLED_FIELD_NUMBER = 17;
    private boolean riskCheckMailShieldDisabled_;
    public boolean hasRiskCheckMailShieldDisabled() { return ((bitField0_ & 0x00000100) == 0x00000100); }
    public boolean getRiskCheckMailShieldDisabled() { return riskCheckMailShieldDisabled_; }
    
    public static final int RISKCHECKWEBSHIELDDISABLED_FIELD_NUMBER = 18;
    private boolean riskCheckWebShieldDisabled_;
    public boolean hasRiskCheckWebShieldDisabled() { return ((bitField0_ & 0x00000200) == 0x00000200); }
    public boolean getRiskCheckWebShieldDisabled() { return riskCheckWebShieldDisabled_; }
    
    /**
     * Field 100 is length-delimited, so its wire tag is 100 << 3 | 2 = 802, which is the case the
     * parser matches.
     */
    public static final int POLICYID_FIELD_NUMBER = 100;
    private com.google.protobuf.ByteString policyId_;
    public boolean hasPolicyId() { return ((bitField0_ & 0x00000400) == 0x00000400); }
    public com.google.protobuf.ByteString getPolicyId() { return policyId_; }
    
    public static final int POLICYREVISION_FIELD_NUMBER = 101;
    private int policyRevision_;
    public boolean hasPolicyRevision() { return ((bitField0_ & 0x00000800) == 0x00000800); }
    public int getPolicyRevision() { return policyRevision_; }
    
    /**
     * Sets the field defaults but leaves bitField0_ alone, so the defaults never count as present;
     * only the default instance calls it.
     */
    private void initFields() {
      protocolVersion_ = com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.ProtocolVersion.VERSION_1;
      riskCheckVirusDefsOutOfDatePrimary_ = false;
      riskCheckVirusDefsOutOfDateSecondary_ = false;
      riskCheckThreadInVirusChest_ = false;
      riskCheckDeviceNotSyncPrimary_ = false;
      riskCheckDeviceNotSyncSecondary_ = false;
      riskCheckClientOutdated_ = false;
      riskCheckFileShieldDisabled_ = false;
      riskCheckMailShieldDisabled_ = false;
      riskCheckWebShieldDisabled_ = false;
      policyId_ = com.google.protobuf.ByteString.EMPTY;
      policyRevision_ = 0;
    }
    /**
     * -1 means not yet computed and 1 means initialized. No field is required, so the first call
     * stores 1 and every call returns true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;
      
      memoizedIsInitialized = 1;
      return true;
    }
    
    /**
     * Writes each present field in field-number order, then the unknown fields; absent fields
     * produce no bytes at all.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Computes and caches the serialized size before any bytes are written; the returned value
      // is not used here.
      getSerializedSize();
      if (hasProtocolVersion()) {
        // Enums go on the wire as their number, here 0 for VERSION_1.
        output.writeEnum(1, getProtocolVersion().getNumber());
      }
      if (hasRiskCheckVirusDefsOutOfDatePrimary()) {
        output.writeBool(10, getRiskCheckVirusDefsOutOfDatePrimary());
      }
      if (hasRiskCheckVirusDefsOutOfDateSecondary()) {
        output.writeBool(11, getRiskCheckVirusDefsOutOfDateSecondary());
      }
      if (hasRiskCheckThreadInVirusChest()) {
        output.writeBool(12, getRiskCheckThreadInVirusChest());
      }
      if (hasRiskCheckDeviceNotSyncPrimary()) {
        output.writeBool(13, getRiskCheckDeviceNotSyncPrimary());
      }
      if (hasRiskCheckDeviceNotSyncSecondary()) {
        output.writeBool(14, getRiskCheckDeviceNotSyncSecondary());
      }
      if (hasRiskCheckClientOutdated()) {
        output.writeBool(15, getRiskCheckClientOutdated());
      }
      if (hasRiskCheckFileShieldDisabled()) {
        output.writeBool(16, getRiskCheckFileShieldDisabled());
      }
      if (hasRiskCheckMailShieldDisabled()) {
        output.writeBool(17, getRiskCheckMailShieldDisabled());
      }
      if (hasRiskCheckWebShieldDisabled()) {
        output.writeBool(18, getRiskCheckWebShieldDisabled());
      }
      if (hasPolicyId()) {
        // Bytes are written length-prefixed, so an empty but present policyId still costs a tag
        // and a zero length.
        output.writeBytes(100, getPolicyId());
      }
      if (hasPolicyRevision()) {
        output.writeInt32(101, getPolicyRevision());
      }
      // Unknown fields go out last, so tags this class does not recognise, including unrecognised
      // protocolVersion numbers, survive a parse-then-write round trip.
      getUnknownFields().writeTo(output);
    }
    
    private int memoizedSerializedSize = -1;
    /**
     * Cached in memoizedSerializedSize, with -1 as "not computed"; the cache stays correct because
     * none of the shown methods changes a built message's fields.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
    
      size = 0;
      // Worked sizes: protocolVersion costs 2 bytes (tag 8, value 0); a flag at field 10 costs 2
      // bytes (tag 80, one value byte); a flag at field 16 costs 3 because tag 128 needs two
      // varint bytes.
      if (hasProtocolVersion()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(1, getProtocolVersion().getNumber());
      }
      if (hasRiskCheckVirusDefsOutOfDatePrimary()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(10, getRiskCheckVirusDefsOutOfDatePrimary());
      }
      if (hasRiskCheckVirusDefsOutOfDateSecondary()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(11, getRiskCheckVirusDefsOutOfDateSecondary());
      }
      if (hasRiskCheckThreadInVirusChest()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(12, getRiskCheckThreadInVirusChest());
      }
      if (hasRiskCheckDeviceNotSyncPrimary()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(13, getRiskCheckDeviceNotSyncPrimary());
      }
      if (hasRiskCheckDeviceNotSyncSecondary()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(14, getRiskCheckDeviceNotSyncSecondary());
      }
      if (hasRiskCheckClientOutdated()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(15, getRiskCheckClientOutdated());
      }
      if (hasRiskCheckFileShieldDisabled()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(16, getRiskCheckFileShieldDisabled());
      }
      if (hasRiskCheckMailShieldDisabled()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(17, getRiskCheckMailShieldDisabled());
      }
      if (hasRiskCheckWebShieldDisabled()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(18, getRiskCheckWebShieldDisabled());
      }
      if (hasPolicyId()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(100, getPolicyId());
      }
      // A negative policyRevision is sign-extended to a 10-byte varint, so -1 costs 2 tag bytes
      // plus 10 value bytes.
      if (hasPolicyRevision()) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(101, getPolicyRevision());
      }
      // Unknown fields add their own size, matching what writeTo emits after the declared fields.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    
    /**
     * Fixed serial version for Java serialization of the message object.
     */
    private static final long serialVersionUID = 0L;
    @java.lang.Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      // Delegates to the base class, so Java serialization of this message goes through whatever
      // replacement object the base class returns.
      return super.writeReplace();
    }
    
    /**
     * Each parseFrom variant builds a fresh Builder, merges the input into it and finishes with
     * buildParsed. The initialization check there never fails for this type, so errors come only
     * from malformed input or I/O.
     */
    public static com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    /**
     * The extension registry is passed through to the merge; this message declares no extensions,
     * so it does not change what gets parsed.
     */
    public static com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    /**
     * Reads a length-prefixed message and returns null when mergeDelimitedFrom returns false,
     * meaning the stream had no further message.
     */
    public static com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    /**
     * Same as the one-argument form, with the extension registry passed through to the delimited
     * merge.
     */
    public static com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage parseDelimitedFrom(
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
    /**
     * Parses from an already-open CodedInputStream, which lets callers read several values from
     * one stream.
     */
    public static com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    
    /**
     * Every builder starts empty: no presence bits set and all fields at their defaults.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies only the prototype's present fields, plus its unknown fields, into a new builder.
     */
    public static Builder newBuilder(com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Returns a builder seeded from this message; changing the builder leaves this message
     * untouched.
     */
    public Builder toBuilder() { return newBuilder(this); }
    
    /**
     * Called by the base class when the builder must report changes to a parent builder.
     */
    protected Builder newBuilderForType(
        com.google.protobuf.GeneratedMessage.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Mutable counterpart of the message. Its own bitField0_ uses the same bit layout, and each
     * setter and clear method calls onChanged after updating a value and its bit.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessage.Builder<Builder>
       implements com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessageOrBuilder {
      private int bitField0_;
      
      public static final com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return com.avast.bc.proto.RiskCheckMeta.internal_static_com_avast_bc_proto_RiskCheckMetaMessage_descriptor;
      }
      
      protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.avast.bc.proto.RiskCheckMeta.internal_static_com_avast_bc_proto_RiskCheckMetaMessage_fieldAccessorTable;
      }
      
      // Construct using com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.newBuilder()
      private Builder() {
        // The check it runs has an empty body, so construction does nothing beyond the defaults
        // given in the field declarations.
        maybeForceBuilderInitialization();
      }
      
      private Builder(BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * Its if-block is empty, so the alwaysUseFieldBuilders flag has no effect for this type.
       */
      private void maybeForceBuilderInitialization() {
        if (com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
        }
      }
      private static Builder create() {
        return new Builder();
      }
      
      /**
       * Restores every field to its default and clears its presence bit; unknown fields are
       * cleared by super.clear.
       */
      public Builder clear() {
        super.clear();
        protocolVersion_ = com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.ProtocolVersion.VERSION_1;
        bitField0_ = (bitField0_ & ~0x00000001);
        riskCheckVirusDefsOutOfDatePrimary_ = false;
        bitField0_ = (bitField0_ & ~0x00000002);
        riskCheckVirusDefsOutOfDateSecondary_ = false;
        bitField0_ = (bitField0_ & ~0x00000004);
        riskCheckThreadInVirusChest_ = false;
        bitField0_ = (bitField0_ & ~0x00000008);
        riskCheckDeviceNotSyncPrimary_ = false;
        bitField0_ = (bitField0_ & ~0x00000010);
        riskCheckDeviceNotSyncSecondary_ = false;
        bitField0_ = (bitField0_ & ~0x00000020);
        riskCheckClientOutdated_ = false;
        bitField0_ = (bitField0_ & ~0x00000040);
        riskCheckFileShieldDisabled_ = false;
        bitField0_ = (bitField0_ & ~0x00000080);
        riskCheckMailShieldDisabled_ = false;
        bitField0_ = (bitField0_ & ~0x00000100);
        riskCheckWebShieldDisabled_ = false;
        bitField0_ = (bitField0_ & ~0x00000200);
        policyId_ = com.google.protobuf.ByteString.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000400);
        policyRevision_ = 0;
        bitField0_ = (bitField0_ & ~0x00000800);
        return this;
      }
      
      /**
       * Copies through buildPartial and a merge, so the clone has the same present fields and
       * unknown fields, and later changes to either builder do not reach the other.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }
      
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.getDescriptor();
      }
      
      public com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage getDefaultInstanceForType() {
        return com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.getDefaultInstance();
      }
      
      /**
       * Public finishing step; the uninitialized check never throws here because isInitialized
       * always returns true.
       */
      public com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage build() {
        com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }
      
      /**
       * Used by the parse methods; it turns an initialization failure into
       * InvalidProtocolBufferException so callers see one exception type for bad input.
       */
      private com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return result;
      }
      
      /**
       * Every value is copied whether or not it is present, but only set bits carry over. For
       * example, builder bits 0x802 give the result 0x802: the flag at field 10 and policyRevision
       * present, everything else reading as absent.
       */
      public com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage buildPartial() {
        com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage result = new com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.protocolVersion_ = protocolVersion_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.riskCheckVirusDefsOutOfDatePrimary_ = riskCheckVirusDefsOutOfDatePrimary_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.riskCheckVirusDefsOutOfDateSecondary_ = riskCheckVirusDefsOutOfDateSecondary_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.riskCheckThreadInVirusChest_ = riskCheckThreadInVirusChest_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.riskCheckDeviceNotSyncPrimary_ = riskCheckDeviceNotSyncPrimary_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.riskCheckDeviceNotSyncSecondary_ = riskCheckDeviceNotSyncSecondary_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.riskCheckClientOutdated_ = riskCheckClientOutdated_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.riskCheckFileShieldDisabled_ = riskCheckFileShieldDisabled_;
        if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
          to_bitField0_ |= 0x00000100;
        }
        result.riskCheckMailShieldDisabled_ = riskCheckMailShieldDisabled_;
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000200;
        }
        result.riskCheckWebShieldDisabled_ = riskCheckWebShieldDisabled_;
        if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
          to_bitField0_ |= 0x00000400;
        }
        result.policyId_ = policyId_;
        if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
          to_bitField0_ |= 0x00000800;
        }
        result.policyRevision_ = policyRevision_;
        // Installing the collected bits last is what makes the result's has methods match the
        // builder at this moment.
        result.bitField0_ = to_bitField0_;
        // Notifies the base class that a message was built from this builder.
        onBuilt();
        return result;
      }
      
      /**
       * Same-type messages take the typed merge below; any other Message goes to the base class's
       * descriptor-driven merge.
       */
      public Builder mergeFrom(com.google.protobuf.Message other) {
        if (other instanceof com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage) {
          return mergeFrom((com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }
      
      /**
       * Fields present in other overwrite this builder's values and absent ones leave it
       * unchanged. For example, if this builder has riskCheckClientOutdated true and other lacks
       * it, it stays true. Merging the shared default instance returns at once, since it has
       * nothing set.
       */
      public Builder mergeFrom(com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage other) {
        if (other == com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.getDefaultInstance()) return this;
        if (other.hasProtocolVersion()) {
          setProtocolVersion(other.getProtocolVersion());
        }
        if (other.hasRiskCheckVirusDefsOutOfDatePrimary()) {
          setRiskCheckVirusDefsOutOfDatePrimary(other.getRiskCheckVirusDefsOutOfDatePrimary());
        }
        if (other.hasRiskCheckVirusDefsOutOfDateSecondary()) {
          setRiskCheckVirusDefsOutOfDateSecondary(other.getRiskCheckVirusDefsOutOfDateSecondary());
        }
        if (other.hasRiskCheckThreadInVirusChest()) {
          setRiskCheckThreadInVirusChest(other.getRiskCheckThreadInVirusChest());
        }
        if (other.hasRiskCheckDeviceNotSyncPrimary()) {
          setRiskCheckDeviceNotSyncPrimary(other.getRiskCheckDeviceNotSyncPrimary());
        }
        if (other.hasRiskCheckDeviceNotSyncSecondary()) {
          setRiskCheckDeviceNotSyncSecondary(other.getRiskCheckDeviceNotSyncSecondary());
        }
        if (other.hasRiskCheckClientOutdated()) {
          setRiskCheckClientOutdated(other.getRiskCheckClientOutdated());
        }
        if (other.hasRiskCheckFileShieldDisabled()) {
          setRiskCheckFileShieldDisabled(other.getRiskCheckFileShieldDisabled());
        }
        if (other.hasRiskCheckMailShieldDisabled()) {
          setRiskCheckMailShieldDisabled(other.getRiskCheckMailShieldDisabled());
        }
        if (other.hasRiskCheckWebShieldDisabled()) {
          setRiskCheckWebShieldDisabled(other.getRiskCheckWebShieldDisabled());
        }
        if (other.hasPolicyId()) {
          setPolicyId(other.getPolicyId());
        }
        if (other.hasPolicyRevision()) {
          setPolicyRevision(other.getPolicyRevision());
        }
        // Unknown fields from other are merged in as well, not replaced, so both sets survive.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }
      
      /**
       * No required fields, so a builder is always ready to build.
       */
      public final boolean isInitialized() {
        return true;
      }
      
      /**
       * Reads tags until the input ends or an end-group tag appears. Each tag is fieldNumber << 3
       * | wireType, and a repeated field number simply overwrites the earlier value, so the last
       * occurrence wins.
       */
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Unknown fields are collected in a copy and installed only when the loop exits normally,
        // so an IOException thrown midway leaves the builder's previous unknown fields in place.
        com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.google.protobuf.UnknownFieldSet.newBuilder(
            this.getUnknownFields());
        while (true) {
          int tag = input.readTag();
          switch (tag) {
            // Tag 0 means the input is exhausted.
            case 0:
              this.setUnknownFields(unknownFields.build());
              onChanged();
              return this;
            // Any tag not listed, including a known field number with an unexpected wire type such
            // as 81, is kept in the unknown-field set.
            default: {
              // parseUnknownField returns false on an end-group tag, which ends this message when
              // it is read as a group.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                this.setUnknownFields(unknownFields.build());
                onChanged();
                return this;
              }
              break;
            }
            // Tag 8 is field 1 with varint wire type: 1 << 3 | 0.
            case 8: {
              int rawValue = input.readEnum();
              com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.ProtocolVersion value = com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.ProtocolVersion.valueOf(rawValue);
              // An unrecognised enum number is kept as varint field 1 in the unknown fields; the
              // presence bit stays clear, so hasProtocolVersion is false while writeTo still
              // re-emits the raw number.
              if (value == null) {
                unknownFields.mergeVarintField(1, rawValue);
              } else {
                bitField0_ |= 0x00000001;
                protocolVersion_ = value;
              }
              break;
            }
            // Tag 80 is field 10 as a varint: 10 << 3 | 0; the flags that follow step by 8 per
            // field number.
            case 80: {
              bitField0_ |= 0x00000002;
              riskCheckVirusDefsOutOfDatePrimary_ = input.readBool();
              break;
            }
            case 88: {
              bitField0_ |= 0x00000004;
              riskCheckVirusDefsOutOfDateSecondary_ = input.readBool();
              break;
            }
            case 96: {
              bitField0_ |= 0x00000008;
              riskCheckThreadInVirusChest_ = input.readBool();
              break;
            }
            case 104: {
              bitField0_ |= 0x00000010;
              riskCheckDeviceNotSyncPrimary_ = input.readBool();
              break;
            }
            case 112: {
              bitField0_ |= 0x00000020;
              riskCheckDeviceNotSyncSecondary_ = input.readBool();
              break;
            }
            case 120: {
              bitField0_ |= 0x00000040;
              riskCheckClientOutdated_ = input.readBool();
              break;
            }
            // Tag 128 (16 << 3) is the first flag tag that takes two bytes on the wire.
            case 128: {
              bitField0_ |= 0x00000080;
              riskCheckFileShieldDisabled_ = input.readBool();
              break;
            }
            case 136: {
              bitField0_ |= 0x00000100;
              riskCheckMailShieldDisabled_ = input.readBool();
              break;
            }
            case 144: {
              bitField0_ |= 0x00000200;
              riskCheckWebShieldDisabled_ = input.readBool();
              break;
            }
            // Tag 802 is field 100, length-delimited: 100 << 3 | 2.
            case 802: {
              bitField0_ |= 0x00000400;
              policyId_ = input.readBytes();
              break;
            }
            // Tag 808 is field 101 as a varint: 101 << 3 | 0; readInt32 accepts the 10-byte form
            // that negative values use.
            case 808: {
              bitField0_ |= 0x00000800;
              policyRevision_ = input.readInt32();
              break;
            }
          }
        }
      }
      
      
      // optional .com.avast.bc.proto.RiskCheckMetaMessage.ProtocolVersion protocolVersion = 1;
      private com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.ProtocolVersion protocolVersion_ = com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.ProtocolVersion.VERSION_1;
      public boolean hasProtocolVersion() { return ((bitField0_ & 0x00000001) == 0x00000001); }
      public com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.ProtocolVersion getProtocolVersion() { return protocolVersion_; }
      /**
       * Rejects null with a NullPointerException, so a present protocolVersion always holds a real
       * constant.
       */
      public Builder setProtocolVersion(com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.ProtocolVersion value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        protocolVersion_ = value;
        onChanged();
        return this;
      }
      /**
       * Clearing restores VERSION_1 and drops the presence bit, so the value is no longer written.
       */
      public Builder clearProtocolVersion() {
        bitField0_ = (bitField0_ & ~0x00000001);
        protocolVersion_ = com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.ProtocolVersion.VERSION_1;
        onChanged();
        return this;
      }
      
      // optional bool riskCheckVirusDefsOutOfDatePrimary = 10;
      private boolean riskCheckVirusDefsOutOfDatePrimary_ ;
      public boolean hasRiskCheckVirusDefsOutOfDatePrimary() { return ((bitField0_ & 0x00000002) == 0x00000002); }
      public boolean getRiskCheckVirusDefsOutOfDatePrimary() { return riskCheckVirusDefsOutOfDatePrimary_; }
      /**
       * Setting false still sets the presence bit, so the field is then written as false instead
       * of being left out.
       */
      public Builder setRiskCheckVirusDefsOutOfDatePrimary(boolean value) {
        bitField0_ |= 0x00000002;
        riskCheckVirusDefsOutOfDatePrimary_ = value;
        onChanged();
        return this;
      }
      /**
       * Clearing drops the bit and resets to false, so writeTo leaves the field out again.
       */
      public Builder clearRiskCheckVirusDefsOutOfDatePrimary() {
        bitField0_ = (bitField0_ & ~0x00000002);
        riskCheckVirusDefsOutOfDatePrimary_ = false;
        onChanged();
        return this;
      }
      
      // optional bool riskCheckVirusDefsOutOfDateSecondary = 11;
      private boolean riskCheckVirusDefsOutOfDateSecondary_ ;
      public boolean hasRiskCheckVirusDefsOutOfDateSecondary() { return ((bitField0_ & 0x00000004) == 0x00000004); }
      public boolean getRiskCheckVirusDefsOutOfDateSecondary() { return riskCheckVirusDefsOutOfDateSecondary_; }
      public Builder setRiskCheckVirusDefsOutOfDateSecondary(boolean value) {
        bitField0_ |= 0x00000004;
        riskCheckVirusDefsOutOfDateSecondary_ = value;
        onChanged();
        return this;
      }
      public Builder clearRiskCheckVirusDefsOutOfDateSecondary() {
        bitField0_ = (bitField0_ & ~0x00000004);
        riskCheckVirusDefsOutOfDateSecondary_ = false;
        onChanged();
        return this;
      }
      
      // optional bool riskCheckThreadInVirusChest = 12;
      private boolean riskCheckThreadInVirusChest_ ;
      public boolean hasRiskCheckThreadInVirusChest() { return ((bitField0_ & 0x00000008) == 0x00000008); }
      public boolean getRiskCheckThreadInVirusChest() { return riskCheckThreadInVirusChest_; }
      public Builder setRiskCheckThreadInVirusChest(boolean value) {
        bitField0_ |= 0x00000008;
        riskCheckThreadInVirusChest_ = value;
        onChanged();
        return this;
      }
      public Builder clearRiskCheckThreadInVirusChest() {
        bitField0_ = (bitField0_ & ~0x00000008);
        riskCheckThreadInVirusChest_ = false;
        onChanged();
        return this;
      }
      
      // optional bool riskCheckDeviceNotSyncPrimary = 13;
      private boolean riskCheckDeviceNotSyncPrimary_ ;
      public boolean hasRiskCheckDeviceNotSyncPrimary() { return ((bitField0_ & 0x00000010) == 0x00000010); }
      public boolean getRiskCheckDeviceNotSyncPrimary() { return riskCheckDeviceNotSyncPrimary_; }
      public Builder setRiskCheckDeviceNotSyncPrimary(boolean value) {
        bitField0_ |= 0x00000010;
        riskCheckDeviceNotSyncPrimary_ = value;
        onChanged();
        return this;
      }
      public Builder clearRiskCheckDeviceNotSyncPrimary() {
        bitField0_ = (bitField0_ & ~0x00000010);
        riskCheckDeviceNotSyncPrimary_ = false;
        onChanged();
        return this;
      }
      
      // optional bool riskCheckDeviceNotSyncSecondary = 14;
      private boolean riskCheckDeviceNotSyncSecondary_ ;
      public boolean hasRiskCheckDeviceNotSyncSecondary() { return ((bitField0_ & 0x00000020) == 0x00000020); }
      public boolean getRiskCheckDeviceNotSyncSecondary() { return riskCheckDeviceNotSyncSecondary_; }
      public Builder setRiskCheckDeviceNotSyncSecondary(boolean value) {
        bitField0_ |= 0x00000020;
        riskCheckDeviceNotSyncSecondary_ = value;
        onChanged();
        return this;
      }
      public Builder clearRiskCheckDeviceNotSyncSecondary() {
        bitField0_ = (bitField0_ & ~0x00000020);
        riskCheckDeviceNotSyncSecondary_ = false;
        onChanged();
        return this;
      }
      
      // optional bool riskCheckClientOutdated = 15;
      private boolean riskCheckClientOutdated_ ;
      public boolean hasRiskCheckClientOutdated() { return ((bitField0_ & 0x00000040) == 0x00000040); }
      public boolean getRiskCheckClientOutdated() { return riskCheckClientOutdated_; }
      public Builder setRiskCheckClientOutdated(boolean value) {
        bitField0_ |= 0x00000040;
        riskCheckClientOutdated_ = value;
        onChanged();
        return this;
      }
      public Builder clearRiskCheckClientOutdated() {
        bitField0_ = (bitField0_ & ~0x00000040);
        riskCheckClientOutdated_ = false;
        onChanged();
        return this;
      }
      
      // optional bool riskCheckFileShieldDisabled = 16;
      private boolean riskCheckFileShieldDisabled_ ;
      public boolean hasRiskCheckFileShieldDisabled() { return ((bitField0_ & 0x00000080) == 0x00000080); }
      public boolean getRiskCheckFileShieldDisabled() { return riskCheckFileShieldDisabled_; }
      public Builder setRiskCheckFileShieldDisabled(boolean value) {
        bitField0_ |= 0x00000080;
        riskCheckFileShieldDisabled_ = value;
        onChanged();
        return this;
      }
      public Builder clearRiskCheckFileShieldDisabled() {
        bitField0_ = (bitField0_ & ~0x00000080);
        riskCheckFileShieldDisabled_ = false;
        onChanged();
        return this;
      }
      
      // optional bool riskCheckMailShieldDisabled = 17;
      private boolean riskCheckMailShieldDisabled_ ;
      public boolean hasRiskCheckMailShieldDisabled() { return ((bitField0_ & 0x00000100) == 0x00000100); }
      public boolean getRiskCheckMailShieldDisabled() { return riskCheckMailShieldDisabled_; }
      public Builder setRiskCheckMailShieldDisabled(boolean value) {
        bitField0_ |= 0x00000100;
        riskCheckMailShieldDisabled_ = value;
        onChanged();
        return this;
      }
      public Builder clearRiskCheckMailShieldDisabled() {
        bitField0_ = (bitField0_ & ~0x00000100);
        riskCheckMailShieldDisabled_ = false;
        onChanged();
        return this;
      }
      
      // optional bool riskCheckWebShieldDisabled = 18;
      private boolean riskCheckWebShieldDisabled_ ;
      public boolean hasRiskCheckWebShieldDisabled() { return ((bitField0_ & 0x00000200) == 0x00000200); }
      public boolean getRiskCheckWebShieldDisabled() { return riskCheckWebShieldDisabled_; }
      public Builder setRiskCheckWebShieldDisabled(boolean value) {
        bitField0_ |= 0x00000200;
        riskCheckWebShieldDisabled_ = value;
        onChanged();
        return this;
      }
      public Builder clearRiskCheckWebShieldDisabled() {
        bitField0_ = (bitField0_ & ~0x00000200);
        riskCheckWebShieldDisabled_ = false;
        onChanged();
        return this;
      }
      
      // optional bytes policyId = 100;
      private com.google.protobuf.ByteString policyId_ = com.google.protobuf.ByteString.EMPTY;
      public boolean hasPolicyId() { return ((bitField0_ & 0x00000400) == 0x00000400); }
      public com.google.protobuf.ByteString getPolicyId() { return policyId_; }
      /**
       * Rejects null; an empty ByteString is accepted and counts as present.
       */
      public Builder setPolicyId(com.google.protobuf.ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000400;
        policyId_ = value;
        onChanged();
        return this;
      }
      public Builder clearPolicyId() {
        bitField0_ = (bitField0_ & ~0x00000400);
        // Resets to the default instance's policyId, which initFields set to the empty ByteString.
        policyId_ = getDefaultInstance().getPolicyId();
        onChanged();
        return this;
      }
      
      // optional int32 policyRevision = 101;
      private int policyRevision_ ;
      public boolean hasPolicyRevision() { return ((bitField0_ & 0x00000800) == 0x00000800); }
      public int getPolicyRevision() { return policyRevision_; }
      /**
       * Any int is accepted, negatives included, at the size cost noted in getSerializedSize.
       */
      public Builder setPolicyRevision(int value) {
        bitField0_ |= 0x00000800;
        policyRevision_ = value;
        onChanged();
        return this;
      }
      /**
       * Clearing resets to 0 and drops the bit, so the value is no longer serialized.
       */
      public Builder clearPolicyRevision() {
        bitField0_ = (bitField0_ & ~0x00000800);
        policyRevision_ = 0;
        onChanged();
        return this;
      }
    }
    
    static {
      // Builds the shared default instance when the message class loads; initFields gives it the
      // defaults and leaves every presence bit clear.
      defaultInstance = new RiskCheckMetaMessage(true);
      defaultInstance.initFields();
    }
  }
  
  /**
   * Filled by the assigner below; the message and its Builder read it through getDescriptor.
   */
  private static com.google.protobuf.Descriptors.Descriptor
    internal_static_com_avast_bc_proto_RiskCheckMetaMessage_descriptor;
  /**
   * Maps descriptor fields to accessor methods for reflective get, set and has calls; also filled
   * by the assigner.
   */
  private static
    com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internal_static_com_avast_bc_proto_RiskCheckMetaMessage_fieldAccessorTable;
  
  /**
   * File-level descriptor; it is set inside the static block below, so it is ready once this class
   * has initialized.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized form of this file's descriptor as escaped string pieces; the library parses it,
    // so it has to stay consistent with the field numbers, types and accessor names used above.
    java.lang.String[] descriptorData = {
      "\n\023RiskCheckMeta.proto\022\022com.avast.bc.proto" +
      "\"\223\004\n\024RiskCheckMetaMessage\022Q\n\017protocolVe" +
      "rsion\030\001 \001(\01628.com.avast.bc.proto.RiskCh" +
      "eckMetaMessage.ProtocolVersion\022*\n\"riskCh" +
      "eckVirusDefsOutOfDatePrimary\030\n \001(\010\022,\n$ri" +
      "skCheckVirusDefsOutOfDateSecondary\030\013 \001(\010" +
      "\022#\n\033riskCheckThreadInVirusChest\030\014 \001(\010\022%\n" +
      "\035riskCheckDeviceNotSyncPrimary\030\r \001(\010\022\'\n\037" +
      "riskCheckDeviceNotSyncSecondary\030\016 \001(\010\022\037\n" +
      "\027riskCheckClientOutdated\030\017 \001(\010\022#\n\033riskCh" +
      "eckFileShieldDisabled\030\020 \001(\010\022#\n\033riskCheck" +
      "MailShieldDisabled\030\021 \001(\010\022\"\n\032riskCheckWeb" +
      "ShieldDisabled\030\022 \001(\010\022\020\n\010policyId\030d \001(\014\022\026" +
      "\n\016policyRevision\030e \001(\005\" \n\017ProtocolVersio" +
      "n\022\r\n\tVERSION_1\020\000B#\n\022com.avast.bc.protoB\rRi" +
      "skCheckMeta"
    };
    // Callback the library runs once it has built the FileDescriptor; it stores the file
    // descriptor, then takes the first message type and builds its accessor table.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public com.google.protobuf.ExtensionRegistry assignDescriptors(
            com.google.protobuf.Descriptors.FileDescriptor root) {
          descriptor = root;
          internal_static_com_avast_bc_proto_RiskCheckMetaMessage_descriptor =
            getDescriptor().getMessageTypes().get(0);
          // The accessor-table names must follow the descriptor's field order. Reflection joins
          // them with get, set and has prefixes, so "PolicyId" resolves to getPolicyId,
          // setPolicyId and hasPolicyId.
          internal_static_com_avast_bc_proto_RiskCheckMetaMessage_fieldAccessorTable = new
            com.google.protobuf.GeneratedMessage.FieldAccessorTable(
              internal_static_com_avast_bc_proto_RiskCheckMetaMessage_descriptor,
              new java.lang.String[] { "ProtocolVersion", "RiskCheckVirusDefsOutOfDatePrimary", "RiskCheckVirusDefsOutOfDateSecondary", "RiskCheckThreadInVirusChest", "RiskCheckDeviceNotSyncPrimary", "RiskCheckDeviceNotSyncSecondary", "RiskCheckClientOutdated", "RiskCheckFileShieldDisabled", "RiskCheckMailShieldDisabled", "RiskCheckWebShieldDisabled", "PolicyId", "PolicyRevision", },
              com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.class,
              com.avast.bc.proto.RiskCheckMeta.RiskCheckMetaMessage.Builder.class);
          // Returns null, so no extension registry is supplied for this descriptor.
          return null;
        }
      };
    // Builds the descriptor from the string data with an empty dependency array, then calls the
    // assigner to fill the static fields.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
        }, assigner);
  }
}
