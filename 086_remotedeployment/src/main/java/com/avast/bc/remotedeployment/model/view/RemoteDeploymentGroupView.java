/*
 * Holds one remote deployment group as a persistable view: owning company, optional parent group,
 * deployment config reference, name and station count, added to the id, version and validity kept
 * by ByteStringPersistable. Views can be made empty and filled through setters, made from id,
 * version and valid alone, copied from another view, or assembled with the nested Builder, all of
 * which fill the same fields. A null parent marks a root group and a set parent marks a subgroup,
 * and hasSameParent keeps that meaning when comparing parents. Equality and hashing cover the
 * inherited state plus all five own fields.
 */
package com.avast.bc.remotedeployment.model.view;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentGroup;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

@Validable
@CustomDto(primaryObject = RemoteDeploymentGroup.class)
public class RemoteDeploymentGroupView extends ByteStringPersistable implements BelongsToCompany {

	@ForeignObjectProperty(foreignClass = Company.class)
	private ByteString companyId;
	/**
	 * The parent reference points at another record of this same view class, which is how groups
	 * nest into a tree; null means the group has no parent.
	 */
	@ForeignObjectProperty(foreignClass = RemoteDeploymentGroupView.class)
	private ByteString parentGroupId;
	@ForeignObjectProperty(foreignClass = RemoteDeploymentConfig.class)
	private ByteString deploymentId;
	private String name;
	/**
	 * A plain int, so a count that was never set reads as 0 rather than null.
	 */
	private int stationCount;

	public RemoteDeploymentGroupView() {
		// empty
	}

	public RemoteDeploymentGroupView(ByteString id, long version, boolean valid) {
		super(id, version, valid);
	}

	/**
	 * Copies every field by reference; ByteString and String are immutable, so the copy shares no
	 * mutable state with the original.
	 */
	public RemoteDeploymentGroupView(RemoteDeploymentGroupView other) {
		super(other.id, other.version, other.valid);
		this.companyId = other.companyId;
		this.parentGroupId = other.parentGroupId;
		this.deploymentId = other.deploymentId;
		this.name = other.name;
		this.stationCount = other.stationCount;
	}

	private RemoteDeploymentGroupView(Builder builder) {
		super(builder.id, builder.version, builder.valid);
		this.companyId = builder.companyId;
		this.parentGroupId = builder.parentGroupId;
		this.deploymentId = builder.deploymentId;
		this.name = builder.name;
		this.stationCount = builder.stationCount;
	}

	/**
	 * Goes through the copy constructor, so any field added to this class must also be copied
	 * there or copies will lose it.
	 */
	@Override
	public Persistable copy() {
		return new RemoteDeploymentGroupView(this);
	}

	/**
	 * The root and subgroup tests are exact opposites, decided only by whether parentGroupId is
	 * null.
	 */
	@JsonIgnore
	public boolean isRootGroup() {
		return parentGroupId == null;
	}

	@JsonIgnore
	public boolean isSubGroup() {
		return parentGroupId != null;
	}

	@JsonIgnore
	public boolean hasSameParent(ByteString parent) {
		// When either side is null, the reference test is true only if both are null, so two root
		// groups match and a root never matches a subgroup; for example, hasSameParent(null) on a
		// subgroup returns false. Otherwise ByteString.equals compares the bytes.
		if (parent == null || parentGroupId == null) {
			return parent == parentGroupId;
		} else {
			return parent.equals(parentGroupId);
		}
	}

	public ByteString getCompanyId() {
		return companyId;
	}

	public void setCompanyId(ByteString companyId) {
		this.companyId = companyId;
	}

	public ByteString getParentGroupId() {
		return parentGroupId;
	}

	public void setParentGroupId(ByteString parentGroupId) {
		this.parentGroupId = parentGroupId;
	}

	public ByteString getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(ByteString deploymentId) {
		this.deploymentId = deploymentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStationCount() {
		return stationCount;
	}

	public void setStationCount(int stationCount) {
		this.stationCount = stationCount;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
			.add("companyId", IdUtil.idAsString(this.companyId))
			.add("parentGroupId", IdUtil.idAsString(this.parentGroupId))
			.add("deploymentId", IdUtil.idAsString(this.deploymentId))
			.add("name", this.name)
			.add("stationCount", this.stationCount)
			.toString();
	}

	@Override
	public int hashCode() {
		// Mixes the inherited hash with the own fields, matching equals, which also requires
		// super.equals to hold.
		return 31 * super.hashCode() + Objects.hashCode(companyId, parentGroupId, deploymentId, stationCount, name);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Compares exact classes rather than using instanceof, so an instance of a subclass never
		// equals a plain view.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		if (!super.equals(obj)) {
			return false;
		}
		RemoteDeploymentGroupView other = (RemoteDeploymentGroupView)obj;
		return Objects.equal(this.companyId, other.companyId)
			&& Objects.equal(this.parentGroupId, other.parentGroupId)
			&& Objects.equal(this.deploymentId, other.deploymentId)
			&& Objects.equal(this.stationCount, other.stationCount)
			&& Objects.equal(this.name, other.name);
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static Builder newBuilder(RemoteDeploymentGroupView remoteDeploymentGroup) {
		return new Builder(remoteDeploymentGroup);
	}

	public static class Builder {

		private ByteString id;
		private long version;
		/**
		 * Starts at true, so a built view is valid unless withValid(false) is called.
		 */
		private boolean valid = true;
		private ByteString companyId;
		private ByteString parentGroupId;
		private ByteString deploymentId;
		private int stationCount;
		private String name;

		private Builder() {
		}

		/**
		 * Seeds the builder from an existing view, so changing a few fields and calling build
		 * yields a modified copy while the original stays untouched.
		 */
		public Builder(RemoteDeploymentGroupView other) {
			this.id = other.id;
			this.version = other.version;
			this.valid = other.valid;
			this.companyId = other.companyId;
			this.parentGroupId = other.parentGroupId;
			this.deploymentId = other.deploymentId;
			this.stationCount = other.stationCount;
			this.name = other.name;
		}

		public Builder withId(ByteString id) {
			this.id = id;
			return this;
		}

		public Builder withVersion(long version) {
			this.version = version;
			return this;
		}

		public Builder withValid(boolean valid) {
			this.valid = valid;
			return this;
		}

		public Builder withCompanyId(ByteString companyId) {
			this.companyId = companyId;
			return this;
		}

		public Builder withParentGroupId(ByteString parentGroupId) {
			this.parentGroupId = parentGroupId;
			return this;
		}

		public Builder withDeploymentId(ByteString deploymentId) {
			this.deploymentId = deploymentId;
			return this;
		}

		public Builder withStationCount(int stationCount) {
			this.stationCount = stationCount;
			return this;
		}

		public Builder withName(String name) {
			this.name = name;
			return this;
		}

		public RemoteDeploymentGroupView build() {
			return new RemoteDeploymentGroupView(this);
		}
	}
}
