// Small replacement written for this project: runs the public methods of @SpringTransactional beans, and Spring's
// @Transactional methods, in a transaction.
package com.avast.business.persistence.mybatis.transaction;

import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.Ordered;

/**
 * Runs each public method of a bean annotated
 * {@link com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional} in a
 * transaction of the {@link TransactionClient}, on the database of the current shard execution
 * context. Methods annotated {@link com.avast.bc.common.aop.transaction.NotTransactional} run as
 * they are. Spring's {@link org.springframework.transaction.annotation.Transactional} (on a type, its
 * public methods; or on a method) opens the same transaction: the program has no Spring transaction
 * manager of its own.
 */
@Named
@Aspect
public class SpringTransactionalAspect implements Ordered {

    private final TransactionClient transactionClient;

    @Inject
    public SpringTransactionalAspect(TransactionClient transactionClient) {
        this.transactionClient = transactionClient;
    }

    @Around("(@within(com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional)"
            + " && execution(public * *(..))"
            + " && !@annotation(com.avast.bc.common.aop.transaction.NotTransactional))"
            + " || (@within(org.springframework.transaction.annotation.Transactional) && execution(public * *(..)))"
            + " || @annotation(org.springframework.transaction.annotation.Transactional)")
    public Object inTransaction(ProceedingJoinPoint pjp) throws Throwable {
        ShardExecutionContext<?> executionContext = ExecutionEnvironment.isExecutionContext(ShardExecutionContext.class)
                ? ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class)
                : null;
        return transactionClient.inTransaction(pjp::proceed, executionContext);
    }

    /**
     * Inside the aspects that set up the execution context.
     */
    @Override
    public int getOrder() {
        return Ordered.LOWEST_PRECEDENCE - 100;
    }
}
