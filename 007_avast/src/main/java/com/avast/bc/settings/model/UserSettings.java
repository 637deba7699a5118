/*
 * Persistent per-user settings record, tied by id to a company group and a user. It holds a
 * release notes version string, group panel visibility and two dashboard widget visibility flags.
 * A copy constructor backs copy(), and equals/hashCode extend the superclass's with these fields
 * using Guava's Objects helpers. A new field must be added to the copy constructor, equals and
 * hashCode together.
 */
package com.avast.bc.settings.model;

import com.avast.bc.common.model.common.BelongsToCompanyGroup;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * User settings.
 */
@Validable
public class UserSettings extends ByteStringPersistable implements BelongsToCompanyGroup {

	/**
	 * Annotated as referring to a CompanyGroup; getCompanyGroupId returns it to implement
	 * BelongsToCompanyGroup.
	 */
	@ForeignObjectProperty(foreignClass = CompanyGroup.class)
	private ByteString companyGroupId;	
	
	/**
	 * The target class is named by a string, so the compiler does not check it; renaming that
	 * class needs this string updated.
	 */
	@ForeignObjectProperty(foreignClassName = "com.avast.bc.user.model.DbUser")
	private ByteString userId;
	
	private String releaseNotesVersion;
	
	/**
	 * The three visibility flags are primitives, so a new instance reads all of them as false
	 * until set.
	 */
	private boolean groupPanelVisible;

	/**
	 * Determines whether widgets for Patch Management should be shown in Console dashboard
	 */
	private boolean patchManagementWidgetsVisible;

	/**
	 * Determines whether widgets for Anti-Virus protection should be shown in Console dashboard
	 */
	private boolean avWidgetsVisible;

	/**
	 * Leaves every field at its default: ids and the version string null, flags false.
	 */
	public UserSettings() {
		super();
	}
	
	/**
	 * Parameter order differs from field order: groupPanelVisible comes before
	 * releaseNotesVersion, so positional callers must keep that sequence.
	 */
	public UserSettings(ByteString id, long version, boolean valid, ByteString companyGroupId, ByteString userId, boolean groupPanelVisible, String releaseNotesVersion, boolean patchManagementWidgetsVisible, boolean avWidgetsVisible) {
		super(id, version, valid);
		this.companyGroupId = companyGroupId;
		this.userId = userId;
		this.groupPanelVisible = groupPanelVisible;
		this.releaseNotesVersion = releaseNotesVersion;
		this.patchManagementWidgetsVisible = patchManagementWidgetsVisible;
		this.avWidgetsVisible = avWidgetsVisible;
	}

	/**
	 * Copies every field including id, version and valid, so the copy equals the source;
	 * ByteString and String references are shared, which cannot link the two objects as both types
	 * are immutable.
	 */
	public UserSettings(UserSettings other) {
		super(other.id, other.version, other.valid);
		this.companyGroupId = other.companyGroupId;
		this.userId = other.userId;
		this.groupPanelVisible = other.groupPanelVisible;
		this.releaseNotesVersion = other.releaseNotesVersion;
		this.patchManagementWidgetsVisible = other.patchManagementWidgetsVisible;
		this.avWidgetsVisible = other.avWidgetsVisible;
	}

	@Override
	public UserSettings copy() {
		return new UserSettings(this);
	}

	@Override
	public ByteString getCompanyGroupId() {
		return companyGroupId;
	}
	
	public void setCompanyGroupId(ByteString companyGroupId) {
		this.companyGroupId = companyGroupId;
	}

	public ByteString getUserId() {
		return userId;
	}

	public void setUserId(ByteString userId) {
		this.userId = userId;
	}

	public boolean isGroupPanelVisible() {
		return groupPanelVisible;
	}

	public void setGroupPanelVisible(boolean groupPanelVisible) {
		this.groupPanelVisible = groupPanelVisible;
	}

	public String getReleaseNotesVersion() {
		return releaseNotesVersion;
	}

	public void setReleaseNotesVersion(String releaseNotesVersion) {
		this.releaseNotesVersion = releaseNotesVersion;
	}

	public boolean isPatchManagementWidgetsVisible() {
		return patchManagementWidgetsVisible;
	}

	public void setPatchManagementWidgetsVisible(boolean patchManagementWidgetsVisible) {
		this.patchManagementWidgetsVisible = patchManagementWidgetsVisible;
	}

	public boolean isAvWidgetsVisible() {
		return avWidgetsVisible;
	}

	public void setAvWidgetsVisible(boolean avWidgetsVisible) {
		this.avWidgetsVisible = avWidgetsVisible;
	}

	/**
	 * Covers companyGroupId, userId, groupPanelVisible, releaseNotesVersion and both widget flags, the
	 * same fields equals compares. Change both together so that equal objects keep equal hashes.
	 */
	@Override
	public int hashCode() {
		// Guava's Objects.hashCode boxes the booleans; its result is mixed with the superclass
		// hash through the factor 31.
		return 31 * super.hashCode() + Objects.hashCode(companyGroupId, userId, groupPanelVisible, releaseNotesVersion, patchManagementWidgetsVisible, avWidgetsVisible);
	}

	/**
	 * Exact class match plus super.equals, then the same fields that hashCode uses.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		
		// An exact class check keeps equals symmetric: a subclass instance never equals a
		// UserSettings.
		if (obj == null || getClass() != obj.getClass()) return false;
		
		if (!super.equals(obj)) return false;
		
		UserSettings other = (UserSettings) obj;
		
		// Objects.equal treats two nulls as equal; the widget flags use == directly, which gives
		// the same result for primitives.
		return Objects.equal(companyGroupId, other.companyGroupId)
				&& Objects.equal(userId, other.userId)
				&& Objects.equal(groupPanelVisible, other.groupPanelVisible)
				&& Objects.equal(releaseNotesVersion, other.releaseNotesVersion)
				&& patchManagementWidgetsVisible == other.patchManagementWidgetsVisible
				&& avWidgetsVisible == other.avWidgetsVisible;
	}
	
}
