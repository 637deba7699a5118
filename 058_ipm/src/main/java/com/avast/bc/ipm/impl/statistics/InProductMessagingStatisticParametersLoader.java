/*
 * Computes one company's statistic parameters for a Guava cache. It always sets device counts,
 * region and signup date from the company and device data. It then adds parameters that depend on
 * the deployment: cloud gets fixed values, while on-premise gets the type, a reseller flag and its
 * licensed products. Each load queries the services afresh, and
 * InProductMessagingStatisticsProvider keeps the result until an event invalidates it.
 */
package com.avast.bc.ipm.impl.statistics;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingAdministrationType;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.impl.dao.DeviceDao;
import com.avast.bc.ipm.model.InProductMessagingParameter;
import com.avast.bc.ipm.model.InProductMessagingParameters;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.platform.license.model.LicensedProduct;
import com.google.common.cache.CacheLoader;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

@Named
public class InProductMessagingStatisticParametersLoader extends CacheLoader<ByteString, InProductMessagingParameters> {
    private static final Logger LOGGER = LoggerFactory.getLogger(InProductMessagingStatisticParametersLoader.class);
    private final DeviceDao deviceDao;
    private final CompanyService companyService;
    private final ProductLicenseService productLicenseService;
    private final BillingSetupService billingSetupService;
    private final Environment environment;

    @Inject
    public InProductMessagingStatisticParametersLoader(
            DeviceDao deviceDao,
            ProductLicenseService productLicenseService,
            CompanyService companyService,
            BillingSetupService billingSetupService,
            Environment environment) {
        this.deviceDao = deviceDao;
        this.productLicenseService = productLicenseService;
        this.companyService = companyService;
        this.billingSetupService = billingSetupService;
        this.environment = environment;
    }

    @Override
    public InProductMessagingParameters load(ByteString companyId) throws Exception {
        // The company is fetched once and passed to every helper, so a load makes only one company
        // lookup.
        Company company = companyService.get(companyId);
        InProductMessagingParameters.Builder params = InProductMessagingParameters.create()
                .parameter(InProductMessagingParameter.DEVICES_COUNT, deviceDao.getCountAliveByCompany(companyId))
                .parameter(InProductMessagingParameter.MAC_DEVICES_COUNT,
                        deviceDao.getCountByCompanyAndPlatform(companyId, DevicePlatform.MAC))
                .parameter(InProductMessagingParameter.REGION, getRegion(company))
                .parameter(InProductMessagingParameter.COMPANY_SIGNUP_DATE, getCompanyCreationDate(company));
        // A cloud deployment is detected when no active profile is "on-premise". It pins
        // APPROVED_FREE_WIN_COUNT to 0 and BC_TYPE to 0, and it skips reseller and license lookups
        // entirely.
        if (isCloud()) {
            params.parameter(InProductMessagingParameter.APPROVED_FREE_WIN_COUNT, 0)
                    .parameter(InProductMessagingParameter.BC_TYPE, 0);
        } else {
            params.parameter(InProductMessagingParameter.BC_TYPE, 1);
            // The reseller flag is stored as the integer 1 or 0, not as a boolean.
            params.parameter(InProductMessagingParameter.BC_RESELLER, isReseller(company));
            addProducts(company, params);
        }
        return params.build();
    }

    private void addProducts(Company company, InProductMessagingParameters.Builder params) {
        Set<LicensedProduct> licensedProducts = productLicenseService.getLicensedProducts(company.getId());
        // parameter is called once per licensed product. Trials go to BC_ACTIVE_TRIALS and the
        // rest to CURRENT_AV_SUBSCRIPTION, so with several products of one kind the builder
        // receives that key several times.
        licensedProducts.forEach(licensedProduct -> {
            if (licensedProduct.isTrial()) {
                params.parameter(InProductMessagingParameter.BC_ACTIVE_TRIALS, licensedProduct.getLicenseProduct().name());
            } else {
                params.parameter(InProductMessagingParameter.CURRENT_AV_SUBSCRIPTION, licensedProduct.getLicenseProduct().name());
            }
        });
    }

    private int isReseller(Company company) {
        BillingSetup billingSetup = billingSetupService.getBillingSetup(company);
        return billingSetup.getBillingAdministrationType() == BillingAdministrationType.RESELLER ? 1 : 0;
    }

    private String getRegion(Company company) throws Exception {
        // The region comes from the language tag of the company's locale, not from a separate
        // region field.
        return company.locale().toLanguageTag();
    }

    private long getCompanyCreationDate(Company company) {
        return company.getCreated();
    }

    public boolean isCloud() {
        // Evaluated on every call from the explicitly active profiles, so default profiles are
        // never considered.
        return !Sets.newHashSet(environment.getActiveProfiles()).contains("on-premise");
    }
}
