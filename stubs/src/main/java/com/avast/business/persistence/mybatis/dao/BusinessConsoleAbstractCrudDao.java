// Small replacement written for this project: CRUD DAO base of the console's stored types.
package com.avast.business.persistence.mybatis.dao;

import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;

/**
 * {@link PlainAbstractCrudDao} of the console's stored types.
 */
public abstract class BusinessConsoleAbstractCrudDao<ID, T extends Persistable<ID>> extends PlainAbstractCrudDao<ID, T> {

    protected BusinessConsoleAbstractCrudDao(Class<T> persistableClass) {
        super(persistableClass);
    }

    protected BusinessConsoleAbstractCrudDao(Class<T> persistableClass, MyBatisConfiguration myBatisConfiguration,
                                             DaoManager<ID> daoManager, TransactionClient transactionClient) {
        super(persistableClass, myBatisConfiguration, daoManager, transactionClient);
    }
}
