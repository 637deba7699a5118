/*
 * Persisted record of how a company signed up: its origin, initial product, an external id and
 * whether signup finished, linked to the company through companyId. Id, version and validity come
 * from Persistable through the superclass constructor, and copy rebuilds an instance from all of
 * these values.
 */
package com.avast.bc.service.signup.model;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.company.signup.model.SignupOrigin;
import com.google.protobuf.ByteString;

public class SignupSettings extends Persistable implements BelongsToCompany {
  /**
   * Marks companyId as a reference to a Company record; the same value answers getCompanyId for
   * BelongsToCompany.
   */
  @ForeignObjectProperty(foreignClass = Company.class)
  private ByteString companyId;

  private SignupOrigin origin;
  private ProductCode initialProduct;
  private String externalId;
  private boolean completed;

  /**
   * Leaves references null and completed false, for callers that fill the record through setters.
   */
  public SignupSettings() {
  }

  public SignupSettings(
      ByteString id,
      long version,
      boolean valid,
      ByteString companyId,
      SignupOrigin origin,
      ProductCode initialProduct,
      String externalId,
      boolean completed) {
    super(id, version, valid);
    this.companyId = companyId;
    this.origin = origin;
    this.initialProduct = initialProduct;
    this.externalId = externalId;
    this.completed = completed;
  }

  /**
   * Returns a new instance with the same values, including the inherited id, version and valid;
   * referenced objects such as companyId are passed on as they are, not copied.
   */
  @Override
  public SignupSettings copy() {
    return new SignupSettings(
        id,
        version,
        valid,
        companyId,
        origin,
        initialProduct,
        externalId,
        completed
    );
  }

  public ByteString getCompanyId() {
    return companyId;
  }

  public void setCompanyId(ByteString companyId) {
    this.companyId = companyId;
  }

  public SignupOrigin getOrigin() {
    return origin;
  }

  public void setOrigin(SignupOrigin origin) {
    this.origin = origin;
  }

  public ProductCode getInitialProduct() {
    return initialProduct;
  }

  public void setInitialProduct(ProductCode initialProduct) {
    this.initialProduct = initialProduct;
  }

  public String getExternalId() {
    return externalId;
  }

  public void setExternalId(String externalId) {
    this.externalId = externalId;
  }

  public boolean isCompleted() {
    return completed;
  }

  /**
   * Completed is false after the no-argument constructor, and this setter is the only way to
   * change it afterwards.
   */
  public void setCompleted(boolean completed) {
    this.completed = completed;
  }
}
