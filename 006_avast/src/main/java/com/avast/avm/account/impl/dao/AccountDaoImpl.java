/*
 * Runs account persistence through MyBatis. Generic CRUD comes from the base class, and
 * getByShardContext runs the selectByShardContext statement of the account mapper namespace.
 */
package com.avast.avm.account.impl.dao;

import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AccountDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, AccountRecord> implements AccountDao {

    private static final String SELECT_BY_SHARD_CONTEXT = "selectByShardContext";
    private static final String PARAM_SHARD_CONTEXT = "shardContext";

    @Inject
    public AccountDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager,
            TransactionClient transactionClient) {
        super(AccountRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    public AccountRecord getByShardContext(ByteString shardContext) {
        Map<Object, Object> params = new HashMap<>();
        params.put(PARAM_SHARD_CONTEXT, shardContext);
        // Every call sends validOnly as true. This method gives callers no way to ask for records
        // outside that filter.
        params.put("validOnly", true);
        return getMyBatisDao().selectOne(SELECT_BY_SHARD_CONTEXT, params);
    }

    /**
     * Statement ids such as selectByShardContext are resolved inside this mapper namespace.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.AccountMapper";
    }
}
