/*
 * Finds operating-system records that match a sample OS object and inserts new ones only when they
 * are absent. Inserts run through the DAO manager's createInStorage, which calls back into an
 * insert-if-absent statement.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.OsDao;
import com.avast.bc.station.model.OS;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.dao.common.SimpleDaoMethod;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.ibatis.exceptions.PersistenceException;

@Named
public class OsDaoImpl extends PlainAbstractCrudDao<OS> implements OsDao {

    private static final String SQL_QUERY_SELECT_SPECIFIC_OS = "selectSpecificOs";

    private static final String SQL_QUERY_INSERT_ONE_NOT_EXISTS = "insertOneNotExists";

    @Inject
    public OsDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager, TransactionClientImpl transactionClient) {
        super(OS.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.OsMapper";
    }

    /**
     * The OS object itself is the statement parameter, so the mapper reads its properties to match
     * existing rows; the result can hold several matches or none.
     */
    @Override
    public List<OS> getSpecificOs(OS os) throws PersistenceException {
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_SPECIFIC_OS, os);
    }

    /**
     * Same pattern as the other insert-or-ignore DAOs: the manager hands in the object it has
     * checked, and the callback returns the insert count.
     */
    @Override
    public OS insertOrIgnore(OS os) {
        OS created = getDaoManager().createInStorage(os, new SimpleDaoMethod<OS>() {
            @Override
            public int execute(OS checkedDto) {
                return getMyBatisDao().insert(SQL_QUERY_INSERT_ONE_NOT_EXISTS, checkedDto);
            }
        });
        return created;
    }

}
