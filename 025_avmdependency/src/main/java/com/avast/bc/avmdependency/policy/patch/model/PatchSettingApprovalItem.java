/*
 * Carries one approval rule: a vendor, a product family and the severities of updates to approve.
 * It is immutable at field level and can be created either by Jackson through the annotated
 * constructor or through the nested Builder. Neither path validates, so any field may be null. The
 * severities list is held by reference, not copied, so equality and hash follow the list's current
 * contents.
 */
package com.avast.bc.avmdependency.policy.patch.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.List;

/**
 * Class representing setting approvals.
 */
public class PatchSettingApprovalItem {

	/**
	 * Integer identifying the vendor.
	 */
	private final Integer vendor;

	/**
	 * Integer identifying the product family.
	 */
	private final Integer productFamily;

	/**
	 * Severities of updates which should be deployed.
	 */
	private final List<PatchSettingApprovalSeverity> severities;

	/**
	 * Jackson binds the JSON properties vendor, productFamily and severities to these parameters.
	 * A property missing from the JSON arrives as null.
	 */
	@JsonCreator
	public PatchSettingApprovalItem( @JsonProperty("vendor") Integer vendor,
		@JsonProperty("productFamily") Integer productFamily,
		@JsonProperty("severities") List<PatchSettingApprovalSeverity> severities ) {
		this.vendor = vendor;
		this.productFamily = productFamily;
		this.severities = severities;
	}

	/**
	 * Private constructor using builder.
	 *
	 * @param builder instance of builder
	 */
	private PatchSettingApprovalItem( Builder builder ) {
		// No defaults are applied, so fields never set on the builder stay null.
		this.vendor = builder.vendor;
		this.productFamily = builder.productFamily;
		this.severities = builder.severities;
	}

	public Integer getVendor() {
		return vendor;
	}

	public Integer getProductFamily() {
		return productFamily;
	}

	public List<PatchSettingApprovalSeverity> getSeverities() {
		return severities;
	}

	@Override
	public String toString() {
		return MoreObjects
			.toStringHelper( this )
			.add( "vendor", vendor )
			.add( "productFamily", productFamily )
			.add( "severities", severities )
			.toString();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode( vendor, productFamily, severities );
	}

	@Override
	public boolean equals( Object obj ) {
		if ( this == obj ) {
			return true;
		}
		if ( obj == null || getClass() != obj.getClass() ) {
			return false;
		}
		PatchSettingApprovalItem other = ( PatchSettingApprovalItem ) obj;
		// List equality compares elements in order, so the same severities in a different order
		// make two items unequal.
		return Objects.equal( vendor, other.vendor ) &&
			   Objects.equal( productFamily, other.productFamily ) &&
			   Objects.equal( severities, other.severities );
	}

	public static Builder builder() {
		return new Builder();
	}

	public static Builder builder( PatchSettingApprovalItem approvalItem ) {
		return new Builder( approvalItem );
	}

	public static class Builder {
		private Integer vendor;
		private Integer productFamily;
		private List<PatchSettingApprovalSeverity> severities;

		private Builder() {

		}

		/**
		 * Copies the item's fields, and the severities list is shared with the source item rather
		 * than duplicated.
		 */
		public Builder( PatchSettingApprovalItem approvalItem ) {
			this.vendor = approvalItem.vendor;
			this.productFamily = approvalItem.productFamily;
			this.severities = approvalItem.severities;
		}

		public Builder withVendor( Integer vendor ) {
			this.vendor = vendor;
			return this;
		}

		public Builder withProductFamily( Integer productFamily ) {
			this.productFamily = productFamily;
			return this;
		}

		public Builder withSeverities( List<PatchSettingApprovalSeverity> severities ) {
			this.severities = severities;
			return this;
		}

		/**
		 * Can be called repeatedly, and each call creates a new item from the builder's current
		 * values.
		 */
		public PatchSettingApprovalItem build() {
			return new PatchSettingApprovalItem( this );
		}
	}
}
