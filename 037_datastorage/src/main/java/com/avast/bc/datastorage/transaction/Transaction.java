/*
 * Pairs the open session of a running transaction with its shard context and its creation time.
 * The constructor is package-private, so code outside this package can only read a transaction.
 */
package com.avast.bc.datastorage.transaction;

import com.google.common.base.Objects;

import org.apache.ibatis.session.SqlSession;

public class Transaction {

    private final SqlSession sqlSession;
    private final Object context;
    private final long creationTimeMillis;

    Transaction(SqlSession sqlSession, Object context) {
        this.sqlSession = sqlSession;
        this.context = context;
        // Start time for getDurationMillis, which returns the wall-clock milliseconds elapsed
        // since construction.
        creationTimeMillis = System.currentTimeMillis();
    }

    public Object getContext() {
        return context;
    }

    public SqlSession getSqlSession() {
        return sqlSession;
    }

    public long getDurationMillis() {
        return System.currentTimeMillis() - creationTimeMillis;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("sqlSession", sqlSession)
                .add("context", context)
                .add("creationTimeMillis", creationTimeMillis)
                .toString();
    }
}
