/*
 * Turns a patch policy setting into a flat list of policy base objects, one per leaf value, each
 * under a dotted key. compile visits mode, retention, the scan schedule, the patch schedule and
 * then approvals, in that order, and skips any part that is null; a null setting yields an empty
 * list. Both schedules share one routine and differ only in the base prefix from
 * PatchSettingScheduleType, so the same sub-keys land under each prefix. Enum-like values go
 * through PatchSettingDefinitions mapping tables, cron text is parsed by
 * PatchCronDefinitionProvider, and approval filters become JSON blobs.
 */
package com.avast.bc.avmdependency.policy.patch;

import static com.avast.bc.avmdependency.policy.patch.PatchOid._OID;
import static com.avast.bc.policy.settings.core.impl.service.PolicyDefaultsAssemblers.assembleBlobJson;
import static com.avast.bc.policy.settings.core.impl.service.PolicyDefaultsAssemblers.assembleInt;
import static com.avast.bc.policy.settings.core.impl.service.PolicyDefaultsAssemblers.assembleList;
import static com.avast.bc.policy.settings.core.impl.service.PolicyDefaultsAssemblers.assembleLong;
import static com.avast.bc.policy.settings.core.impl.service.PolicyDefaultsAssemblers.assembleString;

import com.avast.bc.avmdependency.policy.patch.model.PatchScheduleCronParsedDefinition;
import com.avast.bc.patch.model.settings.PatchPolicySetting;
import com.avast.bc.patch.model.settings.PatchPolicySettingApprovals;
import com.avast.bc.patch.model.settings.PatchPolicySettingMode;
import com.avast.bc.patch.model.settings.PatchPolicySettingRetention;
import com.avast.bc.patch.model.settings.PatchPolicySettingRetentionPeriod;
import com.avast.bc.patch.model.settings.PatchPolicySettingSchedule;
import com.avast.bc.patch.model.settings.PatchPolicySettingScheduleTimeZone;
import com.avast.bc.proto.Policy.PolicyBaseObject;
import com.cronutils.model.field.expression.Weekdays;

import java.util.ArrayList;
import java.util.List;

/**
 * Compiles patch policy settings into policy base objects.
 */
class PatchSettingsToPolicyBaseObjectCompiler {

	/**
	 * Only static methods are used; the private constructor prevents instantiation.
	 */
	private PatchSettingsToPolicyBaseObjectCompiler() {
	}

	static List<PolicyBaseObject> compile(PatchPolicySetting patchPolicySetting) {
		List<PolicyBaseObject> compiled = new ArrayList<>();

		if (patchPolicySetting != null) {
			if (patchPolicySetting.getMode() != null) {
				compiled.add(compileMode(patchPolicySetting.getMode()));
			}
			if (patchPolicySetting.getRetention() != null) {
				compiled.add(compileRetentionOptions(patchPolicySetting.getRetention()));
			}

			// Both schedules go through the same routine, and only the type's base prefix differs;
			// for example, the start delay goes under SCAN's base joined with "2" for one schedule
			// and under PATCH's base for the other.
			compiled.addAll(compileSchedule(PatchSettingScheduleType.SCAN, patchPolicySetting.getScanSchedule()));
			compiled.addAll(compileSchedule(PatchSettingScheduleType.PATCH, patchPolicySetting.getPatchSchedule()));

			compiled.addAll(compileApprovals(patchPolicySetting.getApprovals()));
		}

		return compiled;
	}

	private static List<PolicyBaseObject> compileSchedule(
			PatchSettingScheduleType type,
			PatchPolicySettingSchedule schedule) {
		List<PolicyBaseObject> compiled = new ArrayList<>();

		if (schedule != null) {
			if (schedule.getDefinition() != null) {
				compiled.addAll(compileScheduleDefinition(type, schedule.getDefinition()));
			}
			if (schedule.getStartRandomDelaySec() != null) {
				compiled.add(compileScheduleStartRandomDelaySec(type, schedule.getStartRandomDelaySec()));
			}
			if (schedule.getTimezone() != null) {
				compiled.add(compileScheduleTimezone(type, schedule.getTimezone()));
			}
		}

		return compiled;
	}

	private static PolicyBaseObject compileMode(PatchPolicySettingMode mode) {
		return assembleList("2.1", mode, PatchSettingDefinitions.mapPatchPolicySettingModeToOid);
	}

	private static List<PolicyBaseObject> compileScheduleDefinition(
			PatchSettingScheduleType type,
			String definition) {
		List<PolicyBaseObject> compiled = new ArrayList<>();

		// The raw cron text is stored as-is next to its parsed parts, and parsing happens before
		// anything is added. Any exception from parse therefore propagates out of compile, and no
		// partial list is returned.
		PatchScheduleCronParsedDefinition parsedDefinition = PatchCronDefinitionProvider.parse(definition);

		compiled.add(assembleString(_OID(type.base(), "1.1"), definition));
		compiled.add(assembleList(_OID(type.base(), "1.2.1"), parsedDefinition.getFrequency(), PatchSettingDefinitions.mapScheduleFrequencyToOid));
		compiled.add(assembleInt(_OID(type.base(), "1.2.2"), parsedDefinition.getMinute()));
		compiled.add(assembleInt(_OID(type.base(), "1.2.3"), parsedDefinition.getHour()));

		// A definition without a weekday still emits a weekday entry, which defaults to MONDAY, so
		// this key is always present.
		Weekdays defaultWeekDay = parsedDefinition.getWeekDay() != null ? parsedDefinition.getWeekDay() : Weekdays.MONDAY;
		compiled.add(assembleList(_OID(type.base(), "1.2.4"), defaultWeekDay, PatchSettingDefinitions.mapScheduleWeekdayToOid));

		// A missing month day likewise becomes 1, so every definition yields six entries: the raw
		// text plus the five parsed sub-keys.
		int defaultMonthDay = parsedDefinition.getMonthDay() != null ? parsedDefinition.getMonthDay() : 1;
		compiled.add(assembleInt(_OID(type.base(), "1.2.5"), defaultMonthDay));

		return compiled;
	}

	private static PolicyBaseObject compileScheduleStartRandomDelaySec(
			PatchSettingScheduleType type,
			Long startRandomDelaySec) {
		return assembleLong(_OID(type.base(), "2"), startRandomDelaySec);
	}

	private static PolicyBaseObject compileScheduleTimezone(
			PatchSettingScheduleType type,
			PatchPolicySettingScheduleTimeZone timezone) {
		return assembleList(_OID(type.base(), "3"), timezone, PatchSettingDefinitions.mapPatchPolicySettingScheduleTimeZoneToOid);
	}

	private static List<PolicyBaseObject> compileApprovals(PatchPolicySettingApprovals approvals) {
		List<PolicyBaseObject> compiled = new ArrayList<>();

		if (approvals != null) {
			// Approve and decline filters are serialized to JSON independently; a null filter
			// produces no entry rather than an empty blob.
			if (approvals.getApprove() != null) {
				compiled.add(assembleBlobJson(
						"2.2.1",
						PatchApprovalFilterConverter.filtersToJson(approvals.getApprove())));
			}
			if (approvals.getDecline() != null) {
				compiled.add(assembleBlobJson(
						"2.2.2",
						PatchApprovalFilterConverter.filtersToJson(approvals.getDecline())));
			}
		}

		return compiled;
	}

	private static PolicyBaseObject compileRetentionOptions(PatchPolicySettingRetention retention) {
		// The raw day count is first turned into a PatchPolicySettingRetentionPeriod, which is the
		// value the retention mapping table looks up.
		PatchPolicySettingRetentionPeriod retentionPeriod =
				PatchPolicySettingRetentionPeriod.forDurationDay(retention.getDurationDay());
		return assembleList("2.6", retentionPeriod, PatchSettingDefinitions.mapPatchPolicyRetentionPeriodToOid);
	}
}
