/*
 * Translates between Quartz cron strings and a parsed schedule definition holding second, minute,
 * hour, month, year, month day, week day and a frequency. parse reads the fields with cron-utils,
 * keeps only single fixed values (On expressions), and hands them to the definition builder.
 * compose rebuilds a Quartz cron from the definition's frequency and prints it with cronAsString,
 * which writes a fixed day of week as its name. shiftSunday is used on both paths, so week-day
 * numbers are compared the same way when reading and when writing.
 */
package com.avast.bc.avmdependency.policy.patch;

import com.avast.bc.avmdependency.policy.patch.model.PatchScheduleCronParsedDefinition;
import com.cronutils.builder.CronBuilder;
import com.cronutils.mapper.ConstantsMapper;
import com.cronutils.model.Cron;
import com.cronutils.model.CronType;
import com.cronutils.model.definition.CronDefinition;
import com.cronutils.model.definition.CronDefinitionBuilder;
import com.cronutils.model.field.CronField;
import com.cronutils.model.field.CronFieldName;
import com.cronutils.model.field.constraint.FieldConstraints;
import com.cronutils.model.field.expression.FieldExpression;
import com.cronutils.model.field.expression.FieldExpressionFactory;
import com.cronutils.model.field.expression.On;
import com.cronutils.model.field.expression.Weekdays;
import com.cronutils.model.field.value.IntegerFieldValue;
import com.cronutils.parser.CronParser;

import java.util.ArrayList;
import java.util.Map;

/**
 * Parts of a Quartz cron expression
 * # 0 - sec
 * # 1 - min
 * # 2 - hour
 * # 3 - dayOfMonth
 * # 4 - month
 * # 5 - dayOfWeek
 * # 6 - Year
 */
public class PatchCronDefinitionProvider {

    /**
     * The parser throws IllegalArgumentException when the text is not valid Quartz syntax.
     * Non-fixed second, minute or hour becomes 0, while non-fixed month, year, month day or week
     * day becomes null. Example: "0 30 2 ? * MON *" gives second 0, minute 30, hour 2, month, year
     * and month day null, and week day Monday.
     */
    public static PatchScheduleCronParsedDefinition parse(String definition) {


        CronDefinition cronDefinition = CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ);

        CronParser parser = new CronParser(cronDefinition);
        Cron quartzCron = parser.parse(definition);

        Map<CronFieldName, CronField> mapFields = quartzCron.retrieveFieldsAsMap();

        CronField fieldSecond = mapFields.get(CronFieldName.SECOND);
        CronField fieldMinute = mapFields.get(CronFieldName.MINUTE);
        CronField fieldHour = mapFields.get(CronFieldName.HOUR);
        CronField fieldDayOfWeek = mapFields.get(CronFieldName.DAY_OF_WEEK);
        CronField fieldMonth = mapFields.get(CronFieldName.MONTH);
        CronField fieldDayOfMonth = mapFields.get(CronFieldName.DAY_OF_MONTH);
        CronField fieldYear = mapFields.get(CronFieldName.YEAR);

        return PatchScheduleCronParsedDefinition.builder()
                .withSecond(fixed(fieldSecond))
                .withMinute(fixed(fieldMinute))
                .withHour(fixed(fieldHour))
                .withMonth(numeric(fieldMonth))
                .withYear(numeric(fieldYear))
                .withMonthDay(monthDay(fieldDayOfMonth))
                .withWeekDay(weekDay(fieldDayOfWeek))
                .parse();
    }

    /**
     * Any expression other than a single value, such as * or a step like 0/15, yields 0 here and
     * not null.
     */
    private static Integer fixed(CronField field) {

        if (field != null && field.getExpression() instanceof On) {
            return onInteger(field.getExpression());
        }
        return 0;
    }

    /**
     * Unlike fixed, this returns null for anything other than a single value, so "*" for month or
     * year reads as no value.
     */
    private static Integer numeric(CronField field) {

        if (field != null && field.getExpression() instanceof On) {
            return onInteger(field.getExpression());
        }
        return null;
    }

    /**
     * "?" or "*" in day of month gives null, which is how a weekly or daily schedule reads back.
     */
    private static Integer monthDay(CronField field) {

        if (field != null && field.getExpression() instanceof On) {
            return onInteger(field.getExpression());
        }
        return null;

    }

    /**
     * Compares the parsed number with each Weekdays constant's Quartz index after shiftSunday.
     * Monday matches 2, and Sunday's index is brought to 1 so that it matches Quartz's Sunday. No
     * match gives null.
     */
    private static Weekdays weekDay(CronField field) {

        if (field != null && field.getExpression() instanceof On) {
            int nDay = onInteger(field.getExpression());

            for (Weekdays wd : Weekdays.values()) {
                int dayIdx = PatchCronDefinitionProvider.shiftSunday(wd.getWeekday(ConstantsMapper.QUARTZ_WEEK_DAY));
                if (dayIdx == nDay) {
                    return wd;
                }
            }
        }
        return null;
    }

    /**
     * Callers must check that the expression is an On first, or the cast throws
     * ClassCastException.
     */
    private static int onInteger(FieldExpression field) {

        On on = (On) field;

        IntegerFieldValue fieldValue = on.getTime();
        return fieldValue.getValue();
    }

    /**
     * The frequency must not be null, because the switch on it throws otherwise. Null time parts
     * become 0. WEEKLY needs a week day and MONTHLY needs a month day, since both are read without
     * a null check. Quartz requires either day of month or day of week to be "?", so each branch
     * sets one of them to "?". Example: WEEKLY at hour 2, minute 30 on Monday gives "0 30 2 ? *
     * MON *".
     */
    public static String compose(PatchScheduleCronParsedDefinition definition) {


        CronDefinition cronDefinition = CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ);

        int second = definition.getSecond() == null ? 0 : definition.getSecond();
        int minute = definition.getMinute() == null ? 0 : definition.getMinute();
        int hour = definition.getHour() == null ? 0 : definition.getHour();

        Cron cron;

        switch (definition.getFrequency()) {

            case WEEKLY:
                cron = CronBuilder.cron(cronDefinition)
                        .withSecond(FieldExpressionFactory.on(second))
                        .withMinute(FieldExpressionFactory.on(minute))
                        .withHour(FieldExpressionFactory.on(hour))
                        .withDoM(FieldExpressionFactory.questionMark())
                        .withMonth(definition.getMonth() == null ? FieldExpressionFactory.always() : FieldExpressionFactory.on(definition.getMonth()))
                        .withDoW(FieldExpressionFactory.on(
                                shiftSunday(definition.getWeekDay().getWeekday(ConstantsMapper.QUARTZ_WEEK_DAY))))
                        .withYear(definition.getYear() == null ? FieldExpressionFactory.always() : FieldExpressionFactory.on(definition.getYear()))

                        .instance();
                break;
            case MONTHLY:
                cron = CronBuilder.cron(cronDefinition)
                        .withSecond(FieldExpressionFactory.on(second))
                        .withMinute(FieldExpressionFactory.on(minute))
                        .withHour(FieldExpressionFactory.on(hour))
                        .withDoM(FieldExpressionFactory.on(definition.getMonthDay()))
                        .withMonth(definition.getMonth() == null ? FieldExpressionFactory.always() : FieldExpressionFactory.on(definition.getMonth()))
                        .withDoW(FieldExpressionFactory.questionMark())
                        .withYear(definition.getYear() == null ? FieldExpressionFactory.always() : FieldExpressionFactory.on(definition.getYear()))

                        .instance();
                break;

            // Any other frequency runs every day. Month and year from the definition are ignored
            // here and printed as "*".
            default:
                cron = CronBuilder.cron(cronDefinition)
                        .withSecond(FieldExpressionFactory.on(second))
                        .withMinute(FieldExpressionFactory.on(minute))
                        .withHour(FieldExpressionFactory.on(hour))
                        .withDoM(FieldExpressionFactory.questionMark())
                        .withMonth(FieldExpressionFactory.always())
                        .withDoW(FieldExpressionFactory.always())
                        .withYear(FieldExpressionFactory.always())

                        .instance();
        }

        return cronAsString(cron);
    }

    /**
     * Turns 8 into 1 and returns every other value unchanged, so a Sunday index past Saturday
     * wraps to Quartz's Sunday value of 1.
     */
    static int shiftSunday(int weekDayNumber) {
        if (weekDayNumber == 8) {
            return 1;
        }
        return weekDayNumber;
    }

    /**
     * Fields are sorted into Quartz order, from second to year, and joined with spaces. A fixed
     * day of week is printed by looking up its name in the field constraints' string mapping, for
     * example 2 as MON. If no name maps to that number, nothing is written for that field. Every
     * other field is printed with asString.
     */
    static
    String cronAsString(Cron cron) {
        // The map's values are copied into an ArrayList so that they can be sorted in place.
        ArrayList<CronField> temporaryFields = new ArrayList<CronField>(cron.retrieveFieldsAsMap().values());


        temporaryFields.sort(CronField.createFieldComparator());

        String cronString;

        StringBuilder sBuilder = new StringBuilder();
        for (CronField field : temporaryFields) {
            if (field.getField() == CronFieldName.DAY_OF_WEEK &&
                    field.getExpression() instanceof On) {

                On on = (On) field.getExpression();
                int expDay = on.getTime().getValue();
                FieldConstraints constraints = field.getConstraints();
                for (String weekDay : constraints.getStringMappingKeySet()) {
                    int dayIdx = constraints.getStringMappingValue(weekDay);
                    if (dayIdx == expDay) {
                        sBuilder.append(String.format("%s ", weekDay));
                        break;
                    }
                }
            } else {
                sBuilder.append(String.format("%s ", field.getExpression().asString()));
            }
        }
        // Each field adds a trailing space, so the final one is trimmed away.
        cronString = sBuilder.toString().trim();

        return cronString;
    }
}
