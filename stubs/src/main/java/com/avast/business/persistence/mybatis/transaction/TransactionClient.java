// Small replacement written for this project: runs work in a database transaction of the current shard.
package com.avast.business.persistence.mybatis.transaction;

import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.transaction.TransactionWorkUnit;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * Runs work in a Spring-managed transaction (read committed) on the database of the shard of the
 * given execution context, with a MyBatis session on the transaction's connection. Work started
 * while a transaction already runs on the thread (of either DAO generation) joins it. The transaction commits when the work
 * returns and rolls back when it throws; what the work throws reaches the caller unchanged. Where the
 * thread's datastorage-generation execution context is of the same shard, that generation's transaction is
 * started and joined instead.
 */
@Named("businessTransactionClient")
public class TransactionClient {

    private static final ThreadLocal<SqlSession> CURRENT_SESSION = new ThreadLocal<>();

    private final ShardDatabases shardDatabases;

    private final ObjectProvider<TransactionClientImpl> dataStorageTransactionClient;

    @Inject
    public TransactionClient(ShardDatabases shardDatabases, ObjectProvider<TransactionClientImpl> dataStorageTransactionClient) {
        this.shardDatabases = shardDatabases;
        this.dataStorageTransactionClient = dataStorageTransactionClient;
    }

    public <T> T inTransaction(TransactionWorkUnit<T> workUnit, ShardExecutionContext<?> executionContext) {
        if (CURRENT_SESSION.get() != null || dataStorageSession() != null) {
            return call(workUnit);
        }
        BcExecutionContext dataStorageContext = ExecutionContextHolder.getExecutionContext();
        if (dataStorageContext != null && executionContext != null && dataStorageContext.getShardContext() != null
                && dataStorageContext.getShardContext().equals(executionContext.getShardContext())) {
            // The same shard's datastorage-generation transaction runs the work, so that the DAOs of both
            // generations called in it share one connection and one commit.
            try {
                return dataStorageTransactionClient.getObject().inTransaction(() -> call(workUnit), dataStorageContext);
            } catch (Throwable e) {
                throw TransactionClient.<RuntimeException>rethrow(e);
            }
        }
        ShardDatabases.Database database = shardDatabases.lookup(executionContext == null ? null : executionContext.getShardContext());

        DefaultTransactionDefinition definition = new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        definition.setIsolationLevel(TransactionDefinition.ISOLATION_READ_COMMITTED);
        TransactionStatus status = database.getTransactionManager().getTransaction(definition);
        T result;
        try (SqlSession sqlSession = database.getSqlSessionFactory()
                .openSession(DataSourceUtils.getConnection(database.getDataSource()))) {
            CURRENT_SESSION.set(sqlSession);
            try {
                result = call(workUnit);
            } finally {
                CURRENT_SESSION.remove();
            }
        } catch (Throwable e) {
            rollback(database, status, e);
            throw TransactionClient.<RuntimeException>rethrow(e);
        }
        database.getTransactionManager().commit(status);
        return result;
    }

    /**
     * The MyBatis session of the transaction running on this thread.
     *
     * @throws DataStorageException when none runs
     */
    public SqlSession getCurrentSqlSession() {
        SqlSession sqlSession = CURRENT_SESSION.get() != null ? CURRENT_SESSION.get() : dataStorageSession();
        if (sqlSession == null) {
            throw new DataStorageException("Transaction is not started.",
                    BusinessConsoleInfrastructureErrorCode.TRANSACTION_NOT_STARTED);
        }
        return sqlSession;
    }

    /**
     * A session on the connection of the datastorage-generation transaction running on this thread (work
     * inside it joins it, and it commits), or null when none runs.
     */
    private SqlSession dataStorageSession() {
        BcExecutionContext dataStorageContext = ExecutionContextHolder.getExecutionContext();
        if (dataStorageContext == null || !dataStorageContext.isTransactionRunning()) {
            return null;
        }
        return shardDatabases.lookup(dataStorageContext.getShardContext()).getSqlSessionFactory()
                .openSession(dataStorageTransactionClient.getObject().getCurrentTransaction().getSqlSession().getConnection());
    }

    private void rollback(ShardDatabases.Database database, TransactionStatus status, Throwable cause) {
        try {
            database.getTransactionManager().rollback(status);
        } catch (RuntimeException rollbackFailure) {
            cause.addSuppressed(rollbackFailure);
        }
    }

    private <T> T call(TransactionWorkUnit<T> workUnit) {
        try {
            return workUnit.call();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw TransactionClient.<RuntimeException>rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E rethrow(Throwable t) throws E {
        throw (E) t;
    }
}
