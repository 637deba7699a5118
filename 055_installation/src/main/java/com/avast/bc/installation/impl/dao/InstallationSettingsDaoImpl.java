/*
 * MyBatis-backed implementation of InstallationSettingsDao, with plain CRUD inherited from
 * BusinessConsoleAbstractCrudDao. Each custom method sends one named statement from the
 * InstallationSettingMapper namespace a map of named parameters and returns what MyBatis yields,
 * so the constants here must match the statement ids and parameter names that mapper uses.
 */
package com.avast.bc.installation.impl.dao;

import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class InstallationSettingsDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, InstallationSettingRecord> implements InstallationSettingsDao {
    /**
     * Statement ids, resolved under the namespace from fetchNamespace.
     */
    private static final String SELECT_BY_COMPANY = "selectByCompany";
    private static final String SELECT_BY_TOKEN = "selectByToken";
    private static final String SELECT_BY_QUERY = "selectByQuery";
    private static final String DELETE_BY_TOKEN_ID = "deleteByTokenId";
    private static final String UPDATE_SETTING_ID = "updateSettingId";
    private static final String PARAM_TOKEN = "token";
    private static final String PARAM_INSTALLATION_TOKEN_ID = "installationTokenId";
    private static final String PARAM_COMPANY_ID = "companyId";
    private static final String PARAM_SETTING_ID = "settingId";
    private static final String PARAM_GROUP_ID = "groupId";
    /**
     * The features argument of getByQuery travels under the key installedComponents, matching the
     * record field name.
     */
    private static final String PARAM_FEATURES = "installedComponents";
    private static final String PARAM_LEGACY = "legacy";
    private static final String PARAM_COMPETITIVE_UNINSTALL = "competitiveUninstall";
    private static final String PARAM_PRODUCT = "productCode";
    private static final String PARAM_CREATED_BY = "createdBy";
    private static final String PARAM_INSTALLER_TYPE = "installerType";
    private static final String PARAM_SETTING_ID_OLD = "oldSettingId";
    private static final String PARAM_SETTING_ID_NEW = "newSettingId";

    @Inject
    public InstallationSettingsDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
        super(InstallationSettingRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.InstallationSettingMapper";
    }

    @Override
    public InstallationSettingRecord getByToken(ByteString installationToken) {
        // MyBatis selectOne returns null when no row matches and throws when more than one does.
        return getMyBatisDao().selectOne(SELECT_BY_TOKEN, ImmutableMap.of(PARAM_TOKEN, installationToken));
    }

    @Override
    public List<InstallationSettingRecord> getByCompany(ByteString companyId) {
        return getMyBatisDao().selectList(SELECT_BY_COMPANY, ImmutableMap.of(PARAM_COMPANY_ID, companyId));
    }

    @Override
    public Optional<InstallationSettingRecord> getByQuery(final ByteString companyId, final ByteString settingId, final ByteString groupId,
                                                          final Long features,
                                                          final boolean legacy, final ProductEdition productCode, final boolean competitiveUninstall,
                                                          final ByteString createdBy, final InstallerType installerType) {

        // A HashMap is used instead of ImmutableMap.of because ImmutableMap rejects null values,
        // and any of these arguments may be null.
        Map<Object, Object> params = new HashMap<>();
        params.put(PARAM_COMPANY_ID, companyId);
        params.put(PARAM_SETTING_ID, settingId);
        params.put(PARAM_GROUP_ID, groupId);
        params.put(PARAM_FEATURES, features);
        params.put(PARAM_PRODUCT, productCode);
        params.put(PARAM_CREATED_BY, createdBy);
        params.put(PARAM_INSTALLER_TYPE, installerType);

        // The two flags are added only when true; for false the key is absent rather than mapped
        // to false, so the mapper sees no value at all.
        if (legacy) {
            params.put(PARAM_LEGACY, true);
        }
        if (competitiveUninstall) {
            params.put(PARAM_COMPETITIVE_UNINSTALL, true);
        }

        // Several records may match, for example when nullable criteria are left empty.
        List<InstallationSettingRecord> records = getMyBatisDao().selectList(SELECT_BY_QUERY, params);

        if (records.isEmpty()) {
            return Optional.empty();
        }

        // Only the first row is returned, in whatever order the statement produces.
        final InstallationSettingRecord firstRecord = records.get(0);
        return Optional.of(firstRecord);
    }


    @Override
    public void deleteByInstallationTokenId(ByteString installationTokenId) {
        // The delete statement runs through update, and the affected-row count it returns is
        // discarded.
        getMyBatisDao().update(DELETE_BY_TOKEN_ID, ImmutableMap.of(PARAM_INSTALLATION_TOKEN_ID, installationTokenId));
    }

    @Override
    public void updateSettingId(ByteString companyId, ByteString oldSettingId, ByteString newSettingId) {
        Map<String, Object> params = Maps.newHashMap();
        params.put(PARAM_COMPANY_ID, companyId);
        params.put(PARAM_SETTING_ID_OLD, oldSettingId);
        // A null newSettingId leaves the key out of the map instead of mapping it to null.
        if (newSettingId != null) {
            params.put(PARAM_SETTING_ID_NEW, newSettingId);
        }
        getMyBatisDao().update(UPDATE_SETTING_ID, params);
    }
}
