/*
 * Records one product a company has, as a product code with an offer id and an activation time, on
 * top of Persistable's id, version and validity. It implements BelongsToCompany through companyId,
 * and copy() returns a field-by-field duplicate built by the copy constructor. CompanyDetail
 * gathers these into its product list.
 */
package com.avast.bc.common.model.db;


import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

@Validable
public class CompanyProduct extends Persistable implements BelongsToCompany {

  /**
   * Marked as pointing at a Company.
   */
  @ForeignObjectProperty(foreignClass = Company.class)
  private ByteString companyId;

  private ProductCode productCode;

  private long activationTime;

  private int offerId;

  public CompanyProduct() {
  }

  /**
   * Mind the argument order: offerId comes before activationTime here, the reverse of the field
   * order.
   */
  public CompanyProduct(ByteString id, long version, boolean valid, ByteString companyId, ProductCode productCode,
                        int offerId, long activationTime) {
    super(id, version, valid);
    this.companyId = companyId;
    this.productCode = productCode;
    this.activationTime = activationTime;
    this.offerId = offerId;
  }

  public CompanyProduct(CompanyProduct other) {
    // Reads other through its getters; every copied value is an immutable ByteString, an enum
    // constant or a primitive, so the copy shares nothing either side can mutate.
    super(other.getId(), other.getVersion(), other.isValid());
    this.companyId = other.getCompanyId();
    this.productCode = other.getProductCode();
    this.activationTime = other.getActivationTime();
    this.offerId = other.getOfferId();
  }

  @Override
  public CompanyProduct copy() {
    return new CompanyProduct(this);
  }

  @Override
  public ByteString getCompanyId() {
    return companyId;
  }

  public void setCompanyId(ByteString companyId) {
    this.companyId = companyId;
  }

  public ProductCode getProductCode() {
    return productCode;
  }

  public void setProductCode(ProductCode productCode) {
    this.productCode = productCode;
  }

  public long getActivationTime() {
    return activationTime;
  }

  public void setActivationTime(long activationTime) {
    this.activationTime = activationTime;
  }

  public int getOfferId() {
    return offerId;
  }

  public void setOfferId(int offerId) {
    this.offerId = offerId;
  }
}
