package com.avast.bc.scheduler.model;

import java.util.Random;

/**
 * When a scheduled job should be executed, kept as a cron expression.
 */
public final class JobTiming {

    /**
     * These are six-field cron expressions with seconds first: second, minute, hour, day of month,
     * month, day of week. The "?" leaves day of week unset.
     */
    private static final String EVERY_NTH_MINUTE_EXPRESSION_PATTERN = "0 0/%d * * * ?";

    private static final String EVERY_NTH_HOUR_EXPRESSION_PATTERN = "0 %d 0/%d * * ?";

    private static final String EVERY_NTH_HOUR_STARTING_RANDOMLY_EXPRESSION_PATTERN = "%d %d/%d %d/%d * * ?";

    private static final String EVERY_HOUR_EXPRESSION_PATTERN = "%d %d 0/1 * * ?";
    private static final String EVERY_DAY_EXPRESSION_PATTERN = "%d %d %d * * ?";

    private static final int HOURS_A_DAY = 24;
    private static final int MINUTES_AN_HOUR = 60;
    private static final int SECONDS_A_MINUTE = 60;


    /**
     * One generator is shared by all factories and seeded from the bits of Math.random().
     */
    private static Random random = new Random(Double.doubleToLongBits(Math.random()));


    public static JobTiming fromCronExpression(String paCronExpression) {
        // Syntax is not validated; any non-empty string is accepted.
        if (paCronExpression == null || paCronExpression.isEmpty()) {
            throw new IllegalArgumentException("Cron expression must not be null or empty.");
        }

        return new JobTiming(paCronExpression);
    }

    public static JobTiming fromJobTimingOption(int jobTimingOption) {

        // 1 gives every minute and 2 gives every hour. Any other value, including 0 or a negative,
        // gives a random daily time.
        switch (jobTimingOption) {
            case 1: {
                return everyMinute();
            }
            case 2: {
                return everyHour();
            }
            default: {
                return sometimeEveryDay();
            }
        }
    }

    /**
     * Every minute at 0 second
     *
     * @return job timing object
     */
    public static JobTiming everyMinute() {
        return everyNthMinute(1);
    }

    /**
     * Every hour at a random second and given minute
     *
     * @param inMinute minute (0 - 59)
     * @return job timing object
     */
    private static JobTiming everyHour(int inMinute) {

        if (inMinute < 0) {
            throw new IllegalArgumentException("Minute must not be negative.");
        }
        // A random second spreads jobs created together across the minute. For example, second 42
        // gives "42 0 0/1 * * ?".
        int second = randomNumber(SECONDS_A_MINUTE);

        return new JobTiming(String.format(EVERY_HOUR_EXPRESSION_PATTERN, second, inMinute));
    }

    /**
     * Every hour at a random second and 0 minute
     *
     * @return job timing object
     */
    public static JobTiming everyHour() {
        return everyHour(0);
    }

    /**
     * Every day at a random second and given hour and minute
     *
     * @param inHour   hour (0 - 23)
     * @param inMinute minute (0 - 59)
     * @return job timing object
     */
    private static JobTiming everyDay(int inHour, int inMinute) {
        if (inHour < 0) {
            throw new IllegalArgumentException("Hour must not be negative.");
        }
        if (inMinute < 0) {
            throw new IllegalArgumentException("Minute must not be negative.");
        }
        int second = randomNumber(SECONDS_A_MINUTE);
        // Arguments follow cron field order second, minute, hour. For example, second 17, minute
        // 5, hour 3 gives "17 5 3 * * ?".
        return new JobTiming(String.format(EVERY_DAY_EXPRESSION_PATTERN, second, inMinute, inHour));
    }

    /**
     * Every day at a random second, 0 hour and 0 minute
     *
     * @return job timing object
     */
    public static JobTiming everyMidnight() {
        return everyDay(0, 0);
    }

    /**
     * Some time (random) every day.
     *
     * @return job timing object
     */
    public static JobTiming sometimeEveryDay() {
        return everyDay(randomNumber(HOURS_A_DAY), randomNumber(MINUTES_AN_HOUR));
    }

    private static int randomNumber(int boundExcluded) {
        // A non-positive bound yields 0 instead of letting nextInt throw. Otherwise the result
        // ranges from 0 to bound minus 1.
        if (boundExcluded <= 0) {
            return 0;
        }
        return random.nextInt(boundExcluded);
    }

    /**
     * Every nth minute at the beginning (seconds = 0) of the hour
     * (at 0, . . . , n, . . . 60)
     *
     * @param n Every n-th minute
     * @return job timing object
     */
    private static JobTiming everyNthMinute(int n) {

        if (n <= 0) {
            throw new IllegalArgumentException("Minute must not be negative or zero.");
        }

        // An n of 1 gives "0 0/1 * * * ?", which fires at second 0 of every minute.
        return new JobTiming(String.format(EVERY_NTH_MINUTE_EXPRESSION_PATTERN, n));
    }

    /**
     * Every nth hour at 0 second and specified minute
     * (at 0, . . . , n, . . . 24)
     *
     * @param hourDelay every n-th hour
     * @param inMinute  minute (0-59)
     * @return job timing object
     */
    public static JobTiming everyNthHour(int hourDelay, int inMinute) {

        if (hourDelay <= 0) {
            throw new IllegalArgumentException("Hour must not be negative or zero.");
        }

        if (inMinute < 0) {
            throw new IllegalArgumentException("Minute must not be negative or zero.");
        }

        // For example, hourDelay 6 and inMinute 30 give "0 30 0/6 * * ?", firing at 00:30, 06:30,
        // 12:30 and 18:30.
        return new JobTiming(String.format(EVERY_NTH_HOUR_EXPRESSION_PATTERN, inMinute, hourDelay));
    }

    public static JobTiming randomizedEveryNthHour(int hourDelay) {

        if (hourDelay <= 0) {
            throw new IllegalArgumentException("Hour must not be negative or zero.");
        }

        int startingSecond = randomNumber(SECONDS_A_MINUTE);
        int startingMinute = randomNumber(MINUTES_AN_HOUR);
        // The start second, minute and hour are each random, so descriptors created together
        // rarely fire at the same moment.
        int startingHour = randomNumber(HOURS_A_DAY);

        return new JobTiming(String.format(EVERY_NTH_HOUR_STARTING_RANDOMLY_EXPRESSION_PATTERN,
                startingSecond, startingMinute, 0, startingHour, hourDelay));
    }

    private final String cronExpression;

    /**
     * Pure cron expression for time planning.
     *
     * @param paCronExpression appropriate cron expression
     */
    private JobTiming(String paCronExpression) {
        this.cronExpression = paCronExpression;
    }

    public final String asCronExpression() {
        return this.cronExpression;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof JobTiming)) {
            return false;
        }
        JobTiming that = (JobTiming) obj;
        // Only the cron text is compared, so two everyMidnight() results usually differ because of
        // their random seconds.
        return this.cronExpression.equals(that.cronExpression);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + this.cronExpression.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return String.format("JobTiming[%s]", this.cronExpression);
    }
}
