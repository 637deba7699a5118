/*
 * Merges incoming policy changes for the patch feature into the stored patch settings override of
 * one setting id. applySetting loads the origin defaults and the current override, uses empty
 * settings when either is null, builds a new PatchPolicySetting part by part and writes it back.
 * For each part, a value decoded from the changes under its OID wins; otherwise the existing value
 * is kept. Only the scan and patch schedules consult the defaults.
 */
package com.avast.bc.avmdependency.policy.patch;

import com.avast.bc.avmdependency.policy.patch.model.PatchScheduleCronFrequency;
import com.avast.bc.avmdependency.policy.patch.model.PatchScheduleCronParsedDefinition;
import com.avast.bc.patch.PatchManagementPolicySettings;
import com.avast.bc.patch.model.settings.PatchPolicySetting;
import com.avast.bc.patch.model.settings.PatchPolicySettingApprovals;
import com.avast.bc.patch.model.settings.PatchPolicySettingApprovalsPatchFilter;
import com.avast.bc.patch.model.settings.PatchPolicySettingMode;
import com.avast.bc.patch.model.settings.PatchPolicySettingRetention;
import com.avast.bc.patch.model.settings.PatchPolicySettingRetentionPeriod;
import com.avast.bc.patch.model.settings.PatchPolicySettingScanOptions;
import com.avast.bc.patch.model.settings.PatchPolicySettingSchedule;
import com.avast.bc.patch.model.settings.PatchPolicySettingScheduleTimeZone;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.service.PolicyChangesDisassemblers;
import com.avast.bc.proto.Policy;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.cronutils.model.field.expression.Weekdays;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class PatchPolicySettingsApplier implements PatchPolicyApplier {

    private static Logger LOGGER = LoggerFactory.getLogger(PatchPolicySettingsApplier.class);

    private final PatchManagementPolicySettings settingsService;

    @Inject
    public PatchPolicySettingsApplier(PatchManagementPolicySettings settingsService) {
        this.settingsService = settingsService;
    }

    @Override
    public void applySetting(String patchSettingId, CompanyOrigin origin, Brand brand, final FeaturePolicy featurePolicy, final List<Policy.PolicyBaseObject> compiledChanges) {
        LOGGER.debug("Apply patch settings; origin [{}] brand [{}] patch setting id [{}]", origin, brand, patchSettingId);
        // An empty change list returns before any settings service call, so nothing is read or
        // written.
        if (compiledChanges.isEmpty()) {
            LOGGER.debug("Nothing to apply to patch settings; origin [{}] brand brand [{}] endpointSettingId [{}]", origin, brand, patchSettingId);
            return;
        }
        // Defaults are looked up by the origin's name. A null result becomes an empty settings
        // object, so the schedule evaluation can call its getters without a null check on the
        // container.
        PatchPolicySetting defaults = settingsService.getSettingDefaults(origin.getName());
        if (defaults == null ) {
            defaults = new PatchPolicySetting();
        }
        // The stored override gets the same fallback: a null result is merged as if it were empty
        // settings.
        PatchPolicySetting settings = settingsService.getSettingOverrides(patchSettingId);
        if (settings == null) {
            settings = new PatchPolicySetting();
        }
        final PatchPolicySetting mergedSettings = applyPolicySettings(featurePolicy, defaults, settings, compiledChanges);
        // The whole override is replaced by the merged object, so any part the changes do not
        // touch must be carried over from the existing settings in applyPolicySettings.
        settingsService.updateSettingOverrides(patchSettingId, mergedSettings);
    }

    /**
     * Creates a new merged {@link PatchPolicySetting} object. <p/>
     * - Applies changes to {@code existingSettings} <p/>
     * - {@code currentDefaults} supply the base schedule definitions when
     * {@code existingSettings} has none
     *
     * @param featurePolicy   contains metadata about the policy base object
     * @param currentDefaults current default values
     * @param existingSettings current patch settings
     * @param changes the new policy changes to be applied
     * @return a new {@link PatchPolicySetting} object with changes applied
     */
    private PatchPolicySetting applyPolicySettings(final FeaturePolicy featurePolicy, final PatchPolicySetting currentDefaults,
                                                   final PatchPolicySetting existingSettings,
                                                   final List<Policy.PolicyBaseObject> changes) {
        final Policy.PolicyNest nestDefault = featurePolicy.getDefaultsNest();

        // Mode, scan options, approvals and retention start from the existing override only. The
        // origin defaults are used only by the two schedule evaluations.
        final PatchPolicySettingMode toSetMode = evaluateMode(featurePolicy, nestDefault, existingSettings.getMode(), changes);
        // Scan and patch schedules share one code path. The schedule type supplies the OID base,
        // so a suffix such as "1.2.1" resolves to a different OID for each schedule.
        final PatchPolicySettingSchedule toSetScanSchedule = evaluateSchedule(PatchSettingScheduleType.SCAN, featurePolicy, nestDefault,
                currentDefaults.getScanSchedule(), existingSettings.getScanSchedule(), changes);
        final PatchPolicySettingSchedule toSetPatchSchedule = evaluateSchedule(PatchSettingScheduleType.PATCH, featurePolicy, nestDefault,
                currentDefaults.getPatchSchedule(), existingSettings.getPatchSchedule(), changes);
        final PatchPolicySettingScanOptions toSetScanOptions = evaluateScanOptions(featurePolicy, nestDefault, existingSettings.getScanOptions(), changes);
        final PatchPolicySettingApprovals toSetApprovals = evaluateApprovals(featurePolicy, nestDefault, existingSettings.getApprovals(), changes);
        final PatchPolicySettingRetention toSetRetention = evaluateRetention(featurePolicy, nestDefault, existingSettings.getRetention(), changes);

        return new PatchPolicySetting(toSetMode, toSetScanSchedule, toSetPatchSchedule, toSetScanOptions,
                toSetApprovals, toSetRetention);
    }

    private PatchPolicySettingRetention evaluateRetention(final FeaturePolicy featurePolicy, final Policy.PolicyNest nestDefault,
                                                          final PatchPolicySettingRetention existing, final List<Policy.PolicyBaseObject> changes) {
        // Retention is decoded under OID "2.6" through the map from retention periods to their
        // OIDs. An empty Optional means the changes carry no retention.
        final Optional<PatchPolicySettingRetentionPeriod> maybeRetention = PolicyChangesDisassemblers.disassembleList(
                featurePolicy, nestDefault, changes,
                "2.6", PatchSettingDefinitions.mapPatchPolicyRetentionPeriodToOid);

        if (maybeRetention.isPresent()) {
            final PatchPolicySettingRetentionPeriod retentionPeriod = maybeRetention.get();
            // Only the period's day count is stored, so the new retention object is built from
            // getDays() and the enum value itself is not kept.
            return new PatchPolicySettingRetention(retentionPeriod.getDays());
        }
        // With no retention change, the existing value is returned as is; it may be null when the
        // override had none.
        return existing;
    }

    private PatchPolicySettingSchedule evaluateSchedule(final PatchSettingScheduleType type, final FeaturePolicy featurePolicy, final Policy.PolicyNest nestDefault,
                                            PatchPolicySettingSchedule defaults, PatchPolicySettingSchedule existing, final List<Policy.PolicyBaseObject> changes) {

        // A missing default schedule is replaced by a fixed cron string with no start delay or
        // time zone. This gives the definition parse a base when neither the defaults nor the
        // override carry a schedule.
        if (defaults == null) {
            defaults = new PatchPolicySettingSchedule("0 0 10 ? * * *", null, null);
        }
        // A missing existing schedule becomes all-null fields. Its definition then falls back to
        // the default one for parsing, and delay and time zone stay null unless the changes set
        // them.
        if (existing == null) {
            existing = new PatchPolicySettingSchedule(null, null, null);
        }

        // schedule
        final String definition = evaluateScheduleDefinition(type, featurePolicy, nestDefault, defaults.getDefinition(),
                existing.getDefinition(), changes);

        // start random delay
        final Long startRandomDelaySec = evaluateScheduleStartRandomDelaySec(type, featurePolicy, nestDefault,
                existing.getStartRandomDelaySec(), changes);

        final PatchPolicySettingScheduleTimeZone timeZone = evaluateScheduleTimeZone(type, featurePolicy, nestDefault,
                existing.getTimezone(), changes);

        return new PatchPolicySettingSchedule(definition, startRandomDelaySec, timeZone);
    }

    private String evaluateScheduleDefinition(final PatchSettingScheduleType type, final FeaturePolicy featurePolicy, final Policy.PolicyNest nestDefault,
                                              final String defaults, final String existing, final List<Policy.PolicyBaseObject> changes) {

        // The current definition is parsed from the override's cron string, or from the default
        // string when the override has none. The parsed fields fill every component that the
        // changes leave unset.
        final PatchScheduleCronParsedDefinition existingDefinition = PatchCronDefinitionProvider.parse(existing != null ? existing : defaults);

        // Each cron component has its own suffix under the schedule base: "1.2.1" frequency,
        // "1.2.2" minute, "1.2.3" hour, "1.2.4" weekday and "1.2.5" day of month. Frequency and
        // weekday are list choices resolved through the enum maps; the rest are numbers.
        final Optional<PatchScheduleCronFrequency> maybeCronFrequency = PolicyChangesDisassemblers.disassembleList(
                featurePolicy, nestDefault, changes, PatchOid._OID(type.base(), "1.2.1"), PatchSettingDefinitions.mapScheduleFrequencyToOid);

        final Optional<Long> maybeMinute = PolicyChangesDisassemblers.disassembleNumber(
                featurePolicy, nestDefault, changes, PatchOid._OID(type.base(), "1.2.2"));

        final Optional<Long> maybeHours = PolicyChangesDisassemblers.disassembleNumber(
                featurePolicy, nestDefault, changes, PatchOid._OID(type.base(), "1.2.3"));

        final Optional<Weekdays> maybeWeekdays = PolicyChangesDisassemblers.disassembleList(
                featurePolicy, nestDefault, changes, PatchOid._OID(type.base(), "1.2.4"), PatchSettingDefinitions.mapScheduleWeekdayToOid);

        final Optional<Long> maybeMonthDay = PolicyChangesDisassemblers.disassembleNumber(
                featurePolicy, nestDefault, changes, PatchOid._OID(type.base(), "1.2.5"));

        final boolean somethingHasChanged =
                maybeCronFrequency.isPresent() || maybeMinute.isPresent() || maybeHours.isPresent()
                        || maybeWeekdays.isPresent() || maybeMonthDay.isPresent();

        // With no component changed, the existing string is returned untouched, not recomposed. It
        // can be null here even when a default definition was parsed.
        if (!somethingHasChanged) {
            return existing;
        }

        // Changed components replace parsed ones field by field. For example, if only "1.2.3"
        // arrives with 7, the hour becomes 7 and frequency, minute, weekday and month day come
        // from the parsed definition. Long values are narrowed with intValue, which keeps only the
        // low 32 bits.
        final PatchScheduleCronParsedDefinition parsedDefinition = PatchScheduleCronParsedDefinition.builder()
                .withFrequency(maybeCronFrequency.orElseGet(existingDefinition::getFrequency))
                .withHour(maybeHours.map(Long::intValue).orElseGet(existingDefinition::getHour))
                .withMinute(maybeMinute.map(Long::intValue).orElseGet(existingDefinition::getMinute))
                .withWeekDay(maybeWeekdays.orElseGet(existingDefinition::getWeekDay))
                .withMonthDay(maybeMonthDay.map(Long::intValue).orElseGet(existingDefinition::getMonthDay))
                .compose();

        return PatchCronDefinitionProvider.compose(parsedDefinition);
    }

    private Long evaluateScheduleStartRandomDelaySec(final PatchSettingScheduleType type, final FeaturePolicy featurePolicy, final Policy.PolicyNest nestDefault,
                                                     final Long existing, final List<Policy.PolicyBaseObject> changes) {
        // The start random delay is a plain number at suffix "2" under the schedule base. Without
        // a change, the existing delay (possibly null) is kept.
        final Optional<Long> maybeValue = PolicyChangesDisassemblers.disassembleNumber(
                featurePolicy, nestDefault, changes, PatchOid._OID(type.base(), "2"));
        return maybeValue.orElse(existing);
    }

    private PatchPolicySettingScheduleTimeZone evaluateScheduleTimeZone(final PatchSettingScheduleType type, final FeaturePolicy featurePolicy, final Policy.PolicyNest nestDefault,
                                                        final PatchPolicySettingScheduleTimeZone existing, final List<Policy.PolicyBaseObject> changes) {
        // The time zone is a list choice at suffix "3", resolved through the map of UTC and LOCAL
        // to their OIDs. Without a change, the existing time zone is kept.
        final Optional<PatchPolicySettingScheduleTimeZone> maybeValue = PolicyChangesDisassemblers.disassembleList(
                featurePolicy, nestDefault, changes, PatchOid._OID(type.base(), "3"), PatchSettingDefinitions.mapPatchPolicySettingScheduleTimeZoneToOid);
        return maybeValue.orElse(existing);
    }

    private PatchPolicySettingScanOptions evaluateScanOptions(FeaturePolicy featurePolicy, Policy.PolicyNest nestDefault,
                                                      PatchPolicySettingScanOptions scanOptions, List<Policy.PolicyBaseObject> changes) {
        // TODO: process policy changes
        return scanOptions;
    }

    private PatchPolicySettingApprovals evaluateApprovals(FeaturePolicy featurePolicy, Policy.PolicyNest nestDefault,
                                                      PatchPolicySettingApprovals approvals, List<Policy.PolicyBaseObject> changes) {
        // Approve and decline filters are separate JSON blobs at "2.2.1" and "2.2.2", so a change
        // to one list leaves the other as stored.
        final Optional<JsonNode> maybeValueApprove = PolicyChangesDisassemblers.disassembleBlobJson(
                featurePolicy, nestDefault, changes, "2.2.1");
        final PatchPolicySettingApprovalsPatchFilter[] approve;
        if (!maybeValueApprove.isPresent()) {
            // With no approve change, the stored list is kept, or null when the override had no
            // approvals at all.
            approve = approvals == null ? null : approvals.getApprove();
        } else {
            // A present blob replaces the whole approve array with the filters converted from the
            // JSON; old entries are not merged in.
            approve = PatchApprovalFilterConverter.jsonToFilters(maybeValueApprove.get());
        }

        final Optional<JsonNode> maybeValueDecline = PolicyChangesDisassemblers.disassembleBlobJson(
                featurePolicy, nestDefault, changes, "2.2.2");
        final PatchPolicySettingApprovalsPatchFilter[] decline;
        if (!maybeValueDecline.isPresent()) {
            decline = approvals == null ? null : approvals.getDecline();
        } else {
            decline = PatchApprovalFilterConverter.jsonToFilters(maybeValueDecline.get());
        }

        // A new approvals object is returned even when both arrays are null, so the merged
        // settings never hold null approvals.
        return new PatchPolicySettingApprovals(approve, decline);
    }

    private PatchPolicySettingMode evaluateMode(FeaturePolicy featurePolicy, Policy.PolicyNest nestDefault, PatchPolicySettingMode currentMode,
                                                List<Policy.PolicyBaseObject> changes) {
        // Mode is a list choice under "2.1", resolved through the mode map. With no change, the
        // current mode (possibly null) is kept.
        final Optional<PatchPolicySettingMode> maybeValue = PolicyChangesDisassemblers.disassembleList(
                featurePolicy, nestDefault, changes, "2.1", PatchSettingDefinitions.mapPatchPolicySettingModeToOid);
        return maybeValue.orElse(currentMode);
    }
}
