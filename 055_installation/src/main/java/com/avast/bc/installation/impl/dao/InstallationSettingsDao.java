/*
 * DAO contract for installation setting records keyed by ByteString id, adding lookups by company
 * or token, a match on the full set of setting attributes, deletion of all settings for a token
 * id, and replacement of one setting id by another within a company.
 */
package com.avast.bc.installation.impl.dao;

import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

public interface InstallationSettingsDao extends CrudDao<ByteString, InstallationSettingRecord> {
    List<InstallationSettingRecord> getByCompany(ByteString companyId);

    InstallationSettingRecord getByToken(ByteString installationToken);

    /**
     * Returns at most one record; when several rows match, the implementation keeps only the
     * first.
     */
    Optional<InstallationSettingRecord> getByQuery(ByteString companyId, ByteString settingId, ByteString groupId, Long features, boolean legacy,
                                                   ProductEdition productCode, boolean competitiveUninstall,
                                                   ByteString createdBy, InstallerType installerType);

    void deleteByInstallationTokenId(ByteString installationTokenId);

    /**
     * A null newSettingId is allowed and is passed on without a value.
     */
    void updateSettingId(ByteString companyId, ByteString oldSettingId, ByteString newSettingId);
}
