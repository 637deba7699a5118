// Small replacement written for this project: base of DAOs that run the statements of one MyBatis namespace.
package com.avast.business.persistence.mybatis.dao;

import com.avast.business.persistence.mybatis.dao.impl.NamespacedMyBatisDao;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;

/**
 * A DAO whose statements live in the MyBatis namespace {@link #fetchNamespace()}.
 */
public abstract class AbstractDao {

    protected NamespacedMyBatisDao myBatisDao;

    protected AbstractDao() {
    }

    /**
     * Calls {@link #fetchNamespace()} during construction, so it must not read fields of the subclass.
     */
    protected AbstractDao(TransactionClient transactionClient) {
        this.myBatisDao = new NamespacedMyBatisDao(fetchNamespace(), transactionClient);
    }

    protected abstract String fetchNamespace();

    protected NamespacedMyBatisDao getMyBatisDao() {
        return myBatisDao;
    }
}
