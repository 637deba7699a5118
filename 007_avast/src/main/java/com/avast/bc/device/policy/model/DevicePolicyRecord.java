/*
 * Holds one company's device policy: its name, one setting id per endpoint service, an edit
 * timestamp, and the settings value and overrides, stored through the ByteString-keyed persistable
 * base class. Setting ids can be read and written field by field, or by EndpointService through
 * getSettingId and setSettingId, which route to the same per-service setters. Only the AV path
 * also derives legacyPolicyId. copy() goes through the copy constructor, so a copy shares the
 * original's ByteString and PolicySettingsValue references rather than holding new instances.
 */
package com.avast.bc.device.policy.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.device.model.settings.PolicySettingsValue;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.bc.common.validation.annotation.Validable;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.validation.constraints.Size;

@Validable
public class DevicePolicyRecord extends ByteStringPersistable implements BelongsToCompany {
    private ByteString companyId;
    @Size(max = 255)
    private String name;

    /**
     * Not set independently: setAvmSettingId derives it from the AV setting id, and the copy
     * constructor carries it over.
     */
    private ByteString legacyPolicyId;
    private String avmSettingId;
    private String patchSettingId;
    private String dmSettingId;

    private long editTimestamp;

    private PolicySettingsValue value;
    /**
     * Kept apart from value; this class only stores and copies both and never combines them.
     */
    private PolicySettingsValue overrides;

    public DevicePolicyRecord() {

    }

    /**
     * Id, version and valid flag belong to the base class and are passed up; every field declared
     * here is then assigned by reference.
     */
    public DevicePolicyRecord(DevicePolicyRecord that) {
        super(that.id, that.version, that.valid);
        this.name = that.name;
        this.companyId = that.companyId;
        this.dmSettingId = that.dmSettingId;
        this.avmSettingId = that.avmSettingId;
        this.patchSettingId = that.patchSettingId;
        this.editTimestamp = that.editTimestamp;
        this.legacyPolicyId = that.legacyPolicyId;
        this.value = that.value;
        this.overrides = that.overrides;
    }

    @Override
    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public String getAvmSettingId() {
        return avmSettingId;
    }

    public void setAvmSettingId(String avmSettingId) {
        this.avmSettingId = avmSettingId;
        // The AV id is parsed as a shard-aware id, and its id part becomes legacyPolicyId, so the
        // two fields change together. The field is assigned before parsing, so if fromString
        // throws, avmSettingId already holds the new value while legacyPolicyId keeps the old one.
        ShardAwareId avSettingShardAware = ShardAwareId.fromString(avmSettingId);
        this.legacyPolicyId = avSettingShardAware.getId();
    }

    public String getDmSettingId() {
        return dmSettingId;
    }

    public void setDmSettingId(String dmSettingId) {
        this.dmSettingId = dmSettingId;
    }

    public String getPatchSettingId() {
        return patchSettingId;
    }

    public void setPatchSettingId(String patchSettingId) {
        this.patchSettingId = patchSettingId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getEditTimestamp() {
        return editTimestamp;
    }

    public void setEditTimestamp(long editTimestamp) {
        this.editTimestamp = editTimestamp;
    }

    public PolicySettingsValue getValue() {
        return value;
    }

    public void setValue(PolicySettingsValue value) {
        this.value = value;
    }

    public PolicySettingsValue getOverrides() {
        return overrides;
    }

    public void setOverrides(PolicySettingsValue overrides) {
        this.overrides = overrides;
    }

    /**
     * Get the ID part of the AV setting ID, set whenever the AV setting ID is set
     *
     * @return ID taken from the AV setting ID
     */
    @Deprecated
    public ByteString getLegacyPolicyId() {
        return legacyPolicyId;
    }

    /**
     * Get setting ID of given service
     */
    public Optional<String> getSettingId(EndpointService endpointService) {
        // Switching on a null service throws NullPointerException. Services other than these three
        // give an empty Optional, as does a supported service whose id was never set.
        switch (endpointService) {
            case DEVICE_MANAGEMENT:
                return Optional.ofNullable(dmSettingId);
            case AV:
                return Optional.ofNullable(avmSettingId);
            case PATCH:
                return Optional.ofNullable(patchSettingId);
            default:
                return Optional.empty();
        }
    }

    public void setSettingId(EndpointService endpointService, String settingId) {
        // Unlike getSettingId, an unsupported service throws here instead of being ignored. The AV
        // case goes through setAvmSettingId, so it also refreshes legacyPolicyId.
        switch (endpointService) {
            case DEVICE_MANAGEMENT:
                setDmSettingId(settingId);
                break;
            case AV:
                setAvmSettingId(settingId);
                break;
            case PATCH:
                setPatchSettingId(settingId);
                break;
            default:
                throw new IllegalArgumentException(String.format("Settings are not supported by service %s", endpointService.name()));
        }
    }

    @Override
    public Persistable copy() {
        // Typed as Persistable to match the base contract; the result is a DevicePolicyRecord
        // built by the copy constructor.
        return new DevicePolicyRecord(this);
    }
}
