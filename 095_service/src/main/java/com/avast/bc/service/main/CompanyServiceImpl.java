/*
 * Implements the company service on top of the company DAO and the billing, trial, station and
 * settings collaborators. Most methods pass straight through to the DAO. The exception is the
 * logged-in user lookup, which walks every company in the user's group. For each company it may
 * apply a purchased product upgrade and end finished trials. It then collects trials, settings and
 * a licensing status derived from suspended stations, and wraps the result in CompanyWithProducts.
 * Failures in those side steps are logged and the unchanged company detail is kept, so one failing
 * company does not abort the whole list. Updates made through this service publish a
 * profile-updated event.
 */
package com.avast.bc.service.main;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.entitlement.exception.ProductLicenseNotSufficient;
import com.avast.bc.billing.product.BillingService;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.billing.trial.model.TrialAvailability;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.CompanyCountry;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.CompanyIndustry;
import com.avast.bc.common.model.db.DbTrial;
import com.avast.bc.common.model.db.DbUser;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.service.AbstractCrudService;
import com.avast.bc.company.model.CompanyType;
import com.avast.bc.company.profile.event.CompanyProfileUpdated;
import com.avast.bc.service.component.subscription.SubscriptionManagerObsolete;
import com.avast.bc.service.component.subscription.expiration.ProductExpirationHandler;
import com.avast.bc.service.model.CompanyWithProducts;
import com.avast.bc.service.model.LicensingStatus;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.impl.model.CompanySettings;
import com.avast.bc.station.StationService;
import com.avast.bc.user.exception.UserMissingInDB;
import com.avast.bc.user.impl.dao.UserDao;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named("obsoleteCompanyServiceImpl")
@SpringTransactional
public class CompanyServiceImpl extends AbstractCrudService<Company> implements CompanyService {
    private static final Logger LOGGER = LoggerFactory.getLogger(CompanyServiceImpl.class);

    private final CompanyDao companyDao;
    private final UserDao userDao;
    private final BillingSetupService billingSetupService;
    private final BillingService billingService;
    private final TrialService trialService;
    private final SubscriptionManagerObsolete subscriptionManager;
    private final StationService stationService;
    private final ProductExpirationHandler productExpirationHandler;
    private final ProductLicenseService productLicenseService;
    private final CompanySettingsProvider companySettingsProvider;
    private final EventBus eventBus;

    @Inject
    public CompanyServiceImpl(CompanyDao companyDao, UserDao userDao, EventBus eventBus,
                              BillingSetupService billingSetupService, TrialService trialService, CompanySettingsProvider companySettingsProvider,
                              BillingService billingService, SubscriptionManagerObsolete subscriptionManager, StationService stationService,
                              ProductExpirationHandler productExpirationHandler, ProductLicenseService productLicenseService) {
        this.companyDao = companyDao;
        this.userDao = userDao;
        this.eventBus = eventBus;
        this.billingSetupService = billingSetupService;
        this.trialService = trialService;
        this.companySettingsProvider = companySettingsProvider;
        this.billingService = billingService;
        this.subscriptionManager = subscriptionManager;
        this.stationService = stationService;
        this.productExpirationHandler = productExpirationHandler;
        this.productLicenseService = productLicenseService;
    }

    /**
     * Hands the inherited CRUD operations the same DAO that every method here uses directly.
     */
    @Override
    protected CompanyDao getDao() {
        return companyDao;
    }

    @Override
    public Company get(ByteString id) {
        return super.get(id);
    }

    @Override
    public ConstrainedQueryResult<Company> getByCompanyGroupAndConstraint(ByteString companyGroupId, ConstrainedQuery query) {
        return companyDao.getByCompanyGroupAndConstraint(companyGroupId, query);
    }

    /**
     * Builds the product view for each company in the caller's company group, refreshing billing
     * and trial state along the way.
     */
    @Override
    public List<CompanyWithProducts> getByLoggedInUser(ByteString loggedInUserId) {
        DbUser loggedInUser = userDao.get(loggedInUserId);

        // An unknown user id raises UserMissingInDB instead of producing an empty list.
        if (loggedInUser == null) {
            throw new UserMissingInDB(loggedInUserId);
        }

        // Companies are selected by the user's company group, so every company in that group is
        // returned.
        List<CompanyDetail> companyDetails = companyDao.getDetailByCompanyGroup(loggedInUser.getCompanyGroupId());

        List<CompanyWithProducts> result = new ArrayList<>();

        for (CompanyDetail companyDetail : companyDetails) {
            // This local is reassigned by the upgrade and trial steps, so the later reads and the
            // wrapped result use the reloaded detail whenever a step changed something.
            CompanyDetail company = companyDetail;

            // The billing setup is read once from the original detail and reused. The upgrade step
            // does not re-read it, so CompanyWithProducts receives the setup as it was before any
            // upgrade.
            BillingSetup billingSetup = billingSetupService.getBillingSetup(company);
            // The purchased-license upgrade check runs only for the UP_FRONT billing model.
            if (billingSetup.getBillingModel() == BillingModel.UP_FRONT) {
                company = upgradeIfLicensePurchased(company);
            }
            // The trial check looks at the detail that comes out of the upgrade step, which may
            // already be reloaded.
            if (hasActiveTrial(company, billingSetup)) {
                company = endFinishedTrials(company);
            }

            // These reads come after the upgrade and the trial ending, so they reflect any
            // subscription or trial the earlier steps changed.
            List<Trial> trials = trialService.getTrials(company.getId());
            Map<ProductCode, TrialAvailability> availableTrials = trialService.getAvailableTrials(company.getId());
            CompanyType companyType = companySettingsProvider.getCompanyType(company.getId());
            CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(company.getId());
            LicensingStatus licensingStatus = getLicensingStatus(company.getId());

            CompanyWithProducts companyWithProducts = CompanyWithProducts.fromCompanyDetail(
                    company, billingSetup, trials, availableTrials, companyType, companySettings, licensingStatus);
            result.add(companyWithProducts);
        }
        return result;
    }

    /**
     * Starts from the station-based status. Only when that status is NOT_LICENSED does it ask the
     * expiration handler to update, and it re-reads the stations only if the handler reports a
     * change. For example, with two suspended stations the first read gives NOT_LICENSED. If the
     * handler returns true and no station is suspended afterwards, the result becomes LICENSED. A
     * handler failure is logged and NOT_LICENSED is kept.
     */
    private LicensingStatus getLicensingStatus(ByteString companyId) {
        LicensingStatus licensingStatus = getLicensingStatusFromStations(companyId);
        if (licensingStatus == LicensingStatus.NOT_LICENSED) {
            try {
                final boolean statusUpdated = productExpirationHandler.updateLicensingStatus(companyId);
                if (statusUpdated) {
                    licensingStatus = getLicensingStatusFromStations(companyId);
                }
            } catch (BusinessConsoleException e) {
                LOGGER.error("Unable to check changes in purchased licenses.", e);
            }
        }
        return licensingStatus;
    }

    /**
     * A single SUSPENDED station for the company is enough to make the result NOT_LICENSED. With
     * none, the result is LICENSED.
     */
    private LicensingStatus getLicensingStatusFromStations(ByteString companyId) {
        final List<Station> suspendedStations = stationService.getByStatusAndCompany(StationStatus.SUSPENDED, companyId);
        final LicensingStatus licensingStatus;
        if (suspendedStations.isEmpty()) {
            licensingStatus = LicensingStatus.LICENSED;
        } else {
            licensingStatus = LicensingStatus.NOT_LICENSED;
        }
        return licensingStatus;
    }

    /**
     * Asks billing whether a license for a new global product was bought. If so, it subscribes the
     * company to that product and returns a freshly loaded detail. If nothing was bought, or on
     * any failure, it returns the detail it was given.
     */
    private CompanyDetail upgradeIfLicensePurchased(CompanyDetail company) {
        // Declared outside the try so that the catch block can log the product. If the billing
        // call itself threw, the value is still empty and the log shows null.
        Optional<ProductCode> newProduct = Optional.empty();
        try {
            newProduct = billingService.hasPurchasedLicenseForNewGlobalProduct(company.getId());
            if (!newProduct.isPresent()) {
                return company;
            }

            // Subscribes to the single new product and passes the fixed string "System", an empty
            // second list and an empty map.
            subscriptionManager.subscribeToProducts(
                    company.getId(), "System", Collections.singletonList(newProduct.get()),
                    Collections.emptyList(), new HashMap<>());

            // Reloads the detail so that the caller sees the new subscription rather than the
            // stale copy.
            return companyDao.getDetail(company.getId());

        } catch (ProductLicenseNotSufficient e) {
            LOGGER.error("Cannot switch product to {}, company has not enough licenses.", newProduct.orElse(null), e);
            return company;
        } catch (BusinessConsoleException e) {
            LOGGER.error("Unable to check new purchased licenses.", e);
            return company;
        }
    }

    /**
     * Returns the same object when the trial service reports nothing changed, which avoids a
     * reload. The detail is reloaded only after trials were actually ended. Failures are logged
     * and the input is returned.
     */
    private CompanyDetail endFinishedTrials(CompanyDetail company) {
        try {
            final boolean trialsUpdated = trialService.endFinishedTrials(company.getId());
            if (!trialsUpdated) {
                return company;
            }

            return companyDao.getDetail(company.getId());
        } catch (BusinessConsoleException e) {
            LOGGER.error("Unable to check whether trial is finished.", e);
            return company;
        }
    }

    /**
     * True when at least one trial whose product code covers all stations is active. Trials for
     * other product codes never trigger the trial-ending step.
     */
    private boolean hasActiveTrial(CompanyDetail companyDetail, BillingSetup billingSetup) {
        return companyDetail.getTrials().stream()
                .filter(t -> t.getProductCode().isAllStations())
                .filter(DbTrial::isActive)
                .findAny().isPresent();
    }

    @Override
    public List<CompanyDetail> getDetailByCompanyGroup(ByteString companyGroupId) {
        return companyDao.getDetailByCompanyGroup(companyGroupId);
    }

    /**
     * The event is published only after the inherited update returns. If the update throws, no
     * event is sent, and the event carries the object the update returned.
     */
    @Override
    public Company update(Company item) {
        Company updatedCompany = super.update(item);

        notifyCompanyUpdated(updatedCompany);

        return updatedCompany;
    }

    private void notifyCompanyUpdated(Company company) {
        eventBus.publish(new CompanyProfileUpdated(company));
    }

    /**
     * Builds a new list on each call, so callers may modify it without affecting later calls.
     */
    @Override
    public List<String> supportedCountryCodes() {
        return Lists.newArrayList(CompanyCountry.codes());
    }

    @Override
    public List<String> supportedIndustries() {
        return Lists.newArrayList(CompanyIndustry.codes());
    }

    /**
     * Resolves the user by its UUID string and queries that user's company group with a fresh
     * ConstrainedQuery. The result is whatever the DAO returns for the group under a default
     * query.
     */
    @Override
    public List<Company> companyForUser(String userIdUuid) {
        LOGGER.debug("ID uuid: {}.", userIdUuid);
        DbUser bcUser = userDao.getByIdUuid(userIdUuid);
        ByteString companyGroupId = bcUser.getCompanyGroupId();
        final ConstrainedQueryResult<Company> companies = companyDao.getByCompanyGroupAndConstraint(companyGroupId, new ConstrainedQuery());
        return Lists.newArrayList(companies.getData());
    }

    @Override
    public void companyProfileWasSeen(ByteString companyId) {
        companyDao.companyProfileWasSeen(companyId);
    }

    /**
     * Rejects a null company through the argument assertion. It then reads the stored company by
     * id, so the lock flag comes from storage and not from the passed object. The thrown exception
     * is built from the passed company.
     */
    @Override
    public void checkLockedProfile(Company company) {
        ArgumentAssertion.mustNotBeNull(company, "Company");

        final Company dbCompany = companyDao.get(company.getId());
        final boolean profileLocked = dbCompany.isProfileLocked();
        if (profileLocked) {
            throw new CompanyProfileLockedException(company);
        }
    }

    @Override
    public boolean wasCompanyProfileSeen(ByteString companyId) {
        final Company company = companyDao.getCheckExists(companyId);
        return company.getWasProfileSeen();
    }

    /**
     * Counts the companies whose profile was seen and compares that count with the total. For
     * example, 2 seen out of 3 gives 2 != 3, so the result is false. A group with no companies
     * gives 0 == 0, so the result is true.
     */
    @Override
    public boolean wereAllCompanyProfilesSeen(ByteString companyGroupId) {
        final ConstrainedQueryResult<Company> byCompanyGroupAndConstraint = companyDao
                .getByCompanyGroupAndConstraint(companyGroupId, new ConstrainedQuery());

        int numberOfProfiles = 0;
        for (Company company : byCompanyGroupAndConstraint.getData()) {
            if (company.getWasProfileSeen()) {
                numberOfProfiles++;
            }
        }

        return numberOfProfiles == byCompanyGroupAndConstraint.getData().size();
    }

    @Override
    public void installationFileWasDownloaded(ByteString companyId) {
        companyDao.installationFileDownloaded(companyId);
    }

    @Override
    public boolean wasInstallationFileDownloaded(ByteString companyId) {
        final Company company = companyDao.getCheckExists(companyId);
        return company.isInstallationFileDownloaded();
    }

    @Override
    public int count() {
        return companyDao.count();
    }
}
