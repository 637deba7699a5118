/*
 * Carries the choices for building a remote deployment installer: target group and policy ids,
 * whether to copy the group structure, whether to remove competing antivirus, the subscription
 * statuses and the products to install. Jackson creates instances through the annotated
 * constructor, which fills defaults for absent values, while the no-arg constructor applies its
 * own, different defaults. Only the two ids can change after construction.
 */
package com.avast.bc.remotedeployment.model.view;

import com.avast.bc.remotedeployment.model.product.ProductLookupIdentifier;
import com.avast.bc.station.model.StationProductSubscriptionStatus;
import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RemoteDeploymentInstallerParameters {
	private ByteString groupId = null;
	private ByteString policyId = null;
	private final boolean copyGroupStructure;
	private final boolean removeCompetitiveAV;
	private final List<StationProductSubscriptionStatus> productSubscriptionStatuses;
	private final List<ProductLookupIdentifier> productsToInstall;

	/**
	 * Unlike JSON creation, both flags end up false here and the statuses are an empty list;
	 * products default to the single AVAST_ANTIVIRUS entry.
	 */
	public RemoteDeploymentInstallerParameters() {
		this.copyGroupStructure = false;
		this.removeCompetitiveAV = false;
		this.productSubscriptionStatuses = Collections.emptyList();
		this.productsToInstall = Arrays.asList(ProductLookupIdentifier.AVAST_ANTIVIRUS);
	}

	@JsonCreator
	public RemoteDeploymentInstallerParameters(
		@JsonProperty("groupId") ByteString groupId,
		@JsonProperty("policyId") ByteString policyId,
		@JsonProperty("copyGroupStructure") Boolean copyGroupStructure,
		@JsonProperty("removeCompetitiveAV") Boolean removeCompetitiveAV,
		@JsonProperty("productSubscriptionStatuses") List<StationProductSubscriptionStatus> productSubscriptionStatuses,
		@JsonProperty("productsToInstall") List<ProductLookupIdentifier> productsToInstall) {
		this.groupId = groupId;
		this.policyId = policyId;
		// A flag absent from the JSON arrives as null and becomes true, so a body carrying only
		// groupId enables both copying the group structure and removing competing antivirus.
		this.copyGroupStructure = copyGroupStructure != null ? copyGroupStructure : true;
		this.removeCompetitiveAV = removeCompetitiveAV != null ? removeCompetitiveAV : true;
		// Stored as given, so when the property is absent this list stays null.
		this.productSubscriptionStatuses = productSubscriptionStatuses;
		// A null or empty list falls back to one AVAST_ANTIVIRUS entry, so the list is never empty
		// right after construction; for example, [] becomes [AVAST_ANTIVIRUS]. Arrays.asList
		// returns a fixed-size list, so callers cannot add to the default.
		this.productsToInstall =
			productsToInstall != null && !productsToInstall.isEmpty() ? productsToInstall
				: Arrays.asList(ProductLookupIdentifier.AVAST_ANTIVIRUS);
	}

	public void setGroupId(ByteString newValue) {
		this.groupId = newValue;
	}

	public ByteString getGroupId() {
		return this.groupId;
	}

	public void setPolicyId(ByteString newValue) {
		this.policyId = newValue;
	}

	public ByteString getPolicyId() {
		return this.policyId;
	}

	public boolean getCopyGroupStructure() {
		return copyGroupStructure;
	}

	public boolean getRemoveCompetitiveAV() {
		return removeCompetitiveAV;
	}

	public List<ProductLookupIdentifier> getProductsToInstall() {
		return productsToInstall;
	}

	public List<StationProductSubscriptionStatus> getProductSubscriptionStatuses() {
		return productSubscriptionStatuses;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("groupId", IdUtil.idAsString(this.groupId))
			.add("policyId", IdUtil.idAsString(this.policyId))
			.add("copyGroupStructure", this.copyGroupStructure)
			.add("removeCompetitiveAV", this.removeCompetitiveAV)
			.add("productsToInstall", this.productsToInstall)
			.add("productSubscriptionStatuses", this.productSubscriptionStatuses).toString();
	}

	@Override
	public int hashCode() {
		// Leaves out productSubscriptionStatuses even though equals compares it; equal objects
		// still hash alike, and objects that differ only in statuses simply share a hash.
		return Objects.hashCode(groupId, policyId, copyGroupStructure, removeCompetitiveAV, productsToInstall);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		RemoteDeploymentInstallerParameters other = (RemoteDeploymentInstallerParameters) obj;
		return Objects.equal(this.groupId, other.groupId) && Objects.equal(this.policyId, other.policyId)
			&& Objects.equal(this.copyGroupStructure, other.copyGroupStructure)
			&& Objects.equal(this.removeCompetitiveAV, other.removeCompetitiveAV)
			&& Objects.equal(this.productsToInstall, other.productsToInstall)
			&& Objects.equal(this.productSubscriptionStatuses, other.productSubscriptionStatuses);
	}
}
