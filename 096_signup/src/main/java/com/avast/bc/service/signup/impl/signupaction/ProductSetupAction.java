/*
 * Puts the company on the product chosen at signup. A free product is set directly and returns no
 * link. For a paid product, billing is asked for a setup URL first: when one exists it is returned
 * as the action link for the user to follow; otherwise the product is set directly, as for a free
 * one. Completion is judged by whether the settings' initial product appears among the company's
 * product codes.
 */
package com.avast.bc.service.signup.impl.signupaction;

import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.business.platform.user.model.User;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.CompanyProductService;
import com.avast.bc.service.signup.model.ProductSetup;
import com.avast.bc.service.signup.model.SignupSettings;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductSetupAction implements SignUpAction {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProductSetupAction.class);

    private final CompanyProductService companyProductService;

    private final CompanyDetail company;

    private final ProductSetup productSetup;

    private final BillingSetupService billingSetupService;

    public ProductSetupAction(
        final CompanyProductService companyProductService,
        final BillingSetupService billingSetupService,
        final CompanyDetail company,
        final ProductSetup productSetup) {

        this.companyProductService = companyProductService;
        this.billingSetupService = billingSetupService;
        this.company = company;
        this.productSetup = productSetup;
    }

    /**
     * Both arguments must be non-null; the action is needed exactly when the settings name an
     * initial product.
     */
    public static boolean isActionNeeded(CompanyDetail company,
        SignupSettings signupSettings) {

        ArgumentAssertion.mustNotBeNull(company, "Company");
        ArgumentAssertion.mustNotBeNull(signupSettings, "SignupSettings");

        boolean isNeeded = false;

        if (signupSettings.getInitialProduct() != null) {
            isNeeded = true;
        }

        return isNeeded;
    }

    /**
     * Checks membership in the company's product codes as held by this CompanyDetail instance.
     */
    private static boolean isProductActive(ProductCode productCode, CompanyDetail company) {
        return company.getProductCodes().contains(productCode);
    }

    @Override
    public void initialize() {
        // Do nothing
    }

    @Override
    public Optional<String> doAction(User user) {
        String actionLink = setupProduct(user);

        // A null link from setupProduct becomes an empty Optional, which means the product was
        // switched directly.
        return Optional.ofNullable(actionLink);
    }

    @Override
    public boolean isCompleted(SignupSettings signupSettings) {
        ArgumentAssertion.mustNotBeNull(signupSettings, "SignUpSettings");

        // The settings' initial product is checked, not productSetup's code; the factory builds
        // productSetup from that same initial product, so the two agree when the action comes from
        // it.
        return isProductActive(signupSettings.getInitialProduct(), company);
    }

    private String setupProduct(User user) {
        ProductCode productCode = productSetup.getProductCode();

        // Paid products go through billing, which may return a URL instead of switching the
        // product straight away.
        if (productCode.isPaid()) {
            return handlePaidProduct(user, productCode, company);
        }

        switchCompanyProduct(user, productCode, company);

        return null;
    }

    private String handlePaidProduct(User loggedInUser, ProductCode productCode,
        CompanyDetail company) {

        // With a URL present, the product is not switched here, and isCompleted stays false until
        // the company gains the product.
        Optional<String> productSetupUrl = billingSetupService
            .getProductSetupUrl(company, loggedInUser, productCode);

        if (productSetupUrl.isPresent()) {
            return productSetupUrl.get();
        }

        switchCompanyProduct(loggedInUser, productCode, company);

        return null;
    }

    public ProductSetup getProductSetup() {
        return productSetup;
    }

    private void switchCompanyProduct(User loggedInUser, ProductCode productCode,
        CompanyDetail company) {

        LOGGER.debug("Switching company [{}] to product [{}].",
            UUIDByteStringMapper.byteStringToUUID(company.getId()),
            productCode.name());

        // The logged-in user's username is passed along with the change of product.
        companyProductService.setCompanyProduct(company.getId(), loggedInUser.getUsername(),
            productCode);
    }

}
