/*
 * Implements CompanyService on the generic CRUD base, reading companies through CompanyDao and
 * users through UserDao. getByLoggedInUser resolves the user's company, then toCompanyWithProducts
 * gathers billing setup, company type and settings, licensing status, supported products, licensed
 * products and the net promoter score prompt flag into one CompanyWithProducts. Product details
 * come from getProducts, which keeps offered editions and marks each as used when a company device
 * runs it. update publishes CompanyProfileUpdated after saving, and the remaining methods mostly
 * delegate to the DAO.
 */
package com.avast.bc.appservice.company;

import com.avast.bc.appservice.company.exception.CompanyProfileLockedException;
import com.avast.bc.common.model.db.CompanyCountry;
import com.avast.bc.appservice.company.model.CompanyWithProducts;
import com.avast.bc.appservice.company.model.LicensingStatus;
import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.company.companyservice.dao.CompanyServiceDao;
import com.avast.bc.company.impl.dao.CompanyDao;
import com.avast.bc.company.model.Company;
import com.avast.bc.company.model.CompanyIndustry;
import com.avast.bc.company.model.CompanyType;
import com.avast.bc.company.profile.event.CompanyProfileUpdated;
import com.avast.bc.device.DeviceServicesService;
import com.avast.bc.nps.NetPromoterScoreService;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.settings.model.CompanySettings;
import com.avast.bc.user.impl.dao.UserDao;
import com.avast.bc.user.model.DbUser;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.exception.EntityNotFoundException;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.mybatis.dao.service.AbstractCrudService;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.platform.license.model.LicensedProduct;
import com.avast.business.platform.user.exception.UserMissingInDbException;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

import one.util.streamex.StreamEx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered under an explicit bean name, so lookups by name must use this string rather than a
 * name derived from the class.
 */
@Named("obsoleteCompanyServiceImpl")
@SpringTransactional
public class CompanyServiceImpl extends AbstractCrudService<ByteString, Company> implements CompanyService {

    private static final Logger LOGGER = LoggerFactory.getLogger(CompanyServiceImpl.class);

    private final CompanyDao companyDao;
    private final CompanyServiceDao companyServiceDao;
    private final UserDao userDao;
    private final BillingSetupService billingSetupService;
    private final ProductLicenseService productLicenseService;
    private final NetPromoterScoreService netPromoterScoreService;
    private final CompanySettingsProvider companySettingsProvider;
    private final CompanyServicesService companyServicesService;
    private final DeviceServicesService deviceServicesService;
    private final EventBus eventBus;

    @Inject
    public CompanyServiceImpl(
            CompanyDao companyDao,
            CompanyServiceDao companyServiceDao,
            UserDao userDao,
            EventBus eventBus,
            BillingSetupService billingSetupService,
            CompanySettingsProvider companySettingsProvider,
            ProductLicenseService productLicenseService,
            NetPromoterScoreService netPromoterScoreService,
            CompanyServicesService companyServicesService,
            DeviceServicesService deviceServicesService) {
        this.companyDao = companyDao;
        this.companyServiceDao = companyServiceDao;
        this.userDao = userDao;
        this.eventBus = eventBus;
        this.billingSetupService = billingSetupService;
        this.companySettingsProvider = companySettingsProvider;
        this.productLicenseService = productLicenseService;
        this.netPromoterScoreService = netPromoterScoreService;
        this.companyServicesService = companyServicesService;
        this.deviceServicesService = deviceServicesService;
    }

    @Override
    protected CompanyDao getDao() {
        return companyDao;
    }

    @Override
    public Company get(ByteString id) {
        return super.get(id);
    }


    @Override
    public CompanyWithProducts getByLoggedInUser(ByteString loggedInUserId) {

        // TODO: check: user is group admin? --> can access company
        final UUID loggedUserUuid = IdUtil.idAsUuid(loggedInUserId);
        // The ByteString id is converted to a UUID for the DAO lookup; an unknown user raises
        // UserMissingInDbException before any company is read.
        DbUser loggedInUser = userDao.get(loggedUserUuid);
        if (loggedInUser == null) {
            throw new UserMissingInDbException(loggedUserUuid);
        }
        // Uses the user's own company id, not the company group, so only that one company is
        // returned.
        Company company = companyDao.get(loggedInUser.getCompanyId());
        return toCompanyWithProducts(company, loggedInUserId);
    }

    public Map<ProductEdition, CompanyWithProducts.ProductDetails> getProducts(Company company, Set<ProductEdition> supportedProducts, Set<LicensedProduct> licensedProducts) {
        // Drops editions whose isOffered is false, then builds details for each remaining edition
        // from its device usage and the licensed products; distinctKeys keeps the first entry per
        // edition so toMap cannot fail on a repeated key. For example, supported {A offered, B not
        // offered} with A on two devices yields a map with only A, marked as used. Each offered
        // edition costs one device-count query.
        return StreamEx.of(supportedProducts)
                .filter(ProductEdition::isOffered)
                .mapToEntry(it -> CompanyWithProducts.createProductDetails(it, isEditionUsedInCompany(company, it), licensedProducts))
                .distinctKeys()
                .toMap();
    }

    private CompanyWithProducts toCompanyWithProducts(Company company, ByteString loggedInUserId) {
        final BillingSetup billingSetup = billingSetupService.getBillingSetup(company);
        final CompanyType companyType = companySettingsProvider.getCompanyType(company.getId());
        final CompanySettings companySettings = companySettingsProvider.getCompanySettingsByCompanyId(company.getId());
        final LicensingStatus licensingStatus = getLicensingStatus(company.getId());
        final Set<ProductEdition> supportedProducts = companyServicesService.getSupportedProducts(company.getId());

        // Licensed products stay empty unless the billing model is UP_FRONT; a
        // BusinessConsoleException while loading them is logged and the result is still built with
        // the empty set, so a licensing failure does not fail the whole call.
        Set<LicensedProduct> licensedProducts = Collections.emptySet();
        if (billingSetup.getBillingModel() == BillingModel.UP_FRONT) {
            try {
                licensedProducts = productLicenseService.getLicensedProducts(company.getId());
            } catch (BusinessConsoleException e) {
                LOGGER.error("Unable to get licenses.", e);
            }
        }

        // The prompt flag depends on both the company and the logged-in user.
        final boolean showNpsPrompt = netPromoterScoreService.showPrompt(company.getId(), loggedInUserId);
        final Map<ProductEdition, CompanyWithProducts.ProductDetails> products = getProducts(company, supportedProducts, licensedProducts);
        return new CompanyWithProducts(companyType, company, billingSetup, showNpsPrompt, companySettings, licensingStatus, products);
    }

    private boolean isEditionUsedInCompany(Company company, ProductEdition edition) {
        // An edition counts as used when the device count for its endpoint service and edition
        // name is above zero, e.g. 0 gives false and 3 gives true.
        return deviceServicesService.countDevicesWithProductAndEdition(company.getId(), edition.getEndpointService(), edition.name()) > 0;
    }

    private LicensingStatus getLicensingStatus(ByteString companyId) {
        // Checks run in order: no external license id gives NOT_INITIALIZED without asking about
        // initialization, an id with licensing not yet initialized gives INITIALIZING, otherwise
        // LICENSED.
        Optional<String> maybeLicenseId = productLicenseService.getExternalLicenseId(companyId);
        if (!maybeLicenseId.isPresent()) {
            return LicensingStatus.NOT_INITIALIZED;
        }

        boolean licensingInitialized = productLicenseService.isLicensingInitialized(companyId);
        if (!licensingInitialized) {
            return LicensingStatus.INITIALIZING;
        }

        return LicensingStatus.LICENSED;
    }

    @Override
    public Company update(Company item) {
        // The event carries the object returned by super.update and is published only after that
        // call returns, so a failing update publishes nothing.
        Company updatedCompany = super.update(item);
        // todo - can we move this logic somewhere else? Or leave at least hint
        // comment that it exists - need to grep for the event somehow
        // Suggested solution - extend/implement event in AbstractCrudService
        // so that events are published automatically.
        // can also cater for use cases when only certain fields are changed -
        // e.g. publish businessUnitUpdated when only business unit field is updated
        eventBus.publish(new CompanyProfileUpdated(updatedCompany));
        return updatedCompany;
    }

    @Override
    public List<String> supportedCountryCodes() {
        // Copies the codes into a new ArrayList, so callers get a list they can modify
        // independently.
        return Lists.newArrayList(CompanyCountry.codes());
    }


    @Override
    public List<String> supportedIndustries() {
        return Lists.newArrayList(CompanyIndustry.codes());
    }

    @Override
    public List<Company> companyForUser(String userIdUuid) {
        LOGGER.debug("ID uuid: {}.", userIdUuid);

        // The user is looked up by UUID within the shard read from the current
        // ShardExecutionContext; an unknown user raises EntityNotFoundException naming the idUuid
        // property.
        var shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
        DbUser bcUser = userDao.findByIdUuidAndShardContext(userIdUuid, shardContext)
                .orElseThrow(() -> EntityNotFoundException.byProperty(DbUser.class, "idUuid", userIdUuid));

        ByteString companyGroupId = bcUser.getCompanyGroupId();
        // Returns every company in the user's company group, not only the user's own company,
        // using a default ConstrainedQuery.
        ConstrainedQueryResult<Company> companies = companyDao.getByCompanyGroupAndConstraint(companyGroupId, new ConstrainedQuery());
        return Lists.newArrayList(companies.getData());
    }

    /**
     * Only delegates to the DAO, with no checks on the id.
     */
    @Override
    public void companyProfileWasSeen(ByteString companyId) {
        companyDao.companyProfileWasSeen(companyId);
    }

    @Override
    public void checkLockedProfile(Company company) {
        // Rejects a null argument, then rereads the company by id, so the lock flag comes from the
        // database rather than from the passed object; a locked profile raises
        // CompanyProfileLockedException.
        ArgumentAssertion.mustNotBeNull(company, "Company");
        Company dbCompany = companyDao.get(company.getId());
        boolean profileLocked = dbCompany.isProfileLocked();
        if (profileLocked) {
            throw new CompanyProfileLockedException(company);
        }
    }

    @Override
    public void installationFileWasDownloaded(ByteString companyId) {
        // Only delegates to the DAO, with no checks on the id.
        companyDao.installationFileDownloaded(companyId);
    }

    @Override
    public int count() {
        return companyDao.count();
    }
}
