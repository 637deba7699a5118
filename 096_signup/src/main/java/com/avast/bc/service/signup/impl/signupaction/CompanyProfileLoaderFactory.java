/*
 * Builds CompanyProfileLoader actions and owns the thread pool they run on. The pool is created
 * after injection, shared by every loader this factory makes, and shut down when the bean is
 * destroyed. newInstance picks the external provider that matches the signup origin and returns a
 * loader only when such a provider exists and the loader says the action is needed.
 */
package com.avast.bc.service.signup.impl.signupaction;

import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.company.profile.CompanyProfileService;
import com.avast.bc.company.signup.ExternalCompanyProvider;
import com.avast.bc.company.signup.SignupOriginAware;
import com.avast.bc.service.signup.config.settings.CompanyProfileLoaderThreadPoolSettings;
import com.avast.bc.service.signup.model.SignupSettings;
import com.avast.cloud.thread.CloudThreadPool;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

/**
 * Registered only when the "on-premise" Spring profile is inactive, so no profile loading takes
 * place in that deployment.
 */
@Named
@Profile("!on-premise")
public class CompanyProfileLoaderFactory implements SignUpActionFactory {

    private final CompanyProfileService companyService;

    private final CompanyProfileLoaderThreadPoolSettings threadPoolSettings;

    private final List<ExternalCompanyProvider> externalCompanyProviders;

    /**
     * Not final, because it is only assigned in init after construction; newInstance before init
     * would pass a null executor to the loaders.
     */
    private ExecutorService executorService;

    private final ExecutionContextExecutor executionContextExecutor;

    @Inject
    public CompanyProfileLoaderFactory(
        final CompanyProfileService companyService,
        final CompanyProfileLoaderThreadPoolSettings threadPoolSettings,
        final List<ExternalCompanyProvider> externalCompanyProviders,
        final ExecutionContextExecutor executionContextExecutor) {

        this.companyService = companyService;
        this.threadPoolSettings = threadPoolSettings;
        this.externalCompanyProviders = externalCompanyProviders;
        this.executionContextExecutor = executionContextExecutor;
    }

    @PostConstruct
    public void init() {
        // The queue is bounded by the configured size, and pool size, keep-alive, maximum task age
        // and naming all come from the settings object.
        executorService = new CloudThreadPool(threadPoolSettings.getCoreThreads(),
            threadPoolSettings.getMaxThreads(),
            threadPoolSettings.getKeepAliveTimeSeconds(), TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(threadPoolSettings.getQueueSize()),
            threadPoolSettings.getMaxTaskAgeMillis(), threadPoolSettings.getName(),
            threadPoolSettings.getJmxName());

    }

    @PreDestroy
    public void destroy() {
        // Standard shutdown: no new tasks are accepted, but tasks already queued may still run.
        executorService.shutdown();
    }

    @Override
    public Optional<SignUpAction> newInstance(CompanyDetail company, SignupSettings signupSettings,
        boolean isMigratingCompany) {

        // Chooses, among all injected providers, the one tied to the settings' signup origin; when
        // none matches, no loader is built.
        Optional<ExternalCompanyProvider> externalCompanyProvider = SignupOriginAware.Helper.getBySignupOrigin(
            signupSettings.getOrigin(), externalCompanyProviders);

        // The provider check runs first, so isActionNeeded, with its null assertions, is only
        // reached when a provider exists.
        if (externalCompanyProvider.isPresent() && CompanyProfileLoader
            .isActionNeeded(company, signupSettings, isMigratingCompany)) {

            SignUpAction signUpAction = CompanyProfileLoader
                .newSignUpAction(executorService, companyService, externalCompanyProvider.get(),
                    executionContextExecutor, company, signupSettings.getExternalId());

            return Optional.of(signUpAction);
        }

        return Optional.empty();
    }
}
