// Small replacement written for this project: runs the mapped statements of one MyBatis namespace.
package com.avast.business.persistence.mybatis.dao.impl;

import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;

import java.util.List;
import java.util.function.Function;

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
        return inTransaction(session -> session.selectOne(buildNamespacedId(statement), parameter));
    }

    public <T> T selectOne(String statement) {
        return inTransaction(session -> session.selectOne(buildNamespacedId(statement)));
    }

    public <E> List<E> selectList(String statement, Object parameter) {
        return inTransaction(session -> session.selectList(buildNamespacedId(statement), parameter));
    }

    public <E> List<E> selectList(String statement) {
        return inTransaction(session -> session.selectList(buildNamespacedId(statement)));
    }

    public int insert(String statement, Object parameter) {
        return inTransaction(session -> session.insert(buildNamespacedId(statement), parameter));
    }

    public int update(String statement, Object parameter) {
        return inTransaction(session -> session.update(buildNamespacedId(statement), parameter));
    }

    public int delete(String statement, Object parameter) {
        return inTransaction(session -> session.delete(buildNamespacedId(statement), parameter));
    }

    /**
     * Runs the statement in the transaction of this thread, or, when none runs (a read outside a transactional
     * service), in a transaction of its own on the database of the current shard execution context.
     */
    private <R> R inTransaction(Function<SqlSession, R> statement) {
        ShardExecutionContext<?> executionContext = ExecutionEnvironment.isExecutionContext(ShardExecutionContext.class)
                ? ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class)
                : null;
        return transactionClient.inTransaction(() -> statement.apply(transactionClient.getCurrentSqlSession()), executionContext);
    }
}
