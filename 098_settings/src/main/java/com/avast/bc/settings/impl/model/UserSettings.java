/*
 * Holds one user's settings as a persistable record: the company group id, the user id, a release
 * notes version string and the groupPanelVisible flag. Instances are mutable beans. copy() uses
 * the copy constructor to duplicate every field, including the inherited id, version and valid
 * flag. equals and hashCode are built from the inherited state plus the same four fields.
 */
package com.avast.bc.settings.impl.model;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompanyGroup;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.common.model.db.DbUser;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

@Validable
public class UserSettings extends Persistable implements BelongsToCompanyGroup {
    @ForeignObjectProperty(foreignClass = CompanyGroup.class)
    private ByteString companyGroupId;

    @ForeignObjectProperty(foreignClass = DbUser.class)
    private ByteString userId;

    private String releaseNotesVersion;

    private boolean groupPanelVisible;

    public UserSettings() {
    }

    /**
     * The parameter order differs from the field declarations: groupPanelVisible comes before
     * releaseNotesVersion. Because one is a boolean and the other a String, swapped arguments will
     * not compile.
     */
    public UserSettings(ByteString id, long version, boolean valid, ByteString companyGroupId, ByteString userId, boolean groupPanelVisible, String releaseNotesVersion) {
        super(id, version, valid);
        this.companyGroupId = companyGroupId;
        this.userId = userId;
        this.groupPanelVisible = groupPanelVisible;
        this.releaseNotesVersion = releaseNotesVersion;
    }

    /**
     * Copies references only, so the copy shares its ByteString and String objects with the
     * original. Both types are immutable.
     */
    public UserSettings(UserSettings other) {
        super(other.id, other.version, other.valid);
        this.companyGroupId = other.companyGroupId;
        this.userId = other.userId;
        this.groupPanelVisible = other.groupPanelVisible;
        this.releaseNotesVersion = other.releaseNotesVersion;
    }

    @Override
    public UserSettings copy() {
        return new UserSettings(this);
    }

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

    @Override
    public int hashCode() {
        // Uses the same four fields that equals compares, which keeps the hash consistent with
        // equality.
        return 31 * super.hashCode() + Objects.hashCode(companyGroupId, userId, groupPanelVisible, releaseNotesVersion);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, so a subclass instance never equals a plain UserSettings,
        // and the check gives the same answer in both directions.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        final UserSettings other = (UserSettings) obj;
        // groupPanelVisible is autoboxed for Objects.equal. A null id or null version string
        // matches only another null.
        return Objects.equal(companyGroupId, other.companyGroupId) &&
                Objects.equal(userId, other.userId) &&
                Objects.equal(groupPanelVisible, other.groupPanelVisible) &&
                Objects.equal(releaseNotesVersion, other.releaseNotesVersion);
    }
}
