/*
 * Deprecated persistable view of a station's company, device, platform, effective policy, label
 * and status, marked as a custom DTO whose primary object is Station. The copy constructor and
 * copy() build a new instance that keeps id, version and validity as well; equals and hashCode
 * combine the base class's state with all six fields, so two views match only when both
 * persistence metadata and content agree.
 */
package com.avast.bc.station;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.bc.common.model.annotation.CustomDto;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

@Deprecated
@CustomDto(primaryObject = Station.class)
public class AvView extends ByteStringPersistable implements BelongsToCompany {

    public AvView(final AvView original) {
        // Hands id, version and valid to the base constructor, so the copy keeps the same
        // persistence identity.
        super(original.id, original.version, original.valid);

        this.companyId = original.companyId;
        this.deviceId = original.deviceId;
        this.platform = original.platform;
        this.effectivePolicyId = original.effectivePolicyId;
        this.label = original.label;
        this.status = original.status;
    }

    public AvView() {
    }

    private ByteString companyId;
    private ByteString deviceId;
    private StationPlatform platform;
    private ByteString effectivePolicyId;
    private String label;
    private StationStatus status;

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    /**
     * Satisfies BelongsToCompany, letting company-scoped code read the owning company.
     */
    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(final ByteString deviceId) {
        this.deviceId = deviceId;
    }

    public StationPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(final StationPlatform platform) {
        this.platform = platform;
    }

    public ByteString getEffectivePolicyId() {
        return effectivePolicyId;
    }

    public void setEffectivePolicyId(final ByteString effectivePolicyId) {
        this.effectivePolicyId = effectivePolicyId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public StationStatus getStatus() {
        return status;
    }

    public void setStatus(final StationStatus status) {
        this.status = status;
    }

    /**
     * Delegates to the copy constructor; field values are shared references, not deep copies.
     */
    @Override
    public Persistable copy() {
        return new AvView(this);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Exact class comparison, so a subclass instance never equals an AvView even with
        // identical fields.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        final AvView avView = (AvView) o;

        // platform and status are compared by reference, the other four fields null-safely with
        // Objects.equal.
        return Objects.equal(this.companyId, avView.companyId)
                && Objects.equal(this.deviceId, avView.deviceId)
                && this.platform == avView.platform
                && Objects.equal(this.effectivePolicyId, avView.effectivePolicyId)
                && Objects.equal(this.label, avView.label)
                && this.status == avView.status;
    }

    @Override
    public int hashCode() {
        // Includes super.hashCode() to stay consistent with equals, which also requires
        // super.equals.
        return Objects.hashCode(super.hashCode(), companyId, deviceId, platform, effectivePolicyId, label, status);
    }
}
