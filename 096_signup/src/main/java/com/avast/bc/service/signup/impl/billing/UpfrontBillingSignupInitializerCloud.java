/*
 * Cloud billing setup for a new company, active whenever the on-premise profile is off. With a
 * license identifier, it takes the license's first all-stations product, starts a trial if that
 * product is a trial, records it as the initial product and associates the license with the
 * company. Without one, it either starts a trial for the requested product or grants a free
 * license with FREE as the initial product. Rollback reverses only the license association.
 */
package com.avast.bc.service.signup.impl.billing;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.entitlement.model.LicensedProduct;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.service.signup.impl.SignupSettingsService;
import com.avast.bc.service.signup.model.SignupParameters;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("!on-premise")
public class UpfrontBillingSignupInitializerCloud implements UpfrontBillingSignupInitializer {
  private final TrialService trialService;
  private final SignupSettingsService signupSettingsService;
  private final ProductLicenseService productLicenseService;

  @Inject
  public UpfrontBillingSignupInitializerCloud(
      TrialService trialService,
      SignupSettingsService signupSettingsService,
      ProductLicenseService productLicenseService) {
    this.trialService = trialService;
    this.signupSettingsService = signupSettingsService;
    this.productLicenseService = productLicenseService;
  }

  @Override
  public void initialize(ByteString companyId, SignupParameters signupParameters) {
    Optional<String> externalLicenseId = signupParameters.getLicenseIdentifier();

    if (externalLicenseId.isPresent()) {
      setupUpfrontBillingWithLicense(companyId, externalLicenseId.get());
    } else {
      setupUpfrontBillingWithoutLicense(companyId, signupParameters);
    }
  }

  private void setupUpfrontBillingWithLicense(ByteString companyId, String externalLicenseId) {
    Set<LicensedProduct> licensedProducts = productLicenseService.getLicensedProducts(externalLicenseId);

    // Only all-stations products qualify, which also keeps updateInitialProduct's check from
    // rejecting the chosen code. If the license has several, the set's iteration order decides
    // which one is used.
    Optional<LicensedProduct> globalProduct =
        licensedProducts.stream().filter(lp -> lp.getProductCode().isAllStations()).findFirst();

    if (globalProduct.isPresent()) {
      if (globalProduct.get().isTrial()) {
        // The trial starts at the current time in epoch milliseconds, and the external license id
        // is passed along with it.
        trialService.startTrial(
            companyId, globalProduct.get().getProductCode(), Instant.now().toEpochMilli(), externalLicenseId);
      }

      // Signup settings must already exist for the company, or updateInitialProduct throws before
      // the license is associated.
      signupSettingsService.updateInitialProduct(companyId, globalProduct.get().getProductCode());
      productLicenseService.associate(externalLicenseId, companyId);
    } else {
      throw new BusinessConsoleException(
          String.format("No product license found with external license id [%s]", externalLicenseId),
          BusinessConsoleErrorCodeCommon.PRODUCT_LICENSE_NOT_FOUND);
    }
  }

  private void setupUpfrontBillingWithoutLicense(ByteString companyId, SignupParameters signupParameters) {
    if (signupParameters.isTrial()) {
      startUpFrontTrial(companyId, signupParameters);
    } else {
      productLicenseService.addFreeLicense(companyId);
      // FREE goes through the same all-stations check in updateInitialProduct, and that check runs
      // only after the free license has been added.
      signupSettingsService.updateInitialProduct(companyId, ProductCode.FREE);
    }
  }

  private void startUpFrontTrial(ByteString companyId, SignupParameters companyImportSetup) {
    Optional<ProductCode> requestedInitialProduct = companyImportSetup.getInitialProduct();

    if (requestedInitialProduct.isPresent()) {
      ProductCode initialProduct = requestedInitialProduct.get();
      // Unlike the other two paths, this trial path leaves the initial product in the signup
      // settings unchanged.
      trialService.startTrial(companyId, initialProduct, Instant.now().toEpochMilli());
    } else {
      throw new BusinessConsoleException(String.format(
          "Requested to start trial without specifying initial product (parameter %s).", "p"),
          BusinessConsoleErrorCodeCommon.INVALID_SIGNUP_PARAMETERS);
    }
  }

  @Override
  public void rollback(ByteString companyId, SignupParameters signupParameters) {
    // Without a license identifier, rollback does nothing. Trials started or free licenses added
    // by initialize are not reversed here.
    Optional<String> externalLicenseId = signupParameters.getLicenseIdentifier();

    if (externalLicenseId.isPresent()) {
      productLicenseService.removeAssociation(externalLicenseId.get(), companyId);
    }
  }
}
