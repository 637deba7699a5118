/*
 * Reads and writes OS records through MyBatis statements under the OsMapper namespace.
 * getSpecificOs runs selectSpecificOs with the given OS as its parameter object and returns every
 * matching row. insertOrIgnore goes through the DAO manager's createInStorage, whose callback runs
 * insertOneNotExists.
 */
package com.avast.bc.station.impl.dao;

import com.avast.bc.station.model.OS;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.dao.manager.SimpleDaoMethod;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.ibatis.exceptions.PersistenceException;

@Named
public class OsDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, OS> implements OsDao {

    private static final String SQL_QUERY_SELECT_SPECIFIC_OS = "selectSpecificOs";

    private static final String SQL_QUERY_INSERT_ONE_NOT_EXISTS = "insertOneNotExists";

    @Inject
    public OsDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager,
            TransactionClient transactionClient) {
        super(OS.class, myBatisConfiguration, daoManager, transactionClient);
    }

    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.OsMapper";
    }

    @Override
    public List<OS> getSpecificOs(OS os) throws PersistenceException {
        // The whole OS object is the query parameter, so the fields the mapper statement reads
        // decide which rows match.
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_SPECIFIC_OS, os);
    }

    @Override
    public OS insertOrIgnore(OS os) {
        // The insert's row count is returned to the manager, not to the caller; the caller gets
        // whatever createInStorage returns.
        OS created = getDaoManager().createInStorage(os, new SimpleDaoMethod<OS>() {

            @Override
            public int execute(OS checkedDto) {
                return getMyBatisDao().insert(SQL_QUERY_INSERT_ONE_NOT_EXISTS, checkedDto);
            }
        });
        return created;
    }
}
