// Small replacement written for this project: wraps an object so that its calls run in a shard's transaction.
package com.avast.business.persistence.mybatis.transaction;

import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.execution.executor.ExecutionContextExecutor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Makes proxies whose every call runs on the target in the execution context of the given shard
 * and in a transaction on that shard's database; used for work handed to other threads.
 */
@Named
public class TransactionalProxy {

    private final ExecutionContextExecutor executionContextExecutor;
    private final TransactionClient transactionClient;

    @Inject
    public TransactionalProxy(ExecutionContextExecutor executionContextExecutor, TransactionClient transactionClient) {
        this.executionContextExecutor = executionContextExecutor;
        this.transactionClient = transactionClient;
    }

    @SuppressWarnings("unchecked")
    public <T> T newProxy(Class<T> type, T target, ShardContext<?> shardContext) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                executionContextExecutor.inExecutionContext(shardContext, () -> transactionClient.inTransaction(() -> {
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }, ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class))));
    }
}
