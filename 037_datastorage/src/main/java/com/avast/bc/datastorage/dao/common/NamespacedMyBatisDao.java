/*
 * Wraps MyBatis calls so that short statement ids are prefixed with one fixed namespace before
 * they run. Each call looks up the SqlSession of the transaction that the TransactionClientImpl
 * reports as current, so the session is found per call and not when the object is built. Results
 * and affected-row counts come straight back from the SqlSession.
 */
package com.avast.bc.datastorage.dao.common;

import com.avast.bc.datastorage.transaction.Transaction;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;

import java.util.List;

import org.apache.ibatis.session.SqlSession;

public class NamespacedMyBatisDao implements MyBatisDao {

    private final String namespace;
    private final TransactionClientImpl transactionClient;

    public NamespacedMyBatisDao(String namespace, TransactionClientImpl transactionClient) {
        this.namespace = namespace;
        this.transactionClient = transactionClient;
    }

    @Override
    public String buildNamespacedId(String queryId) {
        // With namespace "Foo" and query id "selectOne", the full id is "Foo.selectOne". No check
        // is made for an empty or already-prefixed id.
        return namespace + "." + queryId;
    }

    @Override
    public <T> T selectOne(String statement, Object parameter) {
        return getCurrentSqlSession().selectOne(buildNamespacedId(statement), parameter);
    }

    @Override
    public <T> T selectOne(String statement) {
        return getCurrentSqlSession().selectOne(buildNamespacedId(statement));
    }

    @Override
    public <E> List<E> selectList(String statement, Object parameter) {
        return getCurrentSqlSession().selectList(buildNamespacedId(statement), parameter);
    }

    @Override
    public <E> List<E> selectList(String statement) {
        return getCurrentSqlSession().selectList(buildNamespacedId(statement));
    }

    @Override
    public int insert(String statement, Object parameter) {
        return getCurrentSqlSession().insert(buildNamespacedId(statement), parameter);
    }

    @Override
    public int update(String statement, Object parameter) {
        return getCurrentSqlSession().update(buildNamespacedId(statement), parameter);
    }

    @Override
    public int delete(String statement, Object parameter) {
        return getCurrentSqlSession().delete(buildNamespacedId(statement), parameter);
    }

    /**
     * The lookup runs on every call, so statements join whichever transaction is current at that
     * moment and never keep an older session.
     */
    private SqlSession getCurrentSqlSession() {
        Transaction currentTransaction = transactionClient.getCurrentTransaction();
        return currentTransaction.getSqlSession();
    }

}
