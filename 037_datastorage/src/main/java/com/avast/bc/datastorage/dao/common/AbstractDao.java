/*
 * Base for DAOs that hold a NamespacedMyBatisDao built from the subclass's namespace and a
 * transaction client. With the no-argument constructor, myBatisDao stays null until
 * createMyBatisDao is called.
 */
package com.avast.bc.datastorage.dao.common;

import com.avast.bc.datastorage.transaction.TransactionClientImpl;

/**
 * Abstract DAO class.
 */
public abstract class AbstractDao {
    protected NamespacedMyBatisDao myBatisDao;

    public AbstractDao() {
    }

    /**
     * fetchNamespace runs here, before subclass fields are initialized.
     */
    public AbstractDao(TransactionClientImpl transactionClient) {
        createMyBatisDao(transactionClient);
    }

    protected void createMyBatisDao(TransactionClientImpl transactionClient) {
        myBatisDao = new NamespacedMyBatisDao(fetchNamespace(), transactionClient);
    }

    protected abstract String fetchNamespace();

    protected MyBatisDao getMyBatisDao() {
        return myBatisDao;
    }
}
