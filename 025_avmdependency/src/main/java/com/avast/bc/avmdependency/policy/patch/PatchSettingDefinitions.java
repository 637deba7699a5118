/*
 * Holds fixed mappings from patch setting enum values to the binary policy OIDs that are used when
 * patch policy changes are decoded. There is one map each for schedule time zone, schedule
 * frequency, schedule weekday, patch mode and retention period. The static block fills them once,
 * when the class loads. Each value OID sits under the parent OID the applier reads it from; for
 * example, mode values sit under "2.1" and retention under "2.6".
 */
package com.avast.bc.avmdependency.policy.patch;

import com.avast.bc.avmdependency.policy.patch.model.PatchScheduleCronFrequency;
import com.avast.bc.patch.model.settings.PatchPolicySettingMode;
import com.avast.bc.patch.model.settings.PatchPolicySettingRetentionPeriod;
import com.avast.bc.patch.model.settings.PatchPolicySettingScheduleTimeZone;
import com.avast.bc.policy.settings.core.impl.model.PolicyOid;
import com.cronutils.model.field.expression.Weekdays;
import com.google.protobuf.ByteString;

import java.util.EnumMap;
import java.util.Map;

class PatchSettingDefinitions {

    /**
     * EnumMap keys are restricted to the given enum type and iterate in the enum's declaration
     * order.
     */
    static final Map<PatchPolicySettingScheduleTimeZone, ByteString> mapPatchPolicySettingScheduleTimeZoneToOid = new EnumMap<>(PatchPolicySettingScheduleTimeZone.class);
    static final Map<PatchScheduleCronFrequency, ByteString> mapScheduleFrequencyToOid = new EnumMap<>(PatchScheduleCronFrequency.class);
    /**
     * The weekday map is keyed by the cron-utils Weekdays enum, so a decoded weekday can go
     * straight into the parsed cron definition.
     */
    static final Map<Weekdays, ByteString> mapScheduleWeekdayToOid = new EnumMap<>(Weekdays.class);
    static final Map<PatchPolicySettingMode, ByteString> mapPatchPolicySettingModeToOid = new EnumMap<>(PatchPolicySettingMode.class);
    static final Map<PatchPolicySettingRetentionPeriod, ByteString> mapPatchPolicyRetentionPeriodToOid = new EnumMap<>(PatchPolicySettingRetentionPeriod.class);

    static {
        // Schedule - time zone
        mapPatchPolicySettingScheduleTimeZoneToOid.put(PatchPolicySettingScheduleTimeZone.UTC, PolicyOid.binary("2.5.1.3.1"));
        // These "2.5.1" value OIDs serve both the scan and the patch schedule, because the applier
        // passes the same maps for either schedule type.
        mapPatchPolicySettingScheduleTimeZoneToOid.put(PatchPolicySettingScheduleTimeZone.LOCAL, PolicyOid.binary("2.5.1.3.2"));

        // Schedule - cron repeat
        mapScheduleFrequencyToOid.put(PatchScheduleCronFrequency.DAILY, PolicyOid.binary("2.5.1.1.1"));
        mapScheduleFrequencyToOid.put(PatchScheduleCronFrequency.WEEKLY, PolicyOid.binary("2.5.1.1.2"));
        mapScheduleFrequencyToOid.put(PatchScheduleCronFrequency.MONTHLY, PolicyOid.binary("2.5.1.1.3"));

        // Schedule - cron weekday
        mapScheduleWeekdayToOid.put(Weekdays.MONDAY, PolicyOid.binary("2.5.1.2.1"));
        mapScheduleWeekdayToOid.put(Weekdays.TUESDAY, PolicyOid.binary("2.5.1.2.2"));
        mapScheduleWeekdayToOid.put(Weekdays.WEDNESDAY, PolicyOid.binary("2.5.1.2.3"));
        mapScheduleWeekdayToOid.put(Weekdays.THURSDAY, PolicyOid.binary("2.5.1.2.4"));
        mapScheduleWeekdayToOid.put(Weekdays.FRIDAY, PolicyOid.binary("2.5.1.2.5"));
        mapScheduleWeekdayToOid.put(Weekdays.SATURDAY, PolicyOid.binary("2.5.1.2.6"));
        mapScheduleWeekdayToOid.put(Weekdays.SUNDAY, PolicyOid.binary("2.5.1.2.7"));

        // mode
        mapPatchPolicySettingModeToOid.put(PatchPolicySettingMode.MANUAL, PolicyOid.binary("2.1.1"));
        // Mode values are children of "2.1", the OID the applier reads the mode from.
        mapPatchPolicySettingModeToOid.put(PatchPolicySettingMode.PATCH_IMMEDIATELY, PolicyOid.binary("2.1.2"));
        mapPatchPolicySettingModeToOid.put(PatchPolicySettingMode.PATCH, PolicyOid.binary("2.1.3"));

        // Retention period
        mapPatchPolicyRetentionPeriodToOid.put(PatchPolicySettingRetentionPeriod.IMMEDIATELY, PolicyOid.binary("2.6.1"));
        // Retention periods are children of "2.6"; the applier stores only the chosen period's day
        // count.
        mapPatchPolicyRetentionPeriodToOid.put(PatchPolicySettingRetentionPeriod.WEEK, PolicyOid.binary("2.6.2"));
        mapPatchPolicyRetentionPeriodToOid.put(PatchPolicySettingRetentionPeriod.MONTH, PolicyOid.binary("2.6.3"));
        mapPatchPolicyRetentionPeriodToOid.put(PatchPolicySettingRetentionPeriod.TWO_MONTHS, PolicyOid.binary("2.6.4"));
    }

    /**
     * The private constructor blocks instantiation; the class is used only through its static
     * maps.
     */
    private PatchSettingDefinitions() {
        // utility class
    }
}
