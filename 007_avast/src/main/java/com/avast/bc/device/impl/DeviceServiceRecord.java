/*
 * Holds one service entry of a device as a persistable record: the owning company, the device, the
 * endpoint service type, and its status, edition and health. setEdition keeps the edition tied to
 * the record's service type. isDisabledByUser derives a user-disabled state from status and
 * edition. Copies, equality and hashing take in the inherited persistence state as well as these
 * six fields.
 */
package com.avast.bc.device.impl;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.device.model.DeviceServiceHealth;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.dm.model.EndpointService;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.annotation.Nullable;

public class DeviceServiceRecord extends ByteStringPersistable implements BelongsToCompany {

    private ByteString companyId;
    private ByteString deviceId;
    private EndpointService type;
    private ServiceStatus status;
    private ProductEdition edition;
    private DeviceServiceHealth health;

    /**
     * Leaves every field null so the record can be built empty and filled through setters.
     */
    public DeviceServiceRecord() {
    }

    /**
     * Sets only the identifying fields; status, edition and health stay null until set.
     */
    public DeviceServiceRecord(ByteString companyId, ByteString deviceId, EndpointService type) {
        this.companyId = companyId;
        this.deviceId = deviceId;
        this.type = type;
    }

    /**
     * Passes the inherited id, version and valid flag to the super constructor, then copies each
     * field by reference, so the copy shares the field objects with the original.
     */
    public DeviceServiceRecord(DeviceServiceRecord other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.deviceId = other.deviceId;
        this.type = other.type;
        this.status = other.status;
        this.edition = other.edition;
        this.health = other.health;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    @Override
    public DeviceServiceRecord copy() {
        return new DeviceServiceRecord(this);
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(ByteString deviceId) {
        this.deviceId = deviceId;
    }

    public EndpointService getType() {
        return type;
    }

    public void setType(EndpointService type) {
        this.type = type;
    }

    public ServiceStatus getStatus() {
        return status;
    }

    public void setStatus(ServiceStatus status) {
        this.status = status;
    }

    public ProductEdition getEdition() {
        return edition;
    }

    public void setEdition(ProductEdition edition) {

        // An edition must belong to the same endpoint service as the record, checked only when
        // both edition and type are non-null, so a null edition always clears the field. Example:
        // a record of type PATCH given an edition whose getEndpointService() is VPN throws, and
        // the old edition stays.
        if (edition != null && type != null && type != edition.getEndpointService()) {
            throw new IllegalArgumentException(String.format("Cannot apply edition [%s] used for service [%s] to services record of type [%s].",
                    edition, edition.getEndpointService(), type));
        }

        this.edition = edition;
    }

    public DeviceServiceHealth getHealth() {
        return health;
    }

    public void setHealth(DeviceServiceHealth health) {
        this.health = health;
    }

    public boolean isDisabledByUser() {
        return isDisabledByUser(getStatus(), getEdition());
    }

    /**
     * A service counts as disabled by the user only when it is SUSPENDED and has no edition; a
     * SUSPENDED record with an edition, or any other status, gives false. Being static, it applies
     * the same rule to a bare status and edition.
     */
    public static boolean isDisabledByUser(ServiceStatus status, @Nullable ProductEdition edition) {
        return status == ServiceStatus.SUSPENDED && edition == null;
    }

    @Override
    public String toString() {
        // Ids are rendered through IdUtil.idAsString rather than printed as raw ByteString.
        return MoreObjects.toStringHelper(this)
                .add("companyId", IdUtil.idAsString(companyId))
                .add("deviceId", IdUtil.idAsString(deviceId))
                .add("type", type)
                .add("status", status)
                .add("edition", edition)
                .add("health", health)
                .toString();
    }

    @Override
    public int hashCode() {
        // Folds the inherited hash with all six fields, the same fields equals compares, so equal
        // records hash alike.
        return 31 * super.hashCode() + Objects.hashCode(companyId, deviceId, type, status, edition, health);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match, not instanceof, so a subclass instance never equals a plain record.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Inherited persistence state must match before the fields are compared.
        if (!super.equals(obj)) {
            return false;
        }
        DeviceServiceRecord other = (DeviceServiceRecord) obj;
        return Objects.equal(companyId, other.companyId)
                && Objects.equal(deviceId, other.deviceId)
                && Objects.equal(type, other.type)
                && Objects.equal(status, other.status)
                && Objects.equal(edition, other.edition)
                && Objects.equal(health, other.health);
    }
}
