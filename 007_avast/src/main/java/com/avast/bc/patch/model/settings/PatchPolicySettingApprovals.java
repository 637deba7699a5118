/*
 * Pairs two lists of patch filters, approve and decline, read from JSON with unknown keys ignored.
 */
package com.avast.bc.patch.model.settings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PatchPolicySettingApprovals
{
	private final PatchPolicySettingApprovalsPatchFilter[] approve;
	private final PatchPolicySettingApprovalsPatchFilter[] decline;

	/**
	 * Either array is null when its key is missing from the JSON, and both arrays are stored and
	 * returned as given, without a copy.
	 */
	@JsonCreator
	public PatchPolicySettingApprovals(
		@JsonProperty( "approve" ) PatchPolicySettingApprovalsPatchFilter[] approve,
		@JsonProperty( "decline" ) PatchPolicySettingApprovalsPatchFilter[] decline )
	{
		this.approve = approve;
		this.decline = decline;
	}

	public PatchPolicySettingApprovalsPatchFilter[] getApprove()
	{
		return approve;
	}

	public PatchPolicySettingApprovalsPatchFilter[] getDecline()
	{
		return decline;
	}
}
