/*
 * Fills a company's profile from an external source as a signup step, without blocking the signup
 * request. initialize locks the profile. doAction then hands the load to a worker thread and
 * returns at once with no link. The worker reruns inside the shard context captured on the request
 * thread, copies the external fields onto the shared Company, clears the profile state and saves
 * it. isCompleted reads the same Company object, so completion is decided by what the worker has
 * written to it.
 */
package com.avast.bc.service.signup.impl.signupaction;

import com.avast.business.platform.user.model.User;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.company.profile.CompanyProfileService;
import com.avast.bc.company.signup.ExternalCompanyProvider;
import com.avast.bc.company.signup.model.ExternalCompany;
import com.avast.bc.service.signup.model.SignupSettings;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Optional;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompanyProfileLoader implements SignUpAction {

    private static final Logger LOGGER = LoggerFactory.getLogger(CompanyProfileLoader.class);

    private final ExecutorService executorService;

    private final CompanyProfileService companyProfileService;

    private final ExternalCompanyProvider externalCompanyProvider;

    private final ExecutionContextExecutor executionContextExecutor;

    /**
     * Shared between the request thread and the worker thread: the worker sets its fields, and
     * isCompleted reads its lock flag.
     */
    private final Company company;

    /**
     * Id in the external provider's system, passed unchanged to ExternalCompanyProvider.get.
     */
    private final String externalCompanyId;

    private CompanyProfileLoader(ExecutorService executorService,
        CompanyProfileService companyProfileService, ExternalCompanyProvider externalCompanyProvider,
        ExecutionContextExecutor executionContextExecutor, Company company, String externalCompanyId) {

        // Only the profile service is null-checked; the other arguments are stored as given.
        ArgumentAssertion.mustNotBeNull(companyProfileService, "CompanyService");

        this.executorService = executorService;
        this.externalCompanyProvider = externalCompanyProvider;
        this.companyProfileService = companyProfileService;
        this.executionContextExecutor = executionContextExecutor;
        this.company = company;
        this.externalCompanyId = externalCompanyId;
    }

    /**
     * Single way to build a loader, since the constructor is private; CompanyProfileLoaderFactory
     * calls it after its own checks.
     */
    public static SignUpAction newSignUpAction(ExecutorService executorService,
        CompanyProfileService companyProfileService,
        ExternalCompanyProvider externalCompanyProvider,
        ExecutionContextExecutor executionContextExecutor, Company company,
        String externalCompanyId) {

        return new CompanyProfileLoader(executorService, companyProfileService,
            externalCompanyProvider, executionContextExecutor, company, externalCompanyId);
    }

    /**
     * Both arguments must be non-null, yet neither affects the result: the action is needed
     * exactly when the company is migrating.
     */
    public static boolean isActionNeeded(CompanyDetail company, SignupSettings signupSettings,
        boolean isMigratingCompany) {
        ArgumentAssertion.mustNotBeNull(company, "Company");
        ArgumentAssertion.mustNotBeNull(signupSettings, "SignupSettings");

        return isMigratingCompany;
    }

    @Override
    public void initialize() {
        // Must run before doAction so that the profile is locked while the asynchronous load is
        // still pending.
        companyProfileService.lockProfile(company);
    }

    @Override
    public boolean isCompleted(SignupSettings signupSettings) {
        // Reports completion as soon as the company's profile is no longer locked, whether the
        // load succeeded or failed.
        return !company.isProfileLocked();
    }

    @Override
    public Optional<String> doAction(User user) {
        // Returns an empty Optional straight away, so this step never gives the caller a link to
        // follow.
        asyncLoadCompanyProfile();
        return Optional.empty();
    }

    private void asyncLoadCompanyProfile() {
        // The shard context is read here, on the calling thread, and passed into the task so that
        // the worker runs against the same shard.
        ShardContext<?> shardContext = ExecutionContextHolder.getExecutionContext().getShardContext();

        // The returned Future is discarded, so the worker catches and logs failures itself rather
        // than rethrowing them.
        executorService.submit(() -> {
            loadCompanyProfile(shardContext);
        });
    }

    public void loadCompanyProfile(ShardContext<?> shardContext) {
        try {
            executionContextExecutor.inExecutionContext(shardContext, () -> {
                ExternalCompany externalCompany = externalCompanyProvider.get(this.externalCompanyId);

                this.company.setPhone(externalCompany.getPhone());
                this.company.setIndustry(externalCompany.getCompanyIndustry());
                this.company.setWebsite(externalCompany.getWebsite());
                this.company.setEmployeesNumber(externalCompany.getEmployeesNumber());
                this.company.setDevicesNumber(externalCompany.getDevicesNumber());
                this.company.setStreetLine1(externalCompany.getStreet());
                this.company.setCity(externalCompany.getCity());
                this.company.setPostalCode(externalCompany.getPostalCode());
                this.company.setState(externalCompany.getState());
                // Clearing the profile state is saved together with the copied fields in one
                // updateProfile call.
                this.company.setProfileState(null);

                companyProfileService.updateProfile(company);
                return null;
            });
        } catch (Exception e) {
            // Failures are logged and are not rethrown to the worker thread; the profile is then
            // unlocked. The company keeps whatever was set before the failure.
            LOGGER.error("An error has occurred while loading company profile from external source.", e);
            // The second attempt only clears the profile state and saves it; if that fails too,
            // the error is logged and nothing else is done.
            try {
                executionContextExecutor.inExecutionContext(shardContext, () -> {
                    this.company.setProfileState(null);
                    companyProfileService.updateProfile(company);
                    return null;
                });
            } catch (Exception unlockError) {
                LOGGER.error("An error has occurred while unlocking company profile.", unlockError);
            }
        }
    }
}
