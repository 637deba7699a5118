/*
 * Maps an SfCase, plus the brand, trimmed name and wallet key taken from the company, into an
 * SfCaseResource, copying the case's own fields unchanged.
 */
package com.avast.bc.salesforce.translator;

import com.avast.bc.salesforce.model.SfCaseResource;
import com.avast.bc.salesforce.service.SfCase;
import com.avast.business.branding.Brand;

public class SfCaseResourceTranslator {

  /**
   * Throwing here blocks instantiation even through reflection, so the class is used only through
   * its static method.
   */
  private SfCaseResourceTranslator(){
    throw new RuntimeException(";-)");
  }

  public static SfCaseResource translate(final Brand brand, final SfCase sfCase, final String companyName, final String walletKey){
    return new SfCaseResource(companyName, brand, sfCase.getFirstName(), sfCase.getLastName(), sfCase.getEmail(), sfCase.getPhone(), sfCase.getSubject(), sfCase.getDescription(), walletKey, sfCase.getLanguage(), sfCase.getSfQueue());
  }
}
