// Small replacement written for this project: runs the mapped statements of one MyBatis namespace.
package com.avast.business.persistence.mybatis.dao.impl;

import com.avast.business.persistence.mybatis.transaction.TransactionClient;

import java.util.List;

import org.apache.ibatis.session.SqlSession;

/**
 * Runs mapped statements by their short id inside one namespace ({@code namespace.id}), on the SQL
 * session of the transaction that is current on the calling thread.
 */
public class NamespacedMyBatisDao {

    private final String namespace;
    private final TransactionClient transactionClient;

    public NamespacedMyBatisDao(String namespace, TransactionClient transactionClient) {
        this.namespace = namespace;
        this.transactionClient = transactionClient;
    }

    public String buildNamespacedId(String statement) {
        return namespace + "." + statement;
    }

    public <T> T selectOne(String statement, Object parameter) {
        return session().selectOne(buildNamespacedId(statement), parameter);
    }

    public <T> T selectOne(String statement) {
        return session().selectOne(buildNamespacedId(statement));
    }

    public <E> List<E> selectList(String statement, Object parameter) {
        return session().selectList(buildNamespacedId(statement), parameter);
    }

    public <E> List<E> selectList(String statement) {
        return session().selectList(buildNamespacedId(statement));
    }

    public int insert(String statement, Object parameter) {
        return session().insert(buildNamespacedId(statement), parameter);
    }

    public int update(String statement, Object parameter) {
        return session().update(buildNamespacedId(statement), parameter);
    }

    public int delete(String statement, Object parameter) {
        return session().delete(buildNamespacedId(statement), parameter);
    }

    private SqlSession session() {
        return transactionClient.getCurrentSqlSession();
    }
}
