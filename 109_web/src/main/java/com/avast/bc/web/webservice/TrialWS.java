/*
 * Starts product trial licenses for a company through the license service, either directly for one
 * edition or only for those requested editions that the trial service reports as still available.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.company.model.Company;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import one.util.streamex.StreamEx;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class TrialWS {

  private final ProductLicenseService productLicenseService;
  private final TrialService trialService;

  @Inject
  public TrialWS(final ProductLicenseService productLicenseService, final TrialService trialService) {
    this.productLicenseService = productLicenseService;
    this.trialService = trialService;
  }

  /**
   * Adds the trial license without consulting TrialService, so this path does not check whether
   * the trial is still available.
   */
  @ServiceOperation
  public void startTrial(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) final ByteString companyId, final ProductEdition productEdition) {
    productLicenseService.addTrialLicense(productEdition, companyId);
  }

  @ServiceOperation
  public void startTrialForProductsIfNotStartedAlready(@RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Company.class) final ByteString companyId, final ProductEdition[] productEditions) {
    // Editions the company can still start a trial for; requested editions outside this set are
    // skipped without any error.
    final Set<ProductEdition> availableTrials = trialService.getAvailableTrials(companyId);

    // The filter keeps request order and any duplicates. Example: a request of [A, B, A] with
    // available trials {A, C} gives [A, A], so addTrialLicense is called twice for A. An empty
    // request array adds nothing.
    final List<ProductEdition> requestedAvailableTrials = StreamEx.of(productEditions)
        .filter(availableTrials::contains)
        .collect(Collectors.toList());

    requestedAvailableTrials
        .stream()
        .forEach((licenseProduct -> {
          productLicenseService.addTrialLicense(licenseProduct, companyId);
        }));
  }
}
