/*
 * Holds a persisted version snapshot for one station, company and device: the definition and
 * product version strings, each with its change value. The @CustomDto annotation names
 * AvastBusiness as the primary object, and the version fields mirror AvastBusiness's own. Unlike
 * AvastBusiness, equals and hashCode leave the inherited part to ByteStringPersistable and then
 * add the seven own fields, and toString leaves out id, version and valid.
 */
package com.avast.bc.product.antivirus.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Validable
@CustomDto(primaryObject = AvastBusiness.class)
public class AvastBusinessObsoleteVersions extends ByteStringPersistable implements BelongsToCompany {
	private ByteString stationId;
	private ByteString companyId;
	private ByteString deviceId;
	@Size(max = 255)
	private String virDefVer;
	private long virDefVerChanged;
	@Size(max = 255)
	private String productVer;
	private long productVerChanged;

	public AvastBusinessObsoleteVersions(ByteString id, long version, boolean valid) {
		super(id, version, valid);
	}

	public AvastBusinessObsoleteVersions() {
		super();
	}

	/**
	 * Shallow copy: every field reference, the three ids included, is shared with other.
	 */
	public AvastBusinessObsoleteVersions(AvastBusinessObsoleteVersions other) {
		super(other.id, other.version, other.valid);

		stationId = other.stationId;
		companyId = other.companyId;
		deviceId = other.deviceId;
		virDefVer = other.virDefVer;
		virDefVerChanged = other.virDefVerChanged;
		productVer = other.productVer;
		productVerChanged = other.productVerChanged;
	}

	@Override
	public AvastBusinessObsoleteVersions copy() {
		return new AvastBusinessObsoleteVersions(this);
	}

	@NotNull
	public ByteString getStationId() {
		return stationId;
	}

	public void setStationId(ByteString stationId) {
		this.stationId = stationId;
	}

	@NotNull
	public ByteString getCompanyId() {
		return companyId;
	}

	public void setCompanyId(ByteString companyId) {
		this.companyId = companyId;
	}
	
	@NotNull
	public ByteString getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(ByteString deviceId) {
		this.deviceId = deviceId;
	}

	public String getVirDefVer() {
		return virDefVer;
	}

	public void setVirDefVer(String virDefVer) {
		this.virDefVer = virDefVer;
	}

	public String getProductVer() {
		return productVer;
	}

	public void setProductVer(String productVer) {
		this.productVer = productVer;
	}

	public long getVirDefVerChanged() {
		return virDefVerChanged;
	}

	public void setVirDefVerChanged(long virDefVerChanged) {
		this.virDefVerChanged = virDefVerChanged;
	}

	public long getProductVerChanged() {
		return productVerChanged;
	}

	public void setProductVerChanged(long productVerChanged) {
		this.productVerChanged = productVerChanged;
	}

	@Override
	public String toString() {
		// Leaves out the inherited id, version and valid; the three ids are formatted by
		// IdUtil.idAsString.
		return MoreObjects.toStringHelper(this)
				.add("stationId", IdUtil.idAsString(stationId))
				.add("companyId", IdUtil.idAsString(companyId))
				.add("deviceId", IdUtil.idAsString(deviceId))
				.add("virDefVer", virDefVer)
				.add("virDefVerChanged", virDefVerChanged)
				.add("productVer", productVer)
				.add("productVerChanged", productVerChanged)
				.toString();
	}

	@Override
	public int hashCode() {
		// Starts from the superclass hash and adds the own fields as 31 * super.hashCode() +
		// Objects.hashCode(...); int overflow wraps around as Java defines, so large values still
		// give a valid hash.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hashCode(
				stationId,
				companyId,
				deviceId,
				virDefVer,
				virDefVerChanged,
				productVer,
				productVerChanged
				);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Checks the class first, then whatever ByteStringPersistable.equals compares, then the
		// seven own fields; because of getClass, a subclass instance is never equal to this class.
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		if (!super.equals(obj)) {
			return false;
		}
		AvastBusinessObsoleteVersions other = (AvastBusinessObsoleteVersions) obj;
		return Objects.equal(stationId, other.stationId)
				&& Objects.equal(companyId, other.companyId)
				&& Objects.equal(deviceId, other.deviceId)
				&& Objects.equal(virDefVer, other.virDefVer)
				&& Objects.equal(virDefVerChanged, other.virDefVerChanged)
				&& Objects.equal(productVer, other.productVer)
				&& Objects.equal(productVerChanged, other.productVerChanged);
	}
}
