/*
 * Converts task schedules between the TimeSchedule model and the string stored as a task's
 * schedule pattern. fromTimeSchedule writes one fixed slash-separated form that holds every field
 * plus the type name. fromString reads that form first and falls back to five shorter per-type
 * shapes only when it does not match, with the type argument choosing which shape's values are
 * read. fromInstance feeds a task instance's interval and pattern into fromString, and
 * isOnceFromInstance builds on fromInstance. The class keeps no state, so its methods can be
 * called in any order.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.avast.bc.common.model.db.task.TaskScheduleInterval;
import com.avast.bc.common.model.web.TimeScheduleType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SchedulePatternStringMapper {

    /**
     * Private so the class is used only through its static methods.
     */
    private SchedulePatternStringMapper() {
    }

    /**
     * Treats an unusable schedule as a one-off. It returns true when fromString gives null, when
     * the parsed schedule has no type, or when the type is ONCE. Only a parsed schedule of another
     * type yields false.
     */
    public static boolean isOnceFromInstance(TaskInstance instance) {
        TimeSchedule timeSchedule = fromInstance(instance);
        return timeSchedule == null || (timeSchedule.getType() == null || timeSchedule.getType() == TimeScheduleType.ONCE);
    }

    /**
     * Maps the stored interval to a TimeScheduleType before parsing; if that mapping yields null,
     * fromString returns null. The instance's getters are called directly, so it must not be null.
     */
    public static TimeSchedule fromInstance(TaskInstance instance) {
        return fromString(TaskScheduleInterval.toTimeScheduleType(instance.getScheduleInterval()), instance.getSchedulePattern());
    }

    /**
     * Returns null rather than a partial string whenever the schedule or its type is null, or a
     * field that type needs is missing. Fields a type does not need are written as 0.
     */
    public static String fromTimeSchedule(TimeSchedule pattern) {
        String result = null;

        Integer year = null;
        Integer month = null;
        Integer day = null;
        Integer dow = null;
        Integer hour = null;
        Integer minute = null;
        Boolean local = null;

        if (pattern == null) {
            return null;
        }

        TimeScheduleType type = pattern.getType();

        if (type == null) {
            return null;
        }

        year = pattern.getYear();
        month = pattern.getMonth();
        day = pattern.getDay();
        hour = pattern.getHour();
        minute = pattern.getMinute();
        dow = pattern.getDow();
        local = pattern.getLocal();

        // Required fields per type: ONCE needs year, month, day, hour and minute; MINUTE_HOUR
        // needs only minute; TIME_DAY needs hour and minute; DAY_WEEK needs dow, hour and minute;
        // DAY_MONTH needs day, hour and minute. Any other type returns null.
        switch (type) {
            case ONCE:
                if (year == null || month == null || day == null || hour == null || minute == null) {
                    return null;
                }
                break;

            case MINUTE_HOUR:
                if (minute == null) {
                    return null;
                }
                break;
            case TIME_DAY:
                if (hour == null || minute == null) {
                    return null;
                }
                break;
            case DAY_WEEK:
                if (dow == null || hour == null || minute == null) {
                    return null;
                }
                break;
            case DAY_MONTH:
                if (day == null || hour == null || minute == null) {
                    return null;
                }
                break;

            default:
                return null;
        }

        // The widths pad with zeros but never truncate, so a dow of 12 still prints as two digits.
        // Example: TIME_DAY with hour 14, minute 5 and local true gives
        // "0000/00/00/0/14/05/1/TIME_DAY". A local of null or false is written as 0.
        result = String.format(
                "%04d/%02d/%02d/%01d/%02d/%02d/%01d/%s",
                (year == null) ? 0 : year.intValue(),
                (month == null) ? 0 : month.intValue(),
                (day == null) ? 0 : day.intValue(),
                (dow == null) ? 0 : dow.intValue(),
                (hour == null ) ? 0 : hour.intValue(),
                (minute == null) ? 0 : minute.intValue(),
                (local == null || local == false) ? 0 : 1,
                type.name());

        return result;
    }


    /**
     * Returns null for a null type or a null or empty pattern, and also when the pattern matches
     * neither the full form nor any short shape. Integer.valueOf throws NumberFormatException for
     * a digit run too large for an int.
     */
    public static TimeSchedule fromString(TimeScheduleType type, String pattern) {

        TimeSchedule result = null;

        if (type == null || pattern == null || pattern.isEmpty()) {
            return null;
        }

        // Full form: eight slash-separated fields, in the order fromTimeSchedule writes them,
        // ending with an enum constant name.
        Pattern regExp = Pattern.compile("^(?:(?<allYear>\\d+)\\/(?<allMonth>\\d+)\\/(?<allDay>\\d+)\\/(?<allDow>\\d+)\\/(?<allHour>\\d+)\\/(?<allMinute>\\d+)\\/(?<allLocal>[0,1])\\/(?<allType>\\w+))$");
        Matcher matcher = regExp.matcher(pattern);

        if (matcher.matches()) {
            // For the five listed types the argument only lets parsing go on, and the resulting
            // type comes from the string's last field. So a DAY_WEEK pattern read with type
            // TIME_DAY still yields DAY_WEEK. TimeScheduleType.valueOf throws
            // IllegalArgumentException when that field is not a constant name.
            switch (type) {

                case ONCE:
                case MINUTE_HOUR:
                case TIME_DAY:
                case DAY_WEEK:
                case DAY_MONTH:
                    String allYear = matcher.group("allYear");
                    String allMonth = matcher.group("allMonth");
                    String allDay = matcher.group("allDay");
                    String allDow = matcher.group("allDow");
                    String allHour = matcher.group("allHour");
                    String allMinute = matcher.group("allMinute");
                    String allLocal = matcher.group("allLocal");
                    String allType = matcher.group("allType");

                    // Values are taken as written, with no offsets.
                    // "0000/00/00/0/14/05/1/TIME_DAY" parses back to year 0, month 0, day 0, dow
                    // 0, hour 14, minute 5, local true and type TIME_DAY.
                    result = TimeSchedule.newBuilder()
                            .withYear((allYear != null && ! allYear.isEmpty())? Integer.valueOf(allYear).intValue() : 0)
                            .withMonth((allMonth != null && ! allMonth.isEmpty())? Integer.valueOf(allMonth).intValue() : 1)
                            .withDay((allDay != null && !allDay.isEmpty())? Integer.valueOf(allDay).intValue() : 1)
                            .withDoW((allDow != null && !allDow.isEmpty())? Integer.valueOf(allDow).intValue() : 1)
                            .withHour((allHour != null && !allHour.isEmpty())? Integer.valueOf(allHour).intValue() : 0)
                            .withMinute((allMinute != null && !allMinute.isEmpty())? Integer.valueOf(allMinute).intValue() : 0)
                            // local flag is stored as 0/1
                            .withLocal((allLocal != null && !allLocal.isEmpty())? "1".equals(allLocal) : false)
                            .withType(TimeScheduleType.valueOf(allType))
                            .build();

                    break;
                default:
                    return null;
            }
        } else {
        // Short shapes, one alternative per type: "year-month-day hour:minute" for ONCE, a bare
        // minute for MINUTE_HOUR, "hour:minute" for TIME_DAY, "dow#hour:minute" for DAY_WEEK and
        // "day$hour:minute" for DAY_MONTH. Only the groups of the alternative that matched are
        // set; all others are null.
        regExp = Pattern.compile("^(?:(?<onceYear>\\d+)-(?<onceMonth>\\d+)-(?<onceDay>\\d+) (?<onceHour>\\d+):(?<onceMinute>\\d+))$"
                + "|^(?:(?<hourlyMinute>\\d+))$"
                + "|^(?:(?<dailyHour>\\d+):(?<dailyMinute>\\d+))$"
                + "|^(?:(?<weeklyDow>\\d+)#(?<weeklyHour>\\d+):(?<weeklyMinute>\\d+))$"
                + "|^(?:(?<monthlyDom>\\d+)\\$(?<monthlyHour>\\d+):(?<monthlyMinute>\\d+))$");

            matcher = regExp.matcher(pattern);
            if (matcher.matches()) {
                // The type argument, not the matched shape, picks which groups are read. If the
                // string matched another type's shape, those groups are null and the defaults
                // apply: type ONCE with "30" gives year 0, month 1, day 1, hour 0 and minute 0.
                // None of these shapes carries a local flag, so the builder is never given one
                // here.
                switch (type) {

                    case ONCE:
                        String onceYear = matcher.group("onceYear");
                        String onceMonth = matcher.group("onceMonth");
                        String onceDay = matcher.group("onceDay");
                        String onceHour = matcher.group("onceHour");
                        String onceMinute = matcher.group("onceMinute");

                        result = TimeSchedule.newBuilder()
                                .withYear((onceYear != null && ! onceYear.isEmpty())? Integer.valueOf(onceYear).intValue() : 0)
                                .withMonth((onceMonth != null && ! onceMonth.isEmpty())? Integer.valueOf(onceMonth).intValue() : 1)
                                .withDay((onceDay != null && !onceDay.isEmpty())? Integer.valueOf(onceDay).intValue() : 1)
                                .withHour((onceHour != null && !onceHour.isEmpty())? Integer.valueOf(onceHour).intValue() : 0)
                                .withMinute((onceMinute != null && !onceMinute.isEmpty())? Integer.valueOf(onceMinute).intValue() : 0)
                                .withType(TimeScheduleType.ONCE)
                                .build();

                        break;

                    case MINUTE_HOUR:
                        String hourlyMinute = matcher.group("hourlyMinute");

                        result = TimeSchedule.newBuilder()
                                .withMinute((hourlyMinute != null && !hourlyMinute.isEmpty()) ? Integer.valueOf(hourlyMinute).intValue() : 0)
                                .withType(TimeScheduleType.MINUTE_HOUR)
                                .build();

                        break;

                    case TIME_DAY:
                        String dailyHour = matcher.group("dailyHour");
                        String dailyMinute = matcher.group("dailyMinute");

                        result = TimeSchedule.newBuilder()
                                .withHour((dailyHour != null && !dailyHour.isEmpty())? Integer.valueOf(dailyHour).intValue() : 0)
                                .withMinute((dailyMinute != null && !dailyMinute.isEmpty())? Integer.valueOf(dailyMinute).intValue() : 0)
                                .withType(TimeScheduleType.TIME_DAY)
                                .build();

                        break;

                    case DAY_WEEK:
                        String weeklyDow = matcher.group("weeklyDow");
                        String weeklyHour = matcher.group("weeklyHour");
                        String weeklyMinute = matcher.group("weeklyMinute");

                        // The weekday in the short shape is shifted up by one: "0#08:30" gives dow
                        // 1, hour 8 and minute 30. An unmatched group defaults to dow 1.
                        result = TimeSchedule.newBuilder()
                                .withDoW((weeklyDow != null && !weeklyDow.isEmpty())? Integer.valueOf(weeklyDow).intValue() + 1 : 1)
                                .withHour((weeklyHour != null && !weeklyHour.isEmpty())? Integer.valueOf(weeklyHour).intValue() : 0)
                                .withMinute((weeklyMinute != null && !weeklyMinute.isEmpty())? Integer.valueOf(weeklyMinute).intValue() : 0)
                                .withType(TimeScheduleType.DAY_WEEK)
                                .build();

                        break;

                    case DAY_MONTH:
                        String monthlyDom = matcher.group("monthlyDom");
                        String monthlyHour = matcher.group("monthlyHour");
                        String monthlyMinute = matcher.group("monthlyMinute");

                        // "15$09:00" gives day 15, hour 9 and minute 0; the day is used as
                        // written, with no shift.
                        result = TimeSchedule.newBuilder()
                                .withDay((monthlyDom != null && !monthlyDom.isEmpty())? Integer.valueOf(monthlyDom).intValue() : 1)
                                .withHour((monthlyHour != null && !monthlyHour.isEmpty())? Integer.valueOf(monthlyHour).intValue() : 0)
                                .withMinute((monthlyMinute != null && !monthlyMinute.isEmpty())? Integer.valueOf(monthlyMinute).intValue() : 0)
                                .withType(TimeScheduleType.DAY_MONTH)
                                .build();

                        break;

                    default:
                        return null;
                }
            }
        }

        return result;
    }
}
