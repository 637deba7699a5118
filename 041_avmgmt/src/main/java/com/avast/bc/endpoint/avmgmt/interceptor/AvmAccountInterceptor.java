/*
 * Switches an avm controller call from a shard-aware composite id to the owning account's
 * execution context. The incoming first argument is parsed into a shard context and a simple id.
 * The account is then looked up inside a shard context built from that id. Finally the controller
 * runs inside the account's shard context and an AvmAccountExecutionContext, receiving only the
 * simple id as its first argument.
 */
package com.avast.bc.endpoint.avmgmt.interceptor;

import com.avast.avm.account.AccountService;
import com.avast.avm.execution.AvmAccountExecutionContext;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.Ordered;

@Named
@Aspect
public class AvmAccountInterceptor implements Ordered {

    private final AccountService accountService;
    private final ExecutionContextExecutor executionContextExecutor;

    @Inject
    public AvmAccountInterceptor(AccountService accountService, ExecutionContextExecutor executionContextExecutor) {
        this.accountService = accountService;
        this.executionContextExecutor = executionContextExecutor;
    }

    @Around("com.avast.bc.endpoint.avmgmt.interceptor.Pointcuts.avmControllerMethod() "
            + "&& com.avast.bc.endpoint.avmgmt.interceptor.Pointcuts.firstParameterAnnotatedByShardAwaredAnnotation() "
            + "&& com.avast.bc.endpoint.avmgmt.interceptor.Pointcuts.argumentCatchingPointcut(id)")
    public Object runInShardContext(ProceedingJoinPoint pjp, ByteString id) throws Exception {
        ShardAwareId avmEntityId = ShardAwareId.fromByteString(id);
        ByteString avmEntitySimpleId = avmEntityId.getId();
        // The lookup runs inside a shard context taken from the entity's own id, before any
        // account context exists.
        ShardAwareId avmAccountId = ExecutionEnvironment.inExecutionContext(new ShardExecutionContextImpl(avmEntityId.getShardContext()))
                .call(() -> accountService.getAccountByEntityId(avmEntityId));
        // The controller then runs in the account context and receives only the simple id; the
        // datastorage-generation code it calls runs in the account's shard context too.
        return executionContextExecutor.inExecutionContextChecked(null, avmAccountId.getShardContext(),
                () -> ExecutionEnvironment.inExecutionContext(new AvmAccountExecutionContext(avmAccountId))
                        .call(new SimpleIdExtractingTask(avmEntitySimpleId, pjp)));
    }

    @Override
    public int getOrder() {
        // 701 is above DATACENTER_REDIRECTION's 501, so the data-center check, which needs the
        // full composite id, wraps this advice and runs first.
        return AvmInterceptorOrder.ACCOUNT;
    }

    private static final class SimpleIdExtractingTask implements ExecutionEnvironment.Execution<Object> {

        private final ByteString simpleId;
        private final ProceedingJoinPoint pjp;

        private SimpleIdExtractingTask(ByteString simpleId, ProceedingJoinPoint pjp) {
            this.simpleId = simpleId;
            this.pjp = pjp;
        }

        @Override
        public Object call() throws Throwable {
            Object[] args = pjp.getArgs();
            // Overwriting the first argument and passing the array to proceed hands the controller
            // the bare id instead of the composite one it was called with.
            args[0] = this.simpleId;
            return pjp.proceed(args);
        }
    }
}
