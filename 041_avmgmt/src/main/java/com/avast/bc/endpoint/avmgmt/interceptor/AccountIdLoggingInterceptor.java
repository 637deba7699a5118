/*
 * Puts an account identifier into the SLF4J MDC under the key accountId for the length of an
 * intercepted call, so that log lines written during the call carry it. One advice resolves the
 * account from a controller's shard-aware first argument through AccountService. The other derives
 * it for the client synchronization and registration workers from the current shard context's
 * company group. Both need an active ShardExecutionContext, and both clear the key in a finally
 * block.
 */
package com.avast.bc.endpoint.avmgmt.interceptor;

import com.avast.avm.account.AccountService;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import javax.inject.Inject;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.slf4j.MDC;
import org.springframework.core.Ordered;

public class AccountIdLoggingInterceptor implements Ordered {

    private static final String MDC_ACCOUNT_ID_KEY = "accountId";

    private final AccountService accountService;
    private final CompanyService companyService;

    @Inject
    public AccountIdLoggingInterceptor(AccountService accountService, CompanyService companyService) {
        this.accountService = accountService;
        this.companyService = companyService;
    }

    @Around("   com.avast.bc.endpoint.avmgmt.interceptor.Pointcuts.avmControllerMethod()"
            + " && com.avast.bc.endpoint.avmgmt.interceptor.Pointcuts.firstParameterAnnotatedByShardAwaredAnnotation() "
            + "&& com.avast.bc.endpoint.avmgmt.interceptor.Pointcuts.argumentCatchingPointcut(id)")
    public Object setAccountContextToLogging(ProceedingJoinPoint pjp, ByteString id) throws Throwable {
        // The lookup expects a ShardExecutionContext, so such a context must already be active
        // when this advice runs.
        var ctx = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class);
        ShardContext<?> shardContext = ctx.getShardContext();
        // The bound id and the current shard context are passed together to find the owning
        // account, whose id is then rendered in web form for the log.
        ShardAwareId shardAwareAccountId = accountService.getAccountByEntityId(id, shardContext);

        ByteString byteStringAccountId = shardAwareAccountId.toByteString();
        String accountId = IdUtil.byteStringIdAsWebId(byteStringAccountId);
        MDC.put(MDC_ACCOUNT_ID_KEY, accountId);
        try {
            return pjp.proceed();
        } finally {
            // MDC is bound to the thread, so removing the key here, even when the call throws,
            // keeps it out of later work done on the same thread.
            MDC.remove(MDC_ACCOUNT_ID_KEY);
        }
    }

    @Around(
            "   com.avast.bc.endpoint.avmgmt.interceptor.Pointcuts.clientSynchronizationController() "
                    + "|| com.avast.bc.endpoint.avmgmt.interceptor.Pointcuts.clientRegistrationController()")
    public Object setAccountContextToLogging(ProceedingJoinPoint pjp) throws Throwable {

        var ctx = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class);
        ShardContext<?> shardContext = ctx.getShardContext();

        // The shard context's value bytes are used as a company group id. The company for that
        // group stands in as the account, and its id is combined with the same shard context into
        // a shard-aware id.
        ByteString companyGroupId = shardContext.getValueAsBytes();

        Company company = companyService.getByCompanyGroup(companyGroupId);
        ByteString companyId = company.getId();
        ShardAwareId id = ShardAwareId.create(companyId, shardContext);

        var accountId = IdUtil.byteStringIdAsWebId(id.toByteString());
        MDC.put(MDC_ACCOUNT_ID_KEY, accountId);
        try {
            return pjp.proceed();
        } finally {
            MDC.remove(MDC_ACCOUNT_ID_KEY);
        }
    }

    @Override
    public int getOrder() {
        // ACCOUNT + 100 gives 801, which is larger than AvmAccountInterceptor's 701, so in
        // Spring's ordering this advice sits inside that one when both apply.
        return AvmInterceptorOrder.ACCOUNT + 100;
    }

}
