/*
 * On-premise billing setup: initialize only records the requested initial product in the signup
 * settings, and rollback does nothing.
 */
package com.avast.bc.service.signup.impl.billing;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.service.signup.impl.SignupSettingsService;
import com.avast.bc.service.signup.model.SignupParameters;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("on-premise")
public final class UpfrontBillingSignupInitializerOnPremise implements UpfrontBillingSignupInitializer {

  private final SignupSettingsService signupSettingsService;

  @Inject
  public UpfrontBillingSignupInitializerOnPremise(SignupSettingsService signupSettingsService) {
    this.signupSettingsService = signupSettingsService;
  }


  @Override
  public void initialize(ByteString companyId, SignupParameters signupParameters) {
    // A missing product raises IllegalStateException here. updateInitialProduct still requires
    // existing settings and an all-stations product.
    Optional<ProductCode> maybeCode = signupParameters.getInitialProduct();

    if (!maybeCode.isPresent()) {
      throw new IllegalStateException("Product code not present in CompanyImportService. "
          + "Verify that signup link contains prod property.");
    }

    ProductCode product = maybeCode.get();

    signupSettingsService.updateInitialProduct(companyId, product);
  }

  /**
   * Nothing outside the signup settings is set up, so there is nothing to reverse.
   */
  @Override
  public void rollback(ByteString companyId, SignupParameters signupParameters) {
  }
}
