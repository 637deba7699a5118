package com.avast.bc.service.signup.impl;

import com.avast.avm.account.Account;
import com.avast.avm.account.ConsoleCompatibilitySignupService;
import com.avast.avm.account.model.ConsoleDataSignupResult;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.common.transaction.TransactionClient;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.service.signup.AvManagementSignupPipeline;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.service.signup.sharding.ShardMappingService;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.branding.Brand;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.dm.model.EndpointService;
import com.google.common.collect.Iterables;
import com.google.protobuf.ByteString;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import org.springframework.context.annotation.Profile;

/**
 * Signup service interface implementation of the standalone AV management: the account's company is signed up by the
 * AV management signup pipeline in the company group of the shard context that the account is being created in, which
 * is the account's new company group (ShardingMappingAddingAccountService). An execution context that is already set
 * is kept by ExecutionContextExecutor, so the company group id must be that context's, not a new one. The pipeline runs
 * on a thread of its own, as SignupExecutor runs it for the console: there it sets up the company group's context and
 * transaction itself, and commits before the account is stored, whose transaction on the calling thread would
 * otherwise be the one that the pipeline's shard context checks read the new company through. The company is then
 * linked to the account's AV key (the account id, which is the company id here, in that company group).
 */
@Named
@Profile("av-management")
public class AvManagementConsoleSignup implements ConsoleCompatibilitySignupService {

    // providers: the pipeline's beans lead back to the account service that this bean serves
    private final Provider<AvManagementSignupPipeline> pipeline;
    private final ShardMappingService shardMappingService;
    private final ExecutionContextExecutor executionContextExecutor;
    private final Provider<CompanyService> companyService;
    private final Provider<ManagedSettings> managedSettings;
    private final TransactionClient transactionClient;
    private final Provider<CompanyServicesService> companyServicesService;
    private final ExecutorService signupThreads = Executors.newCachedThreadPool();

    @Inject
    public AvManagementConsoleSignup(Provider<AvManagementSignupPipeline> pipeline, ShardMappingService shardMappingService,
                                     ExecutionContextExecutor executionContextExecutor, Provider<CompanyService> companyService,
                                     Provider<ManagedSettings> managedSettings, TransactionClient transactionClient,
                                     Provider<CompanyServicesService> companyServicesService) {
        this.pipeline = pipeline;
        this.shardMappingService = shardMappingService;
        this.executionContextExecutor = executionContextExecutor;
        this.companyService = companyService;
        this.managedSettings = managedSettings;
        this.transactionClient = transactionClient;
        this.companyServicesService = companyServicesService;
    }

    /**
     * origin and brand are not used. The default setting is the one setting of the new company, which the pipeline's
     * policy stage creates.
     */
    @Override
    public ConsoleDataSignupResult signup(String name, String region, Account.Origin origin, Brand brand) {
        ShardContext<?> shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
        ByteString companyGroupId = shardContext.getValueAsBytes();
        SignupMessage signupMessage = new SignupMessage();
        signupMessage.setCompanyGroupId(companyGroupId);
        signupMessage.setShardContext(shardContext);
        signupMessage.setCompanyName(name);
        signupMessage.setCountry(region);
        try {
            return CompletableFuture.supplyAsync(() -> {
                new SignupExecutor(shardMappingService, executionContextExecutor, pipeline.get()).executeSignup(signupMessage);
                return executionContextExecutor.inExecutionContext(shardContext, () -> {
                    ConsoleDataSignupResult result = signedUpInTransaction(companyGroupId);
                    // the company's AV account key, by which the account's requests find the company
                    companyServicesService.get().addService(EndpointService.AV, result.getCompanyId(),
                            ShardAwareId.create(IdUtil.idAsUuid(result.getCompanyId()), IdUtil.idAsUuid(companyGroupId)).asWebId());
                    return result;
                });
            }, signupThreads).join();
        } catch (CompletionException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : e;
        }
    }

    private ConsoleDataSignupResult signedUpInTransaction(ByteString companyGroupId) throws Exception {
        try {
            return transactionClient.inTransaction(() -> signedUp(companyGroupId), ExecutionContextHolder.getExecutionContext());
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }

    private ConsoleDataSignupResult signedUp(ByteString companyGroupId) {
        ByteString companyId = companyService.get().getByCompanyGroup(companyGroupId).getId();
        return new ConsoleDataSignupResult(companyId,
                Iterables.getOnlyElement(managedSettings.get().query().allManagedSettings(companyId)).id());
    }
}
