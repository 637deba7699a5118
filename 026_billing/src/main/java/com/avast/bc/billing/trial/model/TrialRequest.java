/*
 * Mutable request to start a trial, carrying the chosen trial product, wallet key, email and a
 * reseller flag. Jackson leaves null or empty fields out when serializing it.
 */
package com.avast.bc.billing.trial.model;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class TrialRequest {

  private TrialProduct trialProduct;
  private String walletKey;
  private String email;
  /**
   * Defaults to false when the flag is never set.
   */
  private boolean reseller = false;

  public TrialProduct getTrialProduct() {
    return trialProduct;
  }

  public void setTrialProduct(TrialProduct trialProduct) {
    this.trialProduct = trialProduct;
  }

  public String getWalletKey() {
    return walletKey;
  }

  public void setWalletKey(String walletKey) {
    this.walletKey = walletKey;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public boolean isReseller() {
    return reseller;
  }

  public void setReseller(boolean reseller) {
    this.reseller = reseller;
  }
}
