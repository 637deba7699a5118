/*
 * Holds one patch policy's settings as six parts: mode, scan and patch schedules, scan options,
 * approvals and retention. Jackson builds it through the annotated constructor, matching JSON keys
 * to the FIELD_ constants and dropping unknown keys, and the object cannot change once built. Any
 * part may be null, and the no-argument constructor sets all six to null.
 */
package com.avast.bc.patch.model.settings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PatchPolicySetting
{
	/**
	 * These constants are the JSON keys the constructor reads, so renaming one changes which key
	 * is accepted.
	 */
	public static final String FIELD_MODE = "mode";
	public static final String FIELD_SCAN_SCHEDULE = "scanSchedule";
	public static final String FIELD_PATCH_SCHEDULE = "patchSchedule";
	public static final String FIELD_SCAN_OPTIONS = "scanOptions";
	public static final String FIELD_APPROVALS = "approvals";
	public static final String FIELD_RETENTION = "retention";

	private final PatchPolicySettingMode mode;
	private final PatchPolicySettingSchedule patchSchedule;
	private final PatchPolicySettingSchedule scanSchedule;
	private final PatchPolicySettingScanOptions scanOptions;
	private final PatchPolicySettingApprovals approvals;
	private final PatchPolicySettingRetention retention;

	/**
	 * The parameters put scanSchedule before patchSchedule, the reverse of the field order, so
	 * positional callers must pass the scan schedule second and the patch schedule third.
	 */
	@JsonCreator
	public PatchPolicySetting(
		@JsonProperty( FIELD_MODE ) PatchPolicySettingMode mode,
		@JsonProperty( FIELD_SCAN_SCHEDULE ) PatchPolicySettingSchedule scanSchedule,
		@JsonProperty(FIELD_PATCH_SCHEDULE) PatchPolicySettingSchedule patchSchedule,
		@JsonProperty(FIELD_SCAN_OPTIONS) PatchPolicySettingScanOptions scanOptions,
		@JsonProperty(FIELD_APPROVALS) PatchPolicySettingApprovals approvals,
		@JsonProperty(FIELD_RETENTION) PatchPolicySettingRetention retention )
	{
		this.mode = mode;
		this.patchSchedule = patchSchedule;
		this.scanSchedule = scanSchedule;
		this.scanOptions = scanOptions;
		this.approvals = approvals;
		this.retention = retention;
	}

	/**
	 * Creates new instance with null fields.
	 */
	public PatchPolicySetting()
	{
		this.mode = null;
		this.patchSchedule = null;
		this.scanSchedule = null;
		this.scanOptions = null;
		this.approvals = null;
		this.retention = null;
	}

	/**
	 * Each getter returns null when that part was absent from the JSON or the empty constructor
	 * was used.
	 */
	public PatchPolicySettingMode getMode()
	{
		return mode;
	}

	public PatchPolicySettingSchedule getPatchSchedule()
	{
		return patchSchedule;
	}

	public PatchPolicySettingSchedule getScanSchedule()
	{
		return scanSchedule;
	}

	public PatchPolicySettingScanOptions getScanOptions()
	{
		return scanOptions;
	}

	public PatchPolicySettingApprovals getApprovals()
	{
		return approvals;
	}

	public PatchPolicySettingRetention getRetention()
	{
		return retention;
	}
}
