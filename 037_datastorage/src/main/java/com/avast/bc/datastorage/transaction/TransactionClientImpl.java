/*
 * Runs a unit of work inside one MyBatis session on the shard chosen from the execution context,
 * committing on success and rolling back on failure. The transaction is kept in a static
 * per-thread holder, so code on the same thread can reach it through getCurrentTransaction. The
 * context's running flag makes nested calls join the outer transaction rather than open a new one.
 * Listeners are told about commits and failures.
 */
package com.avast.bc.datastorage.transaction;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.transaction.TransactionClient;
import com.avast.bc.common.transaction.TransactionWorkUnit;
import com.avast.bc.datastorage.sharding.ShardManager;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.codahale.metrics.annotation.ExceptionMetered;
import com.codahale.metrics.annotation.Timed;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.TransactionIsolationLevel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class TransactionClientImpl implements TransactionClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(TransactionClientImpl.class);

    private ShardManager shardManager;
    /**
     * Static, so it is shared by all instances; it holds at most one transaction per thread.
     */
    private static final ThreadLocal<Transaction> currentSqlSession = new ThreadLocal<>();
    private final List<TransactionListener> listeners;

    @Inject
    public TransactionClientImpl(ShardManager shardManager, List<TransactionListener> listeners) {
        this.shardManager = shardManager;
        this.listeners = listeners;
    }

    @Timed
    @ExceptionMetered
    @Override
    public <T> T inTransaction(TransactionWorkUnit<T> transactionalWorkUnit, BcExecutionContext executionContext) throws Throwable {
        ArgumentAssertion.mustNotBeNull(executionContext, "executionContext");

        // A nested call neither commits nor rolls back; the outer call decides the outcome.
        if (executionContext.isTransactionRunning()) {
            // transaction is already running, run the work unit within it
            return transactionalWorkUnit.call();
        }

        // A lookup failure happens before the try, so listeners are not told, and the flag and
        // thread-local are left untouched.
        SqlSessionFactory sqlSessionFactory = shardManager.shardLookup(null, executionContext.getShardContext());

        try {
            try (final SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.SIMPLE, TransactionIsolationLevel.READ_COMMITTED)) {
                Transaction transaction = new Transaction(sqlSession, executionContext.getShardContext());
                executionContext.setTransactionRunning(true);
                LOGGER.debug("Started new SqlSession [{}].", sqlSession);

                // Set before the work runs, so the DAO code it calls can fetch the session.
                currentSqlSession.set(transaction);
                T result;
                try {
                    result = transactionalWorkUnit.call();
                } catch (Throwable t) {
                    // The business-generation DAOs write through their own session on this connection, so
                    // this session may look clean: the rollback and the commit are forced.
                    sqlSession.rollback(true);
                    throw t;
                }
                sqlSession.commit(true);

                // Runs only after a successful commit, while the session is still open.
                notifyAfterCommit();

                return result;
            }
        } catch (Exception e) {
            notifyOnError(e);

            throw e;
        } finally {
            // Cleared even on failure, so a later call on this thread with the same context starts
            // a fresh transaction.
            executionContext.setTransactionRunning(false);
            currentSqlSession.remove();
        }
    }

    private void notifyAfterCommit() {
        // Each listener failure is logged and swallowed, so the other listeners still run and the
        // result is still returned.
        for (TransactionListener transactionListener : listeners) {
            try {
                transactionListener.afterCommit();
            } catch (Exception e) {
                LOGGER.error(transactionListener.getClass().getSimpleName() + ".afterCommit() has failed.", e);
            }
        }
    }

    private void notifyOnError(Exception e) {
        for (TransactionListener transactionListener : listeners) {
            try {
                transactionListener.onError(e);
            } catch (Exception listenerFailure) {
                LOGGER.error(transactionListener.getClass().getSimpleName() + ".onError() has failed.", listenerFailure);
            }
        }
    }

    public Transaction getCurrentTransaction() {
        Transaction transaction = currentSqlSession.get();
        // Null when no inTransaction call is active on this thread.
        if (transaction == null) {
            throw new DataStorageException("Transaction is not started.",
                    BusinessConsoleErrorCodeCommon.TRANSACTION_NOT_STARTED);
        }

        return transaction;
    }
}
