/*
 * Mutable bean carrying one station's protection status: its products, its virus definition
 * release info and the two override-policy flags. Equality, hashing and the string form cover all
 * five fields, so two instances compare equal exactly when every field matches.
 */
package com.avast.bc.product.antivirus.component.aggregator.model;

import com.avast.bc.product.model.ProductView;
import com.avast.bc.common.model.web.ReleaseInfoView;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.validation.constraints.NotNull;

public class StationProtectionStatus {

	private ByteString stationId;

	private List<ProductView> products;

	private ReleaseInfoView abVirDefVer;

	private boolean overridePolicyComponents;

	private boolean overridePolicyComponentsSupported;

	public StationProtectionStatus() {
	}

	/**
	 * Copies field references only, so the new instance shares the same products list and release
	 * info object with the original, and a change to the list through one is visible through the
	 * other.
	 */
	public StationProtectionStatus(StationProtectionStatus other) {
		this.stationId = other.stationId;
		this.products = other.products;
		this.abVirDefVer = other.abVirDefVer;
		this.overridePolicyComponents = other.overridePolicyComponents;
		this.overridePolicyComponentsSupported = other.overridePolicyComponentsSupported;
	}

	/**
	 * Bean Validation constraint: stationId must be set before the object is validated, and the
	 * no-argument constructor leaves it null.
	 */
	@NotNull
	public ByteString getStationId() {
		return stationId;
	}

	public void setStationId(ByteString stationId) {
		this.stationId = stationId;
	}

	public List<ProductView> getProducts() {
		return products;
	}

	public void setProducts(List<ProductView> products) {
		this.products = products;
	}

	public ReleaseInfoView getAbVirDefVer() {
		return abVirDefVer;
	}

	public void setAbVirDefVer(ReleaseInfoView abVirDefVer) {
		this.abVirDefVer = abVirDefVer;
	}

	public boolean isOverridePolicyComponents() {
		return overridePolicyComponents;
	}

	public void setOverridePolicyComponents(boolean overridePolicyComponents) {
		this.overridePolicyComponents = overridePolicyComponents;
	}

	public boolean isOverridePolicyComponentsSupported() {
		return overridePolicyComponentsSupported;
	}

	public void setOverridePolicyComponentsSupported(boolean overridePolicyComponentsSupported) {
		this.overridePolicyComponentsSupported = overridePolicyComponentsSupported;
	}

	@Override
	public int hashCode() {
		// Uses the same five fields as equals, so equal instances hash alike. Changing a field
		// afterwards changes the hash, which breaks lookups in any hash-based collection holding
		// the instance.
		return Objects.hashCode(
				stationId,
				products,
				abVirDefVer,
				overridePolicyComponents,
				overridePolicyComponentsSupported
		);
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) return true;
		// The getClass comparison means a subclass instance never equals a plain
		// StationProtectionStatus, which keeps equals symmetric.
		if(obj == null || getClass() != obj.getClass()) return false;
		StationProtectionStatus other = (StationProtectionStatus) obj;
		return Objects.equal(stationId, other.stationId) &&
				Objects.equal(products, other.products) &&
				Objects.equal(abVirDefVer, other.abVirDefVer) &&
				Objects.equal(overridePolicyComponents, other.overridePolicyComponents) &&
				Objects.equal(overridePolicyComponentsSupported, other.overridePolicyComponentsSupported);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("stationId", stationId)
				.add("products", products)
				.add("abVirDefVer", abVirDefVer)
				.add("overridePolicyComponents", overridePolicyComponents)
				.add("overridePolicyComponentsSupported", overridePolicyComponentsSupported)
				.toString();
	}
}
