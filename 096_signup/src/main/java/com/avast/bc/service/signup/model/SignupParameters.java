package com.avast.bc.service.signup.model;

import com.avast.bc.billing.setup.model.BillingAdministrationType;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * All defaults are resolved once, in the constructor. NO_FREE_SIGNUP is read at that point, so a
 * later toggle change does not alter an existing instance.
 */
public final class SignupParameters {
  private final Optional<CompanyImport> companyImport;
  private final BillingModel billingModel;
  private final BillingAdministrationType billingAdministrationType;
  private final Boolean trial;
  private final String licenseIdentifier;
  private final Optional<ProductCode> initialProduct;

  public SignupParameters(
      Optional<CompanyImport> companyImportPar,
      BillingModel billingModelPar,
      BillingAdministrationType billingAdministrationTypePar,
      ProductCode initialProductPar,
      Boolean trialPar,
      String licenseIdentifierPar,
      boolean freemiumBackdoorOpen) {
    this.companyImport = companyImportPar;
    this.licenseIdentifier = licenseIdentifierPar;
    this.billingModel = resolveBillingModel(billingModelPar, freemiumBackdoorOpen);
    this.initialProduct = resolveInitialProduct(licenseIdentifierPar, initialProductPar, freemiumBackdoorOpen);
    // Must run after initialProduct is assigned, because trial depends on the resolved product
    // rather than the raw parameter.
    this.trial = resolveTrial(trialPar, licenseIdentifierPar, initialProduct, freemiumBackdoorOpen);
    if (billingAdministrationTypePar != null) {
      this.billingAdministrationType = billingAdministrationTypePar;
    } else {
      this.billingAdministrationType = BillingAdministrationType.COMPANY;
    }
  }

  /**
   * Order of precedence: the explicit model, then PAY_AS_YOU_GO when freemiumBackdoorOpen, then
   * UP_FRONT only while NO_FREE_SIGNUP is active.
   */
  private static BillingModel resolveBillingModel(BillingModel billingModelParameter, boolean freemiumBackdoorOpen) {
    if (billingModelParameter != null) {
      return billingModelParameter;
    }
    if (freemiumBackdoorOpen) {
      return BillingModel.PAY_AS_YOU_GO;
    }
    if (BusinessConsoleFeature.NO_FREE_SIGNUP.isActive()) {
      return BillingModel.UP_FRONT;
    } else {
      return BillingModel.PAY_AS_YOU_GO;
    }
  }

  private static Optional<ProductCode> resolveInitialProduct(
      String licenseIdentifierPar,
      ProductCode initialProductPar,
      boolean freemiumBackdoorOpen) {
    if (licenseIdentifierPar != null) {
      // license identifier takes precedence, so `initialProduct` is invalid
      return Optional.empty();
    }

    // An explicit product must be all-stations. It must also be paid when NO_FREE_SIGNUP is active
    // and freemiumBackdoorOpen is false. Otherwise IllegalArgumentException is thrown.
    if (initialProductPar != null) {
      // Company can't buy device based product
      if (!initialProductPar.isAllStations()) {
        throw new IllegalArgumentException("Only global product can applied to company. Got " +
            initialProductPar.name());
      }
      // if no FREE_SIGNUP are allowed, check that a paid product is used
      if (BusinessConsoleFeature.NO_FREE_SIGNUP.isActive() && !initialProductPar.isPaid() && !freemiumBackdoorOpen) {
        throw new IllegalArgumentException("You can only sign-up to paid product. Got " +
            initialProductPar.name());
      }
      return Optional.of(initialProductPar);
    }

    // at this point we have no license identifier, nor initial product param
    if (freemiumBackdoorOpen) {
      return Optional.empty();
    } else {
      if (BusinessConsoleFeature.NO_FREE_SIGNUP.isActive()) {
        // when no free sign-up are allowed, use premium product
        return Optional.of(ProductCode.PREMIUM);
      } else {
        return Optional.empty();
      }
    }
  }

  /**
   * A license identifier or an unpaid product forces false, even over trialPar. Example:
   * NO_FREE_SIGNUP active, no parameters and freemiumBackdoorOpen false give PREMIUM, UP_FRONT and
   * trial true.
   */
  private static boolean resolveTrial(
      Boolean trialPar,
      String licenseIdentifierPar,
      Optional<ProductCode> initialProduct,
      boolean freemiumBackdoorOpen) {
    // trial is only possible when you sign up to a paid product
    if (licenseIdentifierPar != null || (initialProduct.isPresent() && !initialProduct.get().isPaid())) {
      return false;
    }

    if (trialPar != null) {
      // use the requested value if provided.
      return trialPar;
    } else {
      // no trial is offered if the freemium backdoor is open
      if (freemiumBackdoorOpen) {
        return false;
      } else {
        if (BusinessConsoleFeature.NO_FREE_SIGNUP.isActive()) {
          return true;
        } else {
          return false;
        }
      }
    }
  }

  public Optional<CompanyImport> getCompanyImport() {
    return companyImport;
  }

  /**
   * Feature toggles to switch on for the new company. The signup parameters parsed here carry
   * none, so the list is always empty.
   */
  public List<BusinessConsoleFeature> getBetaFeatures() {
    return Collections.emptyList();
  }

  public BillingModel getBillingModel() {
    return billingModel;
  }

  public BillingAdministrationType getBillingAdministrationType() {
    return billingAdministrationType;
  }

  /**
   * trial is always assigned from a primitive result, so this unboxing cannot meet null.
   */
  public boolean isTrial() {
    return trial;
  }

  public Optional<String> getLicenseIdentifier() {
    return Optional.ofNullable(licenseIdentifier);
  }

  public Optional<ProductCode> getInitialProduct() {
    return initialProduct;
  }
}
