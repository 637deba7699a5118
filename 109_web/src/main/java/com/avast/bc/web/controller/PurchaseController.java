/*
 * Turns console purchase requests into store URLs. Each endpoint resolves the company from the
 * session user's application account, derives a locale from the company region, maps the requested
 * product edition to the company brand's license product, and has the license service build the
 * URL; renew and buy redirect to it, while increase returns it. Find-order instead picks a URL
 * from OrderSettings by brand.
 */
package com.avast.bc.web.controller;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.onpremise.OnPremiseSupport;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.web.config.settings.OrderSettings;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.link.AnalyticLinkParameters;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.business.platform.license.model.LicenseProduct;
import com.avast.business.platform.license.model.ProductLicense;
import com.avast.business.platform.user.model.User;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.controller.AuthenticatedController;

import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@SpringTransactional
@AuthenticatedController
@RestController
public class PurchaseController {


    /**
     * Request parameter names, shared by the mappings and the renewal error message.
     */
    private static final String PRODUCT_PARAM = "product";

    private static final String LICENSE_PARAM = "licenseId";

    private static final String CAMPAIGN_PARAM = "campaign";

    private static final String CAMPAIGN_MARKER_PARAM = "campaignMarker";

    private final CompanyService companyService;

    private final CurrentSession currentSession;

    private final ProductLicenseService productLicenseService;

    private final OrderSettings orderSettings;

    private final OnPremiseSupport onPremiseSupport;


    @Inject
    public PurchaseController(CompanyService companyService,
                              CurrentSession currentSession,
                              ProductLicenseService productLicenseService,
                              OrderSettings orderSettings,
                              OnPremiseSupport onPremiseSupport) {
        this.companyService = companyService;
        this.currentSession = currentSession;
        this.productLicenseService = productLicenseService;
        this.orderSettings = orderSettings;
        this.onPremiseSupport = onPremiseSupport;
    }

    /**
     * Resolution order: an explicit licenseId wins; failing that, a product edition whose usage
     * lists no current licenses falls back to its last expired license; failing that, the product
     * itself is renewed.
     */
    @RequestMapping(value = "/web/purchase/renew", method = RequestMethod.GET)
    public ModelAndView renewalUrl(
        @Nullable @RequestParam(value = PRODUCT_PARAM, required = false) ProductEdition productEdition,
        @Nullable @RequestParam(value = LICENSE_PARAM, required = false) String licenseId,
        @Nullable @RequestParam(value = CAMPAIGN_PARAM, required = false) String campaign,
        @Nullable @RequestParam(value = CAMPAIGN_MARKER_PARAM, required = false) String campaignMarker,
        @RequestParam Map<String, String> allParams) {
        Company company = getCompany();
        Locale currentUserLocale = getPurchaseLocale(company);
        String buyLink;
        // allParams holds every query parameter, including product and licenseId; only the
        // analytic ones pass this filter into the store link.
        Map<String, String> utmParams = AnalyticLinkParameters.filterAnalyticParams(allParams);

        // if only product is set, lets try to find latest expired license
        if (licenseId == null && productEdition != null) {
            ProductLicenseUsage licenseUsage = productLicenseService.getLicenseUsage(company.getId(), productEdition, true);
            // E.g. product set, no licenseId, usage with an empty license list and expired license
            // L1: L1 is renewed. If usage lists any license, or is null, licenseId stays null and
            // the product branch runs.
            if (licenseUsage != null && CollectionUtils.isEmpty(licenseUsage.getLicenses())) {
                // With no expired license this leaves licenseId null, and since productEdition is
                // non-null the product branch is taken.
                licenseId = licenseUsage.getLastExpiredLicense().map(ProductLicense::getId).orElse(null);
            }
        }

        if (licenseId != null) {
            buyLink = productLicenseService.renewLicenseUrl(company.getId(), licenseId, campaign, campaignMarker,
                currentUserLocale, utmParams);
        } else if (productEdition != null) {
            LicenseProduct licenseProduct = productEdition.getLicenseProduct(company.getBrand());
            buyLink = productLicenseService.renewLicenseUrl(company.getId(), licenseProduct, campaign, campaignMarker,
                currentUserLocale, utmParams);
        } else {
            // Reached only when neither licenseId nor product was given and no expired license was
            // found.
            throw new BusinessConsoleException(
                String.format("Either [%s] or [%s] parameter has to be provided in renewal URL", PRODUCT_PARAM, LICENSE_PARAM));
        }
        // The redirect: prefix makes Spring MVC answer with a redirect to the built URL instead of
        // rendering a view.
        return new ModelAndView("redirect:" + buyLink);
    }

    /**
     * product is required here, so a request without it is rejected by Spring before this method
     * runs.
     */
    @RequestMapping(value = "/web/purchase/buy", method = RequestMethod.GET)
    public ModelAndView upsellUrl(
        @RequestParam(PRODUCT_PARAM) ProductEdition productEdition,
        @Nullable @RequestParam(value = CAMPAIGN_PARAM, required = false) String campaign,
        @Nullable @RequestParam(value = CAMPAIGN_MARKER_PARAM, required = false) String campaignMarker,
        @RequestParam Map<String, String> allParams) {
        Company company = getCompany();
        Locale currentUserLocale = getPurchaseLocale(company);

        LicenseProduct licenseProduct = productEdition.getLicenseProduct(company.getBrand());
        // As in renew, only analytic parameters reach the service.
        Map<String, String> allowedParams = AnalyticLinkParameters.filterAnalyticParams(allParams);
        String buyLink = productLicenseService
            .buyLicenseUrl(company.getId(), licenseProduct, campaign, campaignMarker, currentUserLocale, allowedParams);
        return new ModelAndView("redirect:" + buyLink);
    }

    /**
     * Returns the URL itself as the response body, not a redirect, and hands the full parameter
     * map to the service.
     */
    @RequestMapping(value = "/web/purchase/increase", method = RequestMethod.GET)
    public String increaseSeatsUrl(
        @RequestParam(PRODUCT_PARAM) ProductEdition productEdition,
        @Nullable @RequestParam(value = CAMPAIGN_PARAM, required = false) String campaign,
        @Nullable @RequestParam(value = CAMPAIGN_MARKER_PARAM, required = false) String campaignMarker,
        @RequestParam Map<String, String> allParams) {
        Company company = getCompany();
        Locale currentUserLocale = getPurchaseLocale(company);

        LicenseProduct licenseProduct = productEdition.getLicenseProduct(company.getBrand());

        return productLicenseService
            .increaseSeatsUrl(company.getId(), licenseProduct, campaign, campaignMarker, currentUserLocale, allParams);
    }

    /**
     * Redirects to the page for looking up an existing order.
     */
    @RequestMapping(value = "/web/purchase/find-order", method = RequestMethod.GET)
    public ModelAndView findOrder() {
        final String orderOrl;

        // In either on-premise mode the Avast URL is used without resolving the company, so no
        // session user lookup happens on that path.
        if (onPremiseSupport.isOnPremise() || onPremiseSupport.isOnPremiseOffline()) {
            orderOrl = orderSettings.getFindOrderUrl(Brand.AVAST);
        } else {
            orderOrl = orderSettings.getFindOrderUrl(getCompany().getBrand());
        }

        return new ModelAndView("redirect:" + orderOrl);
    }


    /**
     * The region string is read as a BCP 47 language tag, e.g. "en-US" gives English, United
     * States; subtags that do not parse are dropped from the locale.
     */
    private Locale getPurchaseLocale(Company company) {
        return Locale.forLanguageTag(company.getRegion());
    }

    private User getCurrentUser() {
        User currentUser = currentSession.user();
        // Every endpoint reaches this through getCompany, so a request without a session user
        // fails here with a BusinessConsoleException.
        if (currentUser == null) {
            throw new BusinessConsoleException("User not authenticated.");
        }
        return currentUser;
    }


    private Company getCompany() {
        User currentUser = getCurrentUser();
        ShardAwareId applicationAccountId = currentUser.getApplicationAccountId();
        // Same lookup as the device export controller: the user's application account id,
        // converted by IdUtil, keys the company.
        return companyService.get(IdUtil.idAsByteString(applicationAccountId.getId()));
    }


}
