package com.avast.bc.scheduler.model;

import java.util.Random;

/**
 * Structure describing timing characteristics of a job.<br>
 * The timing is represented in textual form as <a href="http://www.quartz-scheduler.org/documentation/quartz-1.x/tutorials/crontrigger">Cron expression</a>.<br>
 * Instances of this class are immutable.
 */
public final class JobTiming {
    /**
     * Cron expression representing job occurring every nth minute.<br>
     * The {@code %d} variable represents {@code n}.
     *
     * @see JobTiming#everyNthMinute(int)
     */
    private static final String EVERY_NTH_MINUTE_EXPRESSION_PATTERN = "0 0/%d * * * ?";

    /**
     * Cron expression representing job occurring every nth hour, at given minute.<br>
     * The first {@code %d} variable represents {@code minute}. The second {@code %d} variable represents {@code n}.
     *
     * @see #everyNthHour(int, int)
     */
    private static final String EVERY_NTH_HOUR_EXPRESSION_PATTERN = "0 %d 0/%d * * ?";

    /**
     * Cron expression representing job occurring every nth hour, but starting at given hour and minute.<br>
     * First {@code %d} represents random {@code second}. The second {@code %d} represents starting {@code minute}. The
     * third {@code %d} is the minute increment, given with value zero (0). The fourth {@code %d} represents starting
     * {@code hour}. The last {@code %d} represents {@code n} (hour period).
     */
    private static final String EVERY_NTH_HOUR_STARTING_RANDOMLY_EXPRESSION_PATTERN = "%d %d/%d %d/%d * * ?";

    /**
     * Cron expression representing job occurring every hour at given minute.<br>
     * The first {@code %d} variable represents random {@code second}. Second {@code %d} is used to represent given
     * {@code minute}. The hour field {@code 0/1} makes the expression equivalent to the one which includes the hour
     * periodicity.
     *
     * @see JobTiming#everyHour(int)
     */
    private static final String EVERY_HOUR_EXPRESSION_PATTERN = "%d %d 0/1 * * ?";

    /**
     * Cron expression representing job occurring every day at given hour and minute.<br>
     * First {@code %d} is randomly generated {@code second}. Second {@code %d} is {@code minute} and the third {@code
     * %d} is {@code hour} when the job occurs.
     *
     * @see #everyMidnight()
     * @see #everyDay(int, int)
     */
    private static final String EVERY_DAY_EXPRESSION_PATTERN = "%d %d %d * * ?";

    private static final int HOURS_A_DAY = 24;

    private static final int MINUTES_AN_HOUR = 60;

    private static final int SECONDS_A_MINUTE = 60;

    /**
     * Shared by all factories. java.util.Random can be used from several threads.
     */
    private static Random random = new Random();

    /**
     * Cron expression representing this job timing.
     */
    private final String cronExpression;

    /**
     * Creates timing from given cron expression.
     *
     * @param paCronExpression Cron expression contained in timing.
     * @return Job timing generated from given cron expression.
     */
    public static JobTiming fromCronExpression(String paCronExpression) {
        // Only null and empty are rejected. The text is not parsed or checked as cron here.
        if (paCronExpression != null && !paCronExpression.isEmpty()) {
            return new JobTiming(paCronExpression);
        }
        else {
            throw new IllegalArgumentException("Cron expression must not be null or empty.");
        }
    }

    /**
     * Job occurs every minute.
     *
     * @return Timing describing that the job occurs every minute.
     */
    public static JobTiming everyMinute() {
        return everyNthMinute(1);
    }

    /**
     * Job occurs every hour at given minute.
     *
     * @param pMinute Minute at which the job occurred every hour.
     * @return Timing describing that the jobs occurs every hour at given minute.
     */
    private static JobTiming everyHour(int pMinute) {
        if (pMinute < 0) {
            throw new IllegalArgumentException("Minute must not be negative.");
        }
        else {
            // The second is drawn once, here, so it stays fixed for this timing. Two calls with
            // the same minute usually give unequal timings. For minute 0 and second 37 the result
            // is "37 0 0/1 * * ?".
            int randomSecond = randomNumber(SECONDS_A_MINUTE);
            return new JobTiming(String.format(EVERY_HOUR_EXPRESSION_PATTERN, randomSecond, pMinute));
        }
    }

    /**
     * Job occurs every hour at minute zero and random second.
     *
     * @return Timing describing that the job occurs every hour at minute zero.
     */
    public static JobTiming everyHour() {
        return everyHour(0); // no need to generate random
    }

    /**
     * Job occurs every day at given hour and minute.
     *
     * @param paHour Hour in 24-hours format of the day when the job occurs.
     * @param pMinute Minute when the job occurs.
     * @return Timing describing that the job occurs every day at given hour and minute.
     */
    private static JobTiming everyDay(int paHour, int pMinute) {
        // Only negatives are rejected. Both values are written into the expression as given.
        if (paHour < 0) {
            throw new IllegalArgumentException("Hour must not be negative.");
        }
        else if (pMinute < 0) {
            throw new IllegalArgumentException("Minute must not be negative.");
        }
        else {
            int randomSecond = randomNumber(SECONDS_A_MINUTE);
            // Argument order follows the pattern: second, minute, hour. Hour 3, minute 30 and
            // second 12 give "12 30 3 * * ?".
            return new JobTiming(String.format(EVERY_DAY_EXPRESSION_PATTERN, randomSecond, pMinute, paHour));
        }
    }

    /**
     * Job occurs every midnight.
     *
     * @return Timing describing that the job occurs every midnight.
     */
    public static JobTiming everyMidnight() {
        // The second is still random, so this fires within the first minute after midnight.
        // Separate calls usually differ.
        return everyDay(0, 0);
    }

    /**
     * Job occurs sometime every day.
     *
     * @return Timing describing that the job occurs sometime every day.
     */
    public static JobTiming sometimeEveryDay() {
        // The hour is drawn from 0 to 23 and the minute from 0 to 59. everyDay then adds a random
        // second.
        return everyDay(randomNumber(HOURS_A_DAY), randomNumber(MINUTES_AN_HOUR));
    }

    private static int randomNumber(int bound) {
        // return random number between zero and (bound - 1) inclusive
        if (bound <= 0) {
            // A non-positive bound yields zero instead of the exception nextInt would throw.
            return 0;
        }
        else {
            return random.nextInt(bound);
        }
    }

    /**
     * Job occurs every nth minute.
     *
     * @param paN Describes how often the job occurs.
     * @return Timing describing that the job occurs every nth minute.
     */
    private static JobTiming everyNthMinute(int paN) {
        if (paN <= 0) {
            throw new IllegalArgumentException("Minute must not be negative or zero.");
        }
        else {
            // For n = 5 this gives "0 0/5 * * * ?", which fires at second 0 of minutes 0, 5, 10
            // and so on.
            return new JobTiming(String.format(EVERY_NTH_MINUTE_EXPRESSION_PATTERN, paN));
        }
    }

    public static JobTiming everyNthHour(int paN, int pMinute) {
        if (paN <= 0) {
            throw new IllegalArgumentException("Hour must not be negative or zero.");
        }
        else if (pMinute < 0) {
            throw new IllegalArgumentException("Minute must not be negative or zero.");
        }
        else {
            // The pattern takes the minute before n, hence the swapped order. n = 3 and minute 15
            // give "0 15 0/3 * * ?".
            return new JobTiming(String.format(EVERY_NTH_HOUR_EXPRESSION_PATTERN, pMinute, paN));
        }
    }

    /**
     * Generates timing of form:
     * <p/>
     * randomSecond randomMinute/0 randomHour/hourDelay * * ?
     *
     * @param hourDelay Delay between job occurrences in hours.
     * @return Newly generated cron timing.
     */
    public static JobTiming randomizedEveryNthHour(int hourDelay) {
        if (hourDelay <= 0) {
            throw new IllegalArgumentException("Hour must not be negative or zero.");
        }
        else {
            int startingSecond = randomNumber(SECONDS_A_MINUTE);
            int startingMinute = randomNumber(MINUTES_AN_HOUR);
            int startingHour = randomNumber(HOURS_A_DAY);
            // The zero fills the minute increment slot. For hourDelay 6 with drawn second 17,
            // minute 42 and hour 5 the result is "17 42/0 5/6 * * ?".
            return new JobTiming(String.format(EVERY_NTH_HOUR_STARTING_RANDOMLY_EXPRESSION_PATTERN, startingSecond,
                    startingMinute, 0, startingHour, hourDelay));
        }
    }

    /**
     * Creates timing from given cron expression.
     *
     * @param paCronExpression Cron expression representing this timing.
     */
    private JobTiming(String paCronExpression) {
        cronExpression = paCronExpression;
    }

    /**
     * Returns cron expression representing this job timing.
     *
     * @return Cron expression representing this job timing.
     */
    public final String asCronExpression() {
        return cronExpression;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JobTiming)) {
            return false;
        }
        JobTiming that = (JobTiming) obj;
        // Compares the expression text exactly, so expressions that differ only in spacing are
        // unequal.
        return cronExpression.equals(that.cronExpression);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + cronExpression.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return String.format("JobTiming[%s]", cronExpression);
    }
}
