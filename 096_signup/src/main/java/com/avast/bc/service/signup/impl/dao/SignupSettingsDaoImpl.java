/*
 * Resolves signup settings through MyBatis statements held in the SignupSettingsMapper namespace.
 * The inherited CRUD operations and the two lookups below all run against that namespace through
 * the DAO returned by getMyBatisDao().
 */
package com.avast.bc.service.signup.impl.dao;

import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.avast.bc.service.signup.model.SignupSettings;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SignupSettingsDaoImpl extends PlainAbstractCrudDao<SignupSettings>
    implements SignupSettingsDao {

    /**
     * Statement id resolved inside the namespace that fetchNamespace returns, so it must match a
     * statement declared in that mapper.
     */
    private static final String SQL_QUERY_SELECT_BY_COMPANY_ID = "selectByCompanyId";

    private static final String SQL_QUERY_SELECT_BY_COMPANY_GROUP_ID = "selectByCompanyGroupId";

    @Inject
    public SignupSettingsDaoImpl(MyBatisConfiguration myBatisConfiguration,
        DaoManager daoManager,
        TransactionClientImpl transactionClient) {
        super(SignupSettings.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * Supplies the mapper namespace that the statement ids above are resolved in; renaming the
     * mapper without changing this string breaks every query here.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.SignupSettingsMapper";
    }

    @Override
    public Optional<SignupSettings> getByCompanyId(ByteString companyId) {
        ImmutableMap<String, ByteString> parametersMap = ImmutableMap
            .of("companyId", companyId);

        // A missing row gives null, which Optional.ofNullable turns into an empty result.
        return Optional.ofNullable(getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_ID, parametersMap));
    }

    @Override
    public Optional<SignupSettings> getByCompanyGroupId(ByteString companyGroupId) {
        ImmutableMap<String, ByteString> parametersMap = ImmutableMap
            .of("companyGroupId", companyGroupId);

        // Several rows may share a company group id, so the query is run as a list rather than
        // selectOne.
        List<SignupSettings> settingsList = getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_GROUP_ID,
            parametersMap);

        // Takes the first row in the order the query returns them; an empty list yields an empty
        // Optional.
        return settingsList.stream().findFirst();
    }
}
