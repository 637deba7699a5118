/*
 * Describes one patch filter by vendor, product families and severities, with value-based equality
 * and hashing so filters can be compared or used as hash keys. Any of the three fields may be
 * null.
 */
package com.avast.bc.patch.model.settings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PatchPolicySettingApprovalsPatchFilter
{
	private final Integer vendor;
	private final Integer[] productFamilies;
	private final PatchPolicySettingApprovalsPatchFilterSeverity[] severities;

	@JsonCreator
	public PatchPolicySettingApprovalsPatchFilter(
		@JsonProperty( "vendor" ) Integer vendor,
		@JsonProperty( "productFamilies" ) Integer[] productFamilies,
		@JsonProperty( "severities" ) PatchPolicySettingApprovalsPatchFilterSeverity[] severities )
	{
		this.vendor = vendor;
		this.productFamilies = productFamilies;
		this.severities = severities;
	}

	public Integer getVendor()
	{
		return vendor;
	}

	public Integer[] getProductFamilies()
	{
		return productFamilies;
	}

	public PatchPolicySettingApprovalsPatchFilterSeverity[] getSeverities()
	{
		return severities;
	}

	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this).add("vendor", vendor).add("productFamilies", productFamilies).add("severities",
			severities).toString();
	}

	@Override public int hashCode()
	{
		// Arrays.hashCode hashes the array contents, so filters with equal elements hash alike,
		// and a null array hashes to 0.
		return Objects.hashCode( vendor, Arrays.hashCode( productFamilies ), Arrays.hashCode( severities ) );
	}

	@Override public boolean equals( Object obj )
	{
		if ( this == obj )
		{
			return true;
		}
		// The getClass comparison means an instance of a subclass never equals an instance of this
		// class.
		if (obj == null || getClass() != obj.getClass())
		{
			return false;
		}
		PatchPolicySettingApprovalsPatchFilter other = (PatchPolicySettingApprovalsPatchFilter)obj;
		// Arrays.equals compares element by element in order, so the same families listed in a
		// different order are not equal, while two null arrays count as equal.
		return Objects.equal(this.vendor, other.vendor)
			&& Arrays.equals(this.productFamilies, other.productFamilies)
			&& Arrays.equals(this.severities, other.severities);
	}
}
