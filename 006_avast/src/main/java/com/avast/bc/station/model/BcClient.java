/*
 * Persistent record of a client registration tied to a company, carrying its device identity, a
 * symmetric key, an optional link to an origin client and the reason it was registered. It extends
 * ByteStringPersistable, so id, version and valid come from the base class, and each constructor
 * that takes an id marks the record valid. copy() goes through the copy constructor. equals,
 * hashCode and toString cover the seven own fields on top of the base state. Setters mutate in
 * place, so an instance must not be changed while it sits in a hash-based collection.
 */
package com.avast.bc.station.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

@Validable
public class BcClient extends ByteStringPersistable implements BelongsToCompany {

    /**
     * Owning company's id, annotated as a foreign reference to Company; it is the value
     * getCompanyId reports for BelongsToCompany.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    protected ByteString companyId;

    /**
     * Id of another BcClient; hasOriginClientId treats both null and an empty ByteString as
     * absent.
     */
    @ForeignObjectProperty(foreignClass = BcClient.class)
    protected ByteString originClientId;

    protected ByteString deviceId;
    protected ClientDeviceType deviceType;
    protected ByteString symmetricKey;

    private RegistrationReason registrationReason;
    private String installationToken;

    public BcClient() {
    }

    public BcClient(ByteString id, ByteString companyId, long version, ByteString symmetricKey, ByteString deviceId,
            ClientDeviceType deviceType, ByteString originClientId, RegistrationReason registrationReason,
            String installationToken) {
        // Passes valid as true, so a client built here starts valid whatever version is given.
        super(id, version, true);
        this.companyId = companyId;
        this.symmetricKey = symmetricKey;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.originClientId = originClientId;
        this.registrationReason = registrationReason;
        this.installationToken = installationToken;
    }

    public BcClient(ByteString id, ByteString companyId, long version, ByteString symmetricKey, ByteString deviceId,
            ClientDeviceType deviceType, ByteString originClientId, RegistrationReason registrationReason) {
        super(id, version, true);
        this.companyId = companyId;
        this.symmetricKey = symmetricKey;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.originClientId = originClientId;
        this.registrationReason = registrationReason;
        this.installationToken = installationToken;
    }

    /**
     * Leaves companyId null, so getCompanyId returns null until setCompanyId is called.
     */
    public BcClient(ByteString id, long version, ByteString symmetricKey, ByteString deviceId, ClientDeviceType deviceType,
            ByteString originClientId, RegistrationReason registrationReason, String installationToken) {
        super(id, version, true);
        this.symmetricKey = symmetricKey;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.originClientId = originClientId;
        this.registrationReason = registrationReason;
        this.installationToken = installationToken;
    }

    /**
     * Same as the previous constructor but without an installation token, which is stored as null.
     */
    public BcClient(ByteString id, long version, ByteString symmetricKey, ByteString deviceId, ClientDeviceType deviceType,
            ByteString originClientId, RegistrationReason registrationReason) {
        super(id, version, true);
        this.symmetricKey = symmetricKey;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.originClientId = originClientId;
        this.registrationReason = registrationReason;
        this.installationToken = null;
    }

    /**
     * Copies field references, including the inherited valid flag, so the copy shares the same
     * ByteString instances; ByteString is immutable, so this sharing cannot carry changes between
     * the two.
     */
    public BcClient(BcClient o) {
        super(o.id, o.version, o.valid);
        this.companyId = o.companyId;
        this.symmetricKey = o.symmetricKey;
        this.deviceId = o.deviceId;
        this.deviceType = o.deviceType;
        this.originClientId = o.originClientId;
        this.registrationReason = o.registrationReason;
        this.installationToken = o.installationToken;
    }

    @Override
    public BcClient copy() {
        return new BcClient(this);
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    /**
     * The NotNull on this getter is a Bean Validation constraint, so a client without a symmetric
     * key is reported as a violation.
     */
    @NotNull
    public ByteString getSymmetricKey() {
        return symmetricKey;
    }

    public void setSymmetricKey(ByteString symmetricKey) {
        this.symmetricKey = symmetricKey;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(ByteString deviceId) {
        this.deviceId = deviceId;
    }

    public ClientDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(ClientDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public ByteString getOriginClientId() {
        return originClientId;
    }

    public void setOriginClientId(ByteString originClientId) {
        this.originClientId = originClientId;
    }

    public boolean hasOriginClientId() {
        return originClientId != null && !originClientId.isEmpty();
    }

    public RegistrationReason getRegistrationReason() {
        return registrationReason;
    }

    public void setRegistrationReason(RegistrationReason registrationReason) {
        this.registrationReason = registrationReason;
    }

    public String getInstallationToken() {
        return installationToken;
    }

    public void setInstallationToken(String installationToken) {
        this.installationToken = installationToken;
    }

    @Override
    public int hashCode() {
        // Combines the base hash with a hash of the seven own fields using 31 as the multiplier;
        // for example a base hash of 1 and a field hash of 5 gives 31 * 1 + 5 = 36.
        final int prime = 31;
        int result = super.hashCode();
        return prime * result + Objects.hashCode(companyId, originClientId, deviceId, deviceType, symmetricKey,
            registrationReason, installationToken);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class comparison rather than instanceof, so a subclass instance never equals a
        // plain BcClient, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Whatever the base class compares is checked before the own fields, so two clients differ
        // when the inherited state differs, even if every own field matches.
        if (!super.equals(obj)) {
            return false;
        }

        BcClient other = (BcClient) obj;
        return Objects.equal(companyId, other.companyId)
            && Objects.equal(originClientId, other.originClientId)
            && Objects.equal(deviceId, other.deviceId)
            && Objects.equal(deviceType, other.deviceType)
            && Objects.equal(symmetricKey, other.symmetricKey)
            && Objects.equal(registrationReason, other.registrationReason)
            && Objects.equal(installationToken, other.installationToken);
    }

    public boolean isDeviceStation() {
        // A null deviceType yields false instead of throwing.
        return deviceType != null && deviceType == ClientDeviceType.DEVICE_STATION;
    }

    @Override
    public String toString() {
        // Ids are rendered through IdUtil.idAsString, and symmetricKey prints as *** when set and
        // null when unset, so the key bytes never appear in this text.
        final MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
        helper
            .add("companyId", IdUtil.idAsString(companyId))
            .add("originClientId", IdUtil.idAsString(originClientId))
            .add("deviceId", IdUtil.idAsString(deviceId))
            .add("deviceType", deviceType)
            .add("symmetricKey", symmetricKey == null ? null : "***")
            .add("registrationReason", registrationReason)
            .add("installationToken", installationToken);
        return helper.toString();
    }
}
