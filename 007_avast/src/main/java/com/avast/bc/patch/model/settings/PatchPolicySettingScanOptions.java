/*
 * Holds a patch policy's scan settings: lists of vendors to include and exclude, and the scan mode
 * for regular scans and for scans run before deployment. Each part is read from JSON with unknown
 * keys ignored.
 */
package com.avast.bc.patch.model.settings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PatchPolicySettingScanOptions
{
	/**
	 * Vendors are integer ids. Any of the four fields is null when its key is absent, and the
	 * arrays are stored and returned as given, so changing a returned array changes this object.
	 */
	private final Integer[] includedVendors;
	private final Integer[] excludedVendors;
	private final PatchPolicySettingScanOptionsScanMode regularScanMode;
	private final PatchPolicySettingScanOptionsScanMode preDeploymentScanMode;

	@JsonCreator
	public PatchPolicySettingScanOptions(
		@JsonProperty( "includedVendors" ) Integer[] includedVendors,
		@JsonProperty( "excludedVendors" ) Integer[] excludedVendors,
		@JsonProperty( "regularScanMode" ) PatchPolicySettingScanOptionsScanMode regularScanMode,
		@JsonProperty( "preDeploymentScanMode" ) PatchPolicySettingScanOptionsScanMode preDeploymentScanMode )
	{
		this.includedVendors = includedVendors;
		this.excludedVendors = excludedVendors;
		this.regularScanMode = regularScanMode;
		this.preDeploymentScanMode = preDeploymentScanMode;
	}

	public Integer[] getIncludedVendors()
	{
		return includedVendors;
	}

	public Integer[] getExcludedVendors()
	{
		return excludedVendors;
	}

	public PatchPolicySettingScanOptionsScanMode getRegularScanMode()
	{
		return regularScanMode;
	}

	public PatchPolicySettingScanOptionsScanMode getPreDeploymentScanMode()
	{
		return preDeploymentScanMode;
	}
}
