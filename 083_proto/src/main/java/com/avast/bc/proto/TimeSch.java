/*
 * Defines a Protocol Buffers lite message with one required enum field and seven optional fields
 * (six int32 and one bool), together with its mutable Builder and the enum it uses. Callers fill a
 * Builder through setters or by parsing bytes, and buildPartial copies every value and presence
 * bit into a new TimeSchedule. build and buildParsed then reject any result whose type bit is
 * unset. Presence is tracked per field by one bit of bitField0_, from 0x01 for field 1 up to 0x80
 * for field 8, and serialization emits only the fields whose bit is set. A built message caches
 * its initialization check and its serialized size after first use, which relies on its fields not
 * changing once buildPartial returns it.
 */
package com.avast.bc.proto;

/**
 * The private constructor means this class is never instantiated; it only groups the message, the
 * shared reader interface and the enum.
 */
public final class TimeSch {
  private TimeSch() {}
  /**
   * The body is empty, so calling this leaves the given registry unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
  }
  /**
   * Instances come only from buildPartial and from the static default instance; no public method
   * here changes a built message's fields.
   */
  public static final class TimeSchedule extends
      com.google.protobuf.GeneratedMessageLite
      implements TimeScheduleOrBuilder {
    // Use TimeSchedule.newBuilder() to construct.
    private TimeSchedule(final Builder builder) {
      super(builder);
    }

    /**
     * This shared empty message keeps bitField0_ at 0, so each has method returns false on it, and
     * its isInitialized returns false because type is absent.
     */
    private static final TimeSchedule defaultInstance;
    static {
      defaultInstance = new TimeSchedule(true);
      defaultInstance.initFields();
    }

    /**
     * The constructor sets nothing, so the static block must call initFields next; without that
     * call getType on the default instance would return null.
     */
    private TimeSchedule(final boolean noInit) { }

    public static TimeSchedule getDefaultInstance() {
      return defaultInstance;
    }

    public TimeSchedule getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Bit 0x01 is type, 0x02 minute, 0x04 hour, 0x08 doW, 0x10 day, 0x20 month, 0x40 year and 0x80
     * local; it is assigned only in buildPartial, from the builder's own bits.
     */
    private int bitField0_;
    // required TimeScheduleType type = 1;
    public static final int TYPE_FIELD_NUMBER = 1;
    private TimeSchedule.TimeScheduleType type_;
    /**
     * A set bit means type was set or parsed explicitly, even when its value equals the default
     * once.
     */
    public boolean hasType() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * Returns a value even when hasType is false, so callers must check hasType to tell an
     * explicit once from an absent type.
     */
    public TimeSchedule.TimeScheduleType getType() {
      return type_;
    }

    // optional int32 minute = 2;
    public static final int MINUTE_FIELD_NUMBER = 2;
    private int minute_;
    public boolean hasMinute() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public int getMinute() {
      return minute_;
    }

    // optional int32 hour = 3;
    public static final int HOUR_FIELD_NUMBER = 3;
    private int hour_;
    public boolean hasHour() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public int getHour() {
      return hour_;
    }

    // optional int32 doW = 4;
    public static final int DOW_FIELD_NUMBER = 4;
    private int doW_;
    public boolean hasDoW() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public int getDoW() {
      return doW_;
    }

    // optional int32 day = 5;
    public static final int DAY_FIELD_NUMBER = 5;
    private int day_;
    public boolean hasDay() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    public int getDay() {
      return day_;
    }

    // optional int32 month = 6;
    public static final int MONTH_FIELD_NUMBER = 6;
    private int month_;
    public boolean hasMonth() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    public int getMonth() {
      return month_;
    }

    // optional int32 year = 7;
    public static final int YEAR_FIELD_NUMBER = 7;
    private int year_;
    public boolean hasYear() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    public int getYear() {
      return year_;
    }

    // optional bool local = 8;
    public static final int LOCAL_FIELD_NUMBER = 8;
    private boolean local_;
    public boolean hasLocal() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    public boolean getLocal() {
      return local_;
    }

    /**
     * These defaults match the Builder's starting values and what clear restores, so an unset
     * field reads the same on a builder and on the default instance.
     */
    private void initFields() {
      type_ = TimeScheduleType.once;
      minute_ = 0;
      hour_ = 0;
      doW_ = 0;
      day_ = 0;
      month_ = 0;
      year_ = 0;
      local_ = false;
    }
    /**
     * A value of -1 means not yet computed, 0 means false and 1 means true.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      final byte isInitialized = memoizedIsInitialized;
      if (isInitialized != -1) return isInitialized == 1;

      // Only type is required, so the optional fields never affect this result.
      if (!hasType()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Fields are written in ascending field number, each only when its presence bit is set; an
     * unset field adds no bytes even if its value is not the default.
     */
    public void writeTo(final com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // The return value is discarded; the call only fills memoizedSerializedSize before any bytes
      // are written.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // The enum is written by its wire number, so dayWeek is written as 3.
        output.writeEnum(1, type_.getNumber());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, minute_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeInt32(3, hour_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeInt32(4, doW_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeInt32(5, day_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeInt32(6, month_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeInt32(7, year_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeBool(8, local_);
      }
    }

    /**
     * -1 marks the size as not yet computed; 0 cannot serve as that marker because a message with
     * no bits set really has size 0.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Example: type dayWeek and hour 14 give tag 8 and value 3, then tag 24 and value 14, which
      // is two bytes each for 4 in total; a negative int32 such as -1 costs 10 bytes plus its tag.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(1, type_.getNumber());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(2, minute_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(3, hour_);
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(4, doW_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(5, day_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(6, month_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(7, year_);
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(8, local_);
      }
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    /**
     * Java serialization of the message is left to GeneratedMessageLite.
     */
    @java.lang.Override
    protected java.lang.Object writeReplace()
        throws java.io.ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Each parseFrom overload merges its input into a fresh builder and finishes with buildParsed,
     * so a missing type surfaces as InvalidProtocolBufferException.
     */
    public static TimeSchedule parseFrom(
        final com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static TimeSchedule parseFrom(
        final com.google.protobuf.ByteString data,
        final com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static TimeSchedule parseFrom(final byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data).buildParsed();
    }
    public static TimeSchedule parseFrom(
        final byte[] data,
        final com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return newBuilder().mergeFrom(data, extensionRegistry)
               .buildParsed();
    }
    public static TimeSchedule parseFrom(final java.io.InputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static TimeSchedule parseFrom(
        final java.io.InputStream input,
        final com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }
    /**
     * Returns null instead of throwing when mergeDelimitedFrom returns false, which the library
     * does when the stream is already at its end.
     */
    public static TimeSchedule parseDelimitedFrom(final java.io.InputStream input)
        throws java.io.IOException {
      final Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static TimeSchedule parseDelimitedFrom(
        final java.io.InputStream input,
        final com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      final Builder builder = newBuilder();
      if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
        return builder.buildParsed();
      } else {
        return null;
      }
    }
    public static TimeSchedule parseFrom(
        final com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input).buildParsed();
    }
    public static TimeSchedule parseFrom(
        final com.google.protobuf.CodedInputStream input,
        final com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return newBuilder().mergeFrom(input, extensionRegistry)
               .buildParsed();
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies only the fields whose presence bit is set in the prototype; the rest keep the
     * builder's defaults.
     */
    public static Builder newBuilder(final TimeSchedule prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * The builder has its own bitField0_ and field copies: setters turn a bit on, clear methods
     * turn it off and restore the default, and buildPartial takes a snapshot of both. Changing a
     * builder after building therefore does not affect messages built earlier.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          TimeSchedule, Builder>
        implements TimeScheduleOrBuilder {
      // Construct using TimeSchedule.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      /**
       * The body is empty, so the constructor does no extra setup.
       */
      private void maybeForceBuilderInitialization() {
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * After clear, each bit is off and each value is back to its initFields default, so build
       * throws until setType is called again.
       */
      public Builder clear() {
        super.clear();
        type_ = TimeScheduleType.once;
        bitField0_ = (bitField0_ & ~0x00000001);
        minute_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        hour_ = 0;
        bitField0_ = (bitField0_ & ~0x00000004);
        doW_ = 0;
        bitField0_ = (bitField0_ & ~0x00000008);
        day_ = 0;
        bitField0_ = (bitField0_ & ~0x00000010);
        month_ = 0;
        bitField0_ = (bitField0_ & ~0x00000020);
        year_ = 0;
        bitField0_ = (bitField0_ & ~0x00000040);
        local_ = false;
        bitField0_ = (bitField0_ & ~0x00000080);
        return this;
      }

      /**
       * buildPartial followed by mergeFrom carries over only the fields whose bit is set; unset
       * fields already hold defaults in the new builder, so the copy matches.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public TimeSchedule getDefaultInstanceForType() {
        return com.avast.bc.proto.TimeSch.TimeSchedule.getDefaultInstance();
      }

      /**
       * This throws an unchecked exception for a missing type, while buildParsed turns the same
       * failure into the checked parsing exception.
       */
      public TimeSchedule build() {
        final TimeSchedule result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      private TimeSchedule buildParsed()
          throws com.google.protobuf.InvalidProtocolBufferException {
        final TimeSchedule result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(
            result).asInvalidProtocolBufferException();
        }
        return result;
      }

      /**
       * Values are copied whether or not their bit is set, and the bits are rebuilt one at a time,
       * so a cleared field arrives as its default with its bit off.
       */
      public TimeSchedule buildPartial() {
        final TimeSchedule result = new TimeSchedule(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.type_ = type_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.minute_ = minute_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.hour_ = hour_;
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
          to_bitField0_ |= 0x00000008;
        }
        result.doW_ = doW_;
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000010;
        }
        result.day_ = day_;
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000020;
        }
        result.month_ = month_;
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
          to_bitField0_ |= 0x00000040;
        }
        result.year_ = year_;
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000080;
        }
        result.local_ = local_;
        result.bitField0_ = to_bitField0_;
        return result;
      }

      /**
       * The identity test skips the default instance, which has no bits set and would change
       * nothing. Only the present fields overwrite: merging {hour=5} into {type=once, hour=2,
       * minute=30} gives type once, hour 5, minute 30.
       */
      public Builder mergeFrom(final TimeSchedule other) {
        if (other == com.avast.bc.proto.TimeSch.TimeSchedule.getDefaultInstance()) return this;
        if (other.hasType()) {
          setType(other.getType());
        }
        if (other.hasMinute()) {
          setMinute(other.getMinute());
        }
        if (other.hasHour()) {
          setHour(other.getHour());
        }
        if (other.hasDoW()) {
          setDoW(other.getDoW());
        }
        if (other.hasDay()) {
          setDay(other.getDay());
        }
        if (other.hasMonth()) {
          setMonth(other.getMonth());
        }
        if (other.hasYear()) {
          setYear(other.getYear());
        }
        if (other.hasLocal()) {
          setLocal(other.getLocal());
        }
        return this;
      }

      /**
       * Unlike the message, the builder does not cache this result, because its fields can still
       * change.
       */
      public final boolean isInitialized() {
        if (!hasType()) {
          
          return false;
        }
        return true;
      }

      /**
       * Reads one field at a time until the end of input or an end-group tag. Repeated occurrences
       * of a field overwrite earlier ones, so the last value read wins.
       */
      public Builder mergeFrom(
          final com.google.protobuf.CodedInputStream input,
          final com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        while (true) {
          // A tag is (field number << 3) | wire type. Every field here is a varint of wire type 0,
          // so field 1 has tag 8, field 2 has tag 16, and so on up to field 8 with tag 64.
          final int tag = input.readTag();
          switch (tag) {
            // Tag 0 means the input is exhausted, so the builder is returned with whatever it has
            // read.
            case 0:
              
              return this;
            default: {
              // Unknown fields, and known numbers that arrive with another wire type (and so with
              // a different tag), are handed to the library; it returns false on an end-group tag,
              // which stops parsing.
              if (!parseUnknownField(input, extensionRegistry, tag)) {
                
                return this;
              }
              break;
            }
            case 8: {
              final int rawValue = input.readEnum();
              // valueOf returns null for numbers outside 0 to 5, such as 9.
              final TimeSchedule.TimeScheduleType value = TimeSchedule.TimeScheduleType.valueOf(rawValue);
              // An unknown number is dropped and the type bit stays as it was, so input whose only
              // type value is unknown fails buildParsed.
              if (value != null) {
                bitField0_ |= 0x00000001;
                type_ = value;
              }
              break;
            }
            case 16: {
              bitField0_ |= 0x00000002;
              minute_ = input.readInt32();
              break;
            }
            case 24: {
              bitField0_ |= 0x00000004;
              hour_ = input.readInt32();
              break;
            }
            case 32: {
              bitField0_ |= 0x00000008;
              doW_ = input.readInt32();
              break;
            }
            case 40: {
              bitField0_ |= 0x00000010;
              day_ = input.readInt32();
              break;
            }
            case 48: {
              bitField0_ |= 0x00000020;
              month_ = input.readInt32();
              break;
            }
            case 56: {
              bitField0_ |= 0x00000040;
              year_ = input.readInt32();
              break;
            }
            case 64: {
              bitField0_ |= 0x00000080;
              // Any non-zero varint reads as true.
              local_ = input.readBool();
              break;
            }
          }
        }
      }
      /**
       * Uses the same bit layout as the message's bitField0_, which buildPartial copies bit by
       * bit.
       */
      private int bitField0_;

      // required TimeScheduleType type = 1;
      private TimeSchedule.TimeScheduleType type_ = TimeScheduleType.once;
      public boolean hasType() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      public TimeSchedule.TimeScheduleType getType() {
        return type_;
      }
      /**
       * Null is rejected; clearType is the way to unset type.
       */
      public Builder setType(final TimeSchedule.TimeScheduleType value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        type_ = value;
        return this;
      }
      /**
       * hasType becomes false afterwards, so build throws until type is set again.
       */
      public Builder clearType() {
        bitField0_ = (bitField0_ & ~0x00000001);
        type_ = TimeScheduleType.once;
        return this;
      }

      // optional int32 minute = 2;
      private int minute_ ;
      public boolean hasMinute() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      public int getMinute() {
        return minute_;
      }
      /**
       * Any int is accepted, including negative values; no setter checks ranges, so an hour of 25
       * is stored as given.
       */
      public Builder setMinute(final int value) {
        bitField0_ |= 0x00000002;
        minute_ = value;
        return this;
      }
      /**
       * Setting and then clearing leaves the field as if it was never set, with its bit off and
       * value 0; the other clear methods follow the same pattern.
       */
      public Builder clearMinute() {
        bitField0_ = (bitField0_ & ~0x00000002);
        minute_ = 0;
        return this;
      }

      // optional int32 hour = 3;
      private int hour_ ;
      public boolean hasHour() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      public int getHour() {
        return hour_;
      }
      public Builder setHour(final int value) {
        bitField0_ |= 0x00000004;
        hour_ = value;
        return this;
      }
      public Builder clearHour() {
        bitField0_ = (bitField0_ & ~0x00000004);
        hour_ = 0;
        return this;
      }

      // optional int32 doW = 4;
      private int doW_ ;
      public boolean hasDoW() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
      }
      public int getDoW() {
        return doW_;
      }
      public Builder setDoW(final int value) {
        bitField0_ |= 0x00000008;
        doW_ = value;
        return this;
      }
      public Builder clearDoW() {
        bitField0_ = (bitField0_ & ~0x00000008);
        doW_ = 0;
        return this;
      }

      // optional int32 day = 5;
      private int day_ ;
      public boolean hasDay() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      public int getDay() {
        return day_;
      }
      public Builder setDay(final int value) {
        bitField0_ |= 0x00000010;
        day_ = value;
        return this;
      }
      public Builder clearDay() {
        bitField0_ = (bitField0_ & ~0x00000010);
        day_ = 0;
        return this;
      }

      // optional int32 month = 6;
      private int month_ ;
      public boolean hasMonth() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      public int getMonth() {
        return month_;
      }
      public Builder setMonth(final int value) {
        bitField0_ |= 0x00000020;
        month_ = value;
        return this;
      }
      public Builder clearMonth() {
        bitField0_ = (bitField0_ & ~0x00000020);
        month_ = 0;
        return this;
      }

      // optional int32 year = 7;
      private int year_ ;
      public boolean hasYear() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
      }
      public int getYear() {
        return year_;
      }
      public Builder setYear(final int value) {
        bitField0_ |= 0x00000040;
        year_ = value;
        return this;
      }
      public Builder clearYear() {
        bitField0_ = (bitField0_ & ~0x00000040);
        year_ = 0;
        return this;
      }

      // optional bool local = 8;
      private boolean local_ ;
      public boolean hasLocal() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      public boolean getLocal() {
        return local_;
      }
      /**
       * Setting false still marks local as present, so writeTo emits field 8 with value 0 in two
       * bytes, whereas an unset local writes nothing.
       */
      public Builder setLocal(final boolean value) {
        bitField0_ |= 0x00000080;
        local_ = value;
        return this;
      }
      public Builder clearLocal() {
        bitField0_ = (bitField0_ & ~0x00000080);
        local_ = false;
        return this;
      }

    }

    /**
     * Each constant takes an index and a wire number, which are equal here; only the wire number
     * is stored and serialized.
     */
    public enum TimeScheduleType
        implements com.google.protobuf.Internal.EnumLite {
      once(0, 0),
      minuteHour(1, 1),
      timeDay(2, 2),
      dayWeek(3, 3),
      dayMonth(4, 4),
      every(5, 5),
      ;

      public static final int once_VALUE = 0;
      public static final int minuteHour_VALUE = 1;
      public static final int timeDay_VALUE = 2;
      public static final int dayWeek_VALUE = 3;
      public static final int dayMonth_VALUE = 4;
      public static final int every_VALUE = 5;


      public final int getNumber() { return value; }

      /**
       * Returns null for any number without a constant, and the parser relies on that null to drop
       * unknown values.
       */
      public static TimeScheduleType valueOf(final int value) {
        switch (value) {
          case 0: return once;
          case 1: return minuteHour;
          case 2: return timeDay;
          case 3: return dayWeek;
          case 4: return dayMonth;
          case 5: return every;
          default: return null;
        }
      }

      public static com.google.protobuf.Internal.EnumLiteMap<TimeScheduleType>
          internalGetValueMap() {
        return internalValueMap;
      }
      /**
       * Delegates to valueOf, so lookups through the library give the same results, including
       * null.
       */
      private static com.google.protobuf.Internal.EnumLiteMap<TimeScheduleType>
          internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<TimeScheduleType>() {
              public TimeScheduleType findValueByNumber(final int number) {
                return TimeScheduleType.valueOf(number);
              }
            };

      /**
       * The index argument is ignored; only value is kept.
       */
      TimeScheduleType(final int index, final int value) {
        this.value = value;
      }

      private final int value;
    }

  }

  /**
   * TimeSchedule and its Builder both implement this interface, so code can read either one
   * through the same has and get pairs.
   */
  public interface TimeScheduleOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    // required TimeScheduleType type = 1;
    boolean hasType();
    TimeSch.TimeSchedule.TimeScheduleType getType();

    // optional int32 minute = 2;
    boolean hasMinute();
    int getMinute();

    // optional int32 hour = 3;
    boolean hasHour();
    int getHour();

    // optional int32 doW = 4;
    boolean hasDoW();
    int getDoW();

    // optional int32 day = 5;
    boolean hasDay();
    int getDay();

    // optional int32 month = 6;
    boolean hasMonth();
    int getMonth();

    // optional int32 year = 7;
    boolean hasYear();
    int getYear();

    // optional bool local = 8;
    boolean hasLocal();
    boolean getLocal();
  }
}
