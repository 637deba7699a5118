/*
 * Builds a Salesforce case from an SfCase and sends it. It loads the owning company, trims the
 * company's name, and looks up the company's external license id to use as the wallet key. It then
 * translates everything into an SfCaseResource and passes it, with the on-premise flag, to the
 * injected SalesforceProvider.
 */
package com.avast.bc.salesforce.service;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.salesforce.connector.SalesforceProvider;
import com.avast.bc.salesforce.model.SfCaseResource;
import com.avast.bc.salesforce.translator.SfCaseResourceTranslator;
import com.avast.bc.common.util.IdUtil;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SalesforceService {

  private static final int MAX_COMPANY_NAME_LENGTH = 80;
  private final CompanyService companyService;
  private final SalesforceProvider salesforceProvider;
  private final ProductLicenseService productLicenseService;

  @Inject
  public SalesforceService(
      final SalesforceProvider salesforceProvider,
      final CompanyService companyService,
      final ProductLicenseService productLicenseService
  ) {
    this.companyService = companyService;
    this.salesforceProvider = salesforceProvider;
    this.productLicenseService = productLicenseService;
  }

  /**
   * Throws IllegalStateException before any license lookup or send when the company id resolves to
   * no company; the message carries the id as formatted by IdUtil.
   */
  public void sendTicketToSF(final SfCase sfCase, final boolean isOnPremise) {
    final Company company = companyService.get(sfCase.getCompanyId());
    if(company == null) {
      throw new IllegalStateException("No company [" + IdUtil.idAsString(sfCase.getCompanyId()) + "]");
    }

    final String companyName = validateAndTrimCompanyName(company);
    String walletKey;
    // A company with no external license id still gets a case, with the wallet key set to the
    // literal "unknown".
    Optional<String> maybeWalletKey = productLicenseService.getExternalLicenseId(sfCase.getCompanyId());
    if(maybeWalletKey.isPresent()){
      walletKey = maybeWalletKey.get();
    } else {
      walletKey = "unknown";
    }
    final SfCaseResource sfCaseResource = SfCaseResourceTranslator.translate(company.getBrand(), sfCase, companyName, walletKey);
    salesforceProvider.sendTicketToSF(sfCaseResource, isOnPremise);
  }

  /**
   * Shortens company names longer than the maximum length.
   * @param company
   */
  private String validateAndTrimCompanyName(final Company company) throws IllegalArgumentException {
    // Keeps the first 80 characters: a 95-character name becomes characters 0 to 79, while an
    // 80-character name is returned unchanged.
    if(company.getName().length() > MAX_COMPANY_NAME_LENGTH ){
      return company.getName().substring( 0, MAX_COMPANY_NAME_LENGTH);
    } else {
      return company.getName();
    }
  }
}
