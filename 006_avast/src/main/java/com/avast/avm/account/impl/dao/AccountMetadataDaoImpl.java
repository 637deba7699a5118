/*
 * Runs account metadata persistence through MyBatis. CRUD is inherited, and getByAccount runs the
 * selectByAccount statement of the metadata mapper namespace, passing the account id as its single
 * parameter.
 */
package com.avast.avm.account.impl.dao;

import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AccountMetadataDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, AccountMetadataRecord>
        implements AccountMetadataDao {

    /**
     * Statement id and parameter name shared with the mapper. They are protected, so subclasses
     * can reuse them.
     */
    protected static final String SQL_QUERY_SELECT_BY_ACCOUNT = "selectByAccount";
    protected static final String SQL_PARAM_ACCOUNT_ID = "accountId";

    @Inject
    public AccountMetadataDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager,
            TransactionClient transactionClient) {
        super(AccountMetadataRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    public List<AccountMetadataRecord> getByAccount(ByteString accountId) {
        // Guava's ImmutableMap.of rejects null values, so a null accountId throws
        // NullPointerException before any query runs.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ACCOUNT_ID, accountId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_ACCOUNT, parameters);
    }

    /**
     * The namespace in which selectByAccount and the inherited CRUD statements are looked up.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.AccountMetadataMapper";
    }
}
