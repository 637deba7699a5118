/*
 * Extends Company with lists of trials, products and station product codes, plus a credit card
 * expiration value, and derives views from them. getProductCodes collapses the product list to its
 * distinct codes, getStationsPaidProductCodes keeps only the paid station codes, and getAccountKey
 * pairs the company id with a shard context built from the company group id and returns that id's
 * string form.
 */
package com.avast.bc.common.model.db;


import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CompanyDetail extends Company {
  private List<DbTrial> trials;
  private List<CompanyProduct> products;
  private List<ProductCode> stationProductCodes;
  public Long creditCardExpiration;

  public CompanyDetail() {
  }

  public CompanyDetail(CompanyDetail other) {
    // The product and trial lists are copied into new ArrayLists, so entries can be added or
    // removed on either side independently, while the elements themselves are shared; other's
    // lists must be non-null because the ArrayList constructor rejects null.
    super(other);

    this.products = new ArrayList<>(other.products);
    this.trials = new ArrayList<>(other.trials);
    this.creditCardExpiration = other.creditCardExpiration;
  }


  @Override
  public CompanyDetail copy() {
    return new CompanyDetail(this);
  }

  public List<DbTrial> getTrials() {
    return trials;
  }

  public void setTrials(List<DbTrial> trials) {
    this.trials = trials;
  }

  public List<CompanyProduct> getProducts() {
    return products;
  }

  public void setProducts(List<CompanyProduct> products) {
    this.products = products;
  }

  public List<ProductCode> getStationProductCodes() {
    return stationProductCodes;
  }

  public void setStationProductCodes(List<ProductCode> stationProductCodes) {
    this.stationProductCodes = stationProductCodes;
  }

  public String getAccountKey() {
    // The company group id becomes the shard context, and the company's own id is the id part of
    // the resulting key.
    ShardAwareId id = ShardAwareId.create(getId(), (ShardContext) new ByteStringShardContext(getCompanyGroupId()));
    return id.asString();
  }

  public Long getCreditCardExpiration() {
    return creditCardExpiration;
  }

  public void setCreditCardExpiration(Long creditCardExpiration) {
    this.creditCardExpiration = creditCardExpiration;
  }

  public Set<ProductCode> getProductCodes() {
    // A HashSet drops duplicates, so two products with the same code give one entry; a null
    // product list gives an empty set.
    final Set<ProductCode> result = new HashSet<>();
    if (products != null) {
      for (CompanyProduct cp : products) {
        result.add(cp.getProductCode());
      }
    }
    return result;
  }

  public Set<ProductCode> getStationsPaidProductCodes() {
    // The EnumSet keeps the paid codes in enum order. stationProductCodes must be set before this
    // call, because the loop reads it directly.
    final Set<ProductCode> result = EnumSet.noneOf(ProductCode.class);

    for (ProductCode product : getStationProductCodes()) {
      if (product.isPaid()) {
        result.add(product);
      }
    }

    return result;
  }

}
