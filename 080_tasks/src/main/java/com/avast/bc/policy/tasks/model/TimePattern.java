/*
 * Parses a six-field cron-like string (minute, hour, day of month, month, day of week, year) and
 * exposes each field as an int, an Optional, or a callback to a consumer. The regex is matched
 * once in fromCron, and the resulting Matcher is kept, so every accessor re-reads its named group
 * from that match. A wildcard field reads as absent. timeIfPresent and dateTimeIfPresent build
 * java.time values only when all the fields they need are numeric. Equality and hashing use only
 * the raw input text.
 */
package com.avast.bc.policy.tasks.model;

import com.avast.bc.util.assertion.ArgumentAssertion;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TimePattern {

    // Fields: minute hour day-of-month month day-of-week year, each either a number or the wildcard '*'
    private static final Pattern PATTERN =
            Pattern.compile("(?<minute>\\d{1,2}|\\*)\\s" +
                            "(?<hour>\\d{1,2}|\\*)\\s" +
                            "(?<dayofmonth>\\d{1,2}|\\*)\\s" +
                            "(?<month>\\d{1,2}|\\*)\\s" +
                            "(?<dayofweek>\\d|\\*)\\s" +
                            "(?<year>\\d{4}|\\*)");

    private final String input;
    /**
     * Holds the state of the successful matches() call made in fromCron; group lookups by name
     * depend on that match having succeeded.
     */
    private final Matcher matcher;

    /**
     * Rejects null or empty input, then requires the whole string to match, not just a substring,
     * so "0 12 * * 1 *" passes while a trailing space or a range like "0-5" throws
     * IllegalArgumentException. Only digit counts are checked here, not value ranges, so a minute
     * of "99" is accepted.
     */
    public static TimePattern fromCron(String pattern) {
        ArgumentAssertion.mustNotBeNullOrEmpty(pattern, "Time pattern");
        final Matcher matcher = PATTERN.matcher(pattern);
        if (!matcher.matches())
            throw new IllegalArgumentException(
                    "String '" + pattern + "' does not match expected pattern: " + PATTERN.pattern());
        else
            return new TimePattern(pattern, matcher);
    }

    private TimePattern(String input, Matcher matcher) {
        this.input = input;
        this.matcher = matcher;
    }

    public String asCron() {
        return input;
    }

    /**
     * The field supplier runs only when the condition holds, so a wildcard field never reaches the
     * consumer and is never unboxed.
     */
    private void putIfPresent(Supplier<Boolean> condition, Supplier<Integer> fieldSupplier,
            Consumer<Integer> consumer) {
        if (condition.get())
            consumer.accept(fieldSupplier.get());
    }

    public boolean hasMinute() {
        return hasNonWildcardField("minute");
    }

    /**
     * The Integer from fieldIntValue is unboxed here, so for a wildcard minute this throws
     * NullPointerException; check hasMinute first. The other int getters follow the same rule.
     */
    public int minute() {
        return fieldIntValue("minute");
    }

    public void minute(Consumer<Integer> consumer) {
        putIfPresent(this::hasMinute, this::minute, consumer);
    }

    public Optional<Integer> minuteIfPresent() {
        return Optional.ofNullable(fieldIntValue("minute"));
    }

    public boolean hasHour() {
        return hasNonWildcardField("hour");
    }

    public int hour() {
        return fieldIntValue("hour");
    }

    public void hour(Consumer<Integer> consumer) {
        putIfPresent(this::hasHour, this::hour, consumer);
    }

    public Optional<Integer> hourIfPresent() {
        return Optional.ofNullable(fieldIntValue("hour"));
    }

    public boolean hasDayOfMonth() {
        return hasNonWildcardField("dayofmonth");
    }

    public int dayOfMonth() {
        return fieldIntValue("dayofmonth");
    }

    public void dayOfMonth(Consumer<Integer> consumer) {
        putIfPresent(this::hasDayOfMonth, this::dayOfMonth, consumer);
    }

    public Optional<Integer> dayOfMonthIfPresent() {
        return Optional.ofNullable(fieldIntValue("dayofmonth"));
    }

    public boolean hasMonth() {
        return hasNonWildcardField("month");
    }

    public int month() {
        return fieldIntValue("month");
    }

    public void month(Consumer<Integer> consumer) {
        putIfPresent(this::hasMonth, this::month, consumer);
    }

    public Optional<Integer> monthIfPresent() {
        return Optional.ofNullable(fieldIntValue("month"));
    }

    public boolean hasYear() {
        return hasNonWildcardField("year");
    }

    public int year() {
        return fieldIntValue("year");
    }

    public void year(Consumer<Integer> consumer) {
        putIfPresent(this::hasYear, this::year, consumer);
    }

    public Optional<Integer> yearIfPresent() {
        return Optional.ofNullable(fieldIntValue("year"));
    }

    public boolean hasDayOfWeek() {
        return hasNonWildcardField("dayofweek");
    }

    public int dayOfWeek() {
        return fieldIntValue("dayofweek");
    }

    /**
     * DayOfWeek.of accepts 1 to 7, with 1 as Monday. The regex allows any single digit, so 0, 8 or
     * 9 make this throw DateTimeException.
     */
    public DayOfWeek dayOfWeekAsObj() {
        return DayOfWeek.of(dayOfWeek());
    }

    public Optional<DayOfWeek> dayOfWeekAsObjIfPresent() {
        if (!hasDayOfWeek())
            return Optional.empty();
        return Optional.of(dayOfWeekAsObj());
    }

    public void dayOfWeek(Consumer<Integer> consumer) {
        putIfPresent(this::hasDayOfWeek, this::dayOfWeek, consumer);
    }

    public Optional<Integer> dayOfWeekIfPresent() {
        return Optional.ofNullable(fieldIntValue("dayofweek"));
    }

    /**
     * Day of week is ignored. For example, "30 14 5 6 * 2024" yields 2024-06-05T14:30. If any of
     * the five needed fields is a wildcard, the result is empty.
     */
    public Optional<LocalDateTime> dateTimeIfPresent() {
        boolean hasDayOfMonth = hasDayOfMonth();
        boolean hasMonth = hasMonth();
        boolean hasYear = hasYear();

        boolean hasAllNeeded = hasDayOfMonth && hasMonth && hasYear;
        if (!hasAllNeeded)
            return Optional.empty();

        Optional<LocalTime> time = timeIfPresent();
        if (!time.isPresent())
            return Optional.empty();

        // LocalDateTime.of validates the values, so an out-of-range value such as month 13 or day
        // 31 in April throws DateTimeException instead of returning empty.
        return Optional.of(LocalDateTime.of(year(), month(), dayOfMonth(), hour(), minute()));
    }

    public Optional<LocalTime> timeIfPresent() {
        boolean hasMinute = hasMinute();
        boolean hasHour = hasHour();

        boolean hasAllNeeded = hasMinute && hasHour;
        if (!hasAllNeeded)
            return Optional.empty();

        // LocalTime.of throws DateTimeException for hour above 23 or minute above 59, both of
        // which the regex lets through.
        return Optional.of(LocalTime.of(hour(), minute()));
    }

    private boolean hasNonWildcardField(String field) {
        // Each group holds either digits or the single character "*", so anything other than "*"
        // is numeric.
        return !matcher.group(field).equals("*");
    }

    // Returns null for the wildcard '*'
    private Integer fieldIntValue(String field) {
        try {
            String fieldAsString = matcher.group(field);
            if ("*".equals(fieldAsString))
                return null;

            return Integer.parseInt(fieldAsString);
        }
        catch (NumberFormatException exc) {
            throw new RuntimeException("Field '" + field + "' is not a number!!!!!");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof TimePattern))
            return false;

        TimePattern that = (TimePattern) obj;
        // The comparison is on the text, so "0 1 * * * *" and "00 1 * * * *" are unequal even
        // though they give the same field values.
        return input.equals(that.input);
    }

    @Override
    public int hashCode() {
        int result = 17;

        // The hash is derived only from input, which keeps it consistent with equals.
        result = result * 37 + input.hashCode();

        return result;
    }

    @Override
    public String toString() {
        return "TimePattern[" + input + "]";
    }
}
