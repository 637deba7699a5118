/*
 * Around advice that runs each matched public method of a transactional bean inside a transaction
 * opened by TransactionClient. The current execution context is passed along with the call. Its
 * order of 1001 places it inside RmiInterceptorBean (1000), so it only runs when the call is
 * handled locally.
 */
package com.avast.bc.common.aop.interceptor;

import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.transaction.TransactionClient;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.Ordered;

@Named
@Aspect
public class TransactionInterceptorBean implements Ordered {

    private final TransactionClient transactionClient;

    @Inject
    public TransactionInterceptorBean(final TransactionClient transactionClient) {
        this.transactionClient = transactionClient;
    }

    /**
     * @see com.avast.bc.common.config.TransactionAopArchitecture#transactionalBeanPublicMethods()
     */
    @Around("com.avast.bc.common.config.TransactionAopArchitecture.transactionalBeanPublicMethods()")
    public Object transactionalInvocation(final ProceedingJoinPoint pjp) throws Throwable {
        final BcExecutionContext executionContext = ExecutionContextHolder.getExecutionContext();
        // The target is only reached through the lambda, so TransactionClient decides when the
        // method runs. Whatever it throws leaves through inTransaction.
        return transactionClient.inTransaction(() -> pjp.proceed(pjp.getArgs()), executionContext);
    }

    @Override
    public int getOrder() {
        return 1001;
    }
}
