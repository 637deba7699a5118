/*
 * Mutable persistence record for one installation setting that belongs to a company, holding its
 * token, group, setting, creator, product editions and installer type alongside the id, validity
 * and version inherited from ByteStringPersistable. copy() builds a new record with the same field
 * values, and toString renders the ByteString ids through IdUtil instead of printing raw bytes.
 */
package com.avast.bc.installation.impl.dao;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.protobuf.ByteString;

import java.util.List;

public final class InstallationSettingRecord extends ByteStringPersistable implements BelongsToCompany {
    private ByteString companyId;
    private ByteString installationTokenId;
    private String installationToken;
    /**
     * Boxed, so it may be null; InstallationSettingsDaoImpl.getByQuery sends its features argument
     * under this same key name.
     */
    private Long installedComponents;
    private ByteString groupId;
    private ByteString settingId;
    /**
     * Boxed Boolean, so isLegacy can return null, and unboxing that into a boolean would throw;
     * competitiveUninstall below is primitive and defaults to false instead.
     */
    private Boolean legacy;
    /**
     * The field is named productCodes, but its accessors are getProductEditions and
     * setProductEditions; ProductEditionsTypeHandler can convert such a list to and from an
     * integer array column.
     */
    private List<ProductEdition> productCodes;
    private boolean competitiveUninstall;
    private ByteString createdBy;
    /**
     * Primitive, so a record whose creation time was never set reports 0.
     */
    private long createdOn;
    private InstallerType installerType;

    @Override
    public Persistable copy() {
        // The copy is shallow: ByteString values are immutable, but the productCodes list is the
        // same object, so changing the copy's list also changes the original's.
        InstallationSettingRecord copy = new InstallationSettingRecord();
        // id, valid and version come from the superclass and are copied too, so the copy keeps the
        // same identity and version.
        copy.setId(id);
        copy.setValid(valid);
        copy.setVersion(version);
        copy.setCompanyId(companyId);
        copy.setInstallationTokenId(installationTokenId);
        copy.setInstallationToken(installationToken);
        copy.setInstalledComponents(installedComponents);
        copy.setGroupId(groupId);
        copy.setSettingId(settingId);
        copy.setLegacy(legacy);
        copy.setProductEditions(productCodes);
        copy.setCompetitiveUninstall(competitiveUninstall);
        copy.setCreatedBy(createdBy);
        copy.setCreatedOn(createdOn);
        copy.setInstallerType(installerType);
        return copy;
    }

    public ByteString getInstallationTokenId() {
        return installationTokenId;
    }

    public void setInstallationTokenId(ByteString installationTokenId) {
        this.installationTokenId = installationTokenId;
    }

    public String getInstallationToken() {
        return installationToken;
    }

    public void setInstallationToken(String installationToken) {
        this.installationToken = installationToken;
    }

    public Long getInstalledComponents() {
        return installedComponents;
    }

    public void setInstalledComponents(Long installedComponents) {
        this.installedComponents = installedComponents;
    }

    public ByteString getGroupId() {
        return groupId;
    }

    public void setGroupId(ByteString groupId) {
        this.groupId = groupId;
    }

    public ByteString getSettingId() {
        return settingId;
    }

    public void setSettingId(ByteString settingId) {
        this.settingId = settingId;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    /**
     * May return null when legacy was never set.
     */
    public Boolean isLegacy() {
        return legacy;
    }

    public void setLegacy(Boolean legacy) {
        this.legacy = legacy;
    }

    public List<ProductEdition> getProductEditions() {
        return productCodes;
    }

    public void setProductEditions(List<ProductEdition> productCodes) {
        this.productCodes = productCodes;
    }

    public boolean isCompetitiveUninstall() {
        return competitiveUninstall;
    }

    public void setCompetitiveUninstall(boolean competitiveUninstall) {
        this.competitiveUninstall = competitiveUninstall;
    }

    public ByteString getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(ByteString createdBy) {
        this.createdBy = createdBy;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public InstallerType getInstallerType() {
        return installerType;
    }

    public void setInstallerType(InstallerType installerType) {
        this.installerType = installerType;
    }


    /**
     * The installationToken string is not included; every other field is.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InstallationSettingRecord{");
        // IdUtil.idAsString formats each ByteString id, since ByteString's own toString does not
        // print the id value in readable form.
        sb.append("companyId=").append(IdUtil.idAsString(companyId));
        sb.append(", installationTokenId=").append(IdUtil.idAsString(installationTokenId));
        sb.append(", installedComponents=").append(installedComponents);
        sb.append(", groupId=").append(IdUtil.idAsString(groupId));
        sb.append(", settingId=").append(IdUtil.idAsString(settingId));
        sb.append(", legacy=").append(legacy);
        // Printed with List.toString, so a null list shows as "null" and an empty one as "[]".
        sb.append(", productCodes=").append(productCodes);
        sb.append(", competitiveUninstall=").append(competitiveUninstall);
        sb.append(", createdBy=").append(IdUtil.idAsString(createdBy));
        sb.append(", createdOn=").append(createdOn);
        sb.append(", installerType=").append(installerType);
        sb.append('}');
        return sb.toString();
    }
}
