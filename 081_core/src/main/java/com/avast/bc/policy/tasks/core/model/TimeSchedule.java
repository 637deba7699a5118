/*
 * Mutable value object describing when a task runs, with value equality over all eight fields.
 * Callers set fields directly, use Builder, or call from() to turn a LocalDateTime into a one-time
 * schedule. Nothing here checks that the set fields fit the type or lie in range.
 */
package com.avast.bc.policy.tasks.core.model;

import com.avast.bc.common.model.web.TimeScheduleType;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.time.LocalDateTime;

/**
 * A point in time or a repeating time of a task schedule. The type says which fields count: ONCE
 * uses year, month, day, hour and minute; MINUTE_HOUR the minute; TIME_DAY hour and minute;
 * DAY_WEEK adds dow (1 = Monday ... 7 = Sunday) and DAY_MONTH adds day. local tells whether the
 * time is the device's local time (true) or GMT (false); null leaves it open. Any field may be
 * null when not set.
 */
public class TimeSchedule {

    /**
     * Boxed types let each field be null, which is how an unset field is told apart from 0; hour 0
     * is midnight, not a missing hour.
     */
    private TimeScheduleType type;
    private Boolean local;
    private Integer year;
    private Integer month;
    private Integer day;
    private Integer dow;
    private Integer hour;
    private Integer minute;

    public TimeSchedule() {
    }

    private TimeSchedule(Builder builder) {
        this.type = builder.type;
        this.local = builder.local;
        this.year = builder.year;
        this.month = builder.month;
        this.day = builder.day;
        this.dow = builder.dow;
        this.hour = builder.hour;
        this.minute = builder.minute;
    }

    /**
     * A ONCE schedule at the given time, to the minute; seconds are dropped.
     */
    public static TimeSchedule from(LocalDateTime time, Boolean local) {
        // Copies the calendar fields of time into a ONCE builder: 14:07:59 on the 5th of March
        // gives month 3 (getMonthValue counts 1 to 12), day 5, hour 14 and minute 7, while the 59
        // seconds and any nanoseconds are lost and dow stays null. A null time throws
        // NullPointerException at the first getter, and a null local is stored as null.
        return newBuilder()
                .withType(TimeScheduleType.ONCE)
                .withLocal(local)
                .withYear(time.getYear())
                .withMonth(time.getMonthValue())
                .withDay(time.getDayOfMonth())
                .withHour(time.getHour())
                .withMinute(time.getMinute())
                .build();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public TimeScheduleType getType() {
        return type;
    }

    public void setType(TimeScheduleType type) {
        this.type = type;
    }

    public Boolean getLocal() {
        return local;
    }

    public void setLocal(Boolean local) {
        this.local = local;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Integer getDow() {
        return dow;
    }

    public void setDow(Integer dow) {
        this.dow = dow;
    }

    public Integer getHour() {
        return hour;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    public Integer getMinute() {
        return minute;
    }

    public void setMinute(Integer minute) {
        this.minute = minute;
    }

    /**
     * The getClass() comparison keeps a subclass from ever equalling a TimeSchedule; Guava
     * Objects.equal treats two nulls as equal, so a field unset on both sides matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TimeSchedule that = (TimeSchedule) o;
        return type == that.type
                && Objects.equal(local, that.local)
                && Objects.equal(year, that.year)
                && Objects.equal(month, that.month)
                && Objects.equal(day, that.day)
                && Objects.equal(dow, that.dow)
                && Objects.equal(hour, that.hour)
                && Objects.equal(minute, that.minute);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields equals compares, in one array-based pass; changing a field
        // through a setter changes the hash, so a schedule should not be mutated while in a hash
        // set or used as a map key.
        return Objects.hashCode(type, local, year, month, day, dow, hour, minute);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("type", type)
                .add("local", local)
                .add("year", year)
                .add("month", month)
                .add("day", day)
                .add("dow", dow)
                .add("hour", hour)
                .add("minute", minute)
                .toString();
    }

    /**
     * Every with-method takes a boxed value, so a null leaves the field unset.
     */
    public static class Builder {
        private TimeScheduleType type;
        private Boolean local;
        private Integer year;
        private Integer month;
        private Integer day;
        private Integer dow;
        private Integer hour;
        private Integer minute;

        /**
         * Plain assignment, so a later call with null replaces an earlier value; build() copies
         * whatever is current.
         */
        public Builder withType(TimeScheduleType type) {
            this.type = type;
            return this;
        }

        public Builder withLocal(Boolean local) {
            this.local = local;
            return this;
        }

        public Builder withYear(Integer year) {
            this.year = year;
            return this;
        }

        public Builder withMonth(Integer month) {
            this.month = month;
            return this;
        }

        public Builder withDay(Integer day) {
            this.day = day;
            return this;
        }

        /**
         * Sets the day-of-week field dow, on the 1 to 7 scale described on the class.
         */
        public Builder withDoW(Integer dow) {
            this.dow = dow;
            return this;
        }

        public Builder withHour(Integer hour) {
            this.hour = hour;
            return this;
        }

        public Builder withMinute(Integer minute) {
            this.minute = minute;
            return this;
        }

        /**
         * Creates a new TimeSchedule on each call without checking that the fields suit the chosen
         * type.
         */
        public TimeSchedule build() {
            return new TimeSchedule(this);
        }
    }
}
