/*
 * Wraps each company-with-products value in its own status object, and converts a whole list of
 * such values into a list of statuses.
 */
package com.avast.bc.web.auth.authz.model;

import com.avast.bc.service.model.CompanyWithProducts;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Represents a model data structure containing info about a user's company.
 */
public class CompanyStatus {

  private final CompanyWithProducts companyWithProducts;

  public CompanyStatus(CompanyWithProducts companyWithProducts) {
    this.companyWithProducts = companyWithProducts;
  }

  public static List<CompanyStatus> newInstancesFrom(List<CompanyWithProducts> companyWithProductsList) {
    List<CompanyStatus> companyStatusList = Lists.newArrayList();

    // A null input gives an empty, mutable list instead of null, so callers can iterate the result
    // without checking it first.
    if (companyWithProductsList == null) {
      return companyStatusList;
    }

    // Input order is kept, with one status per element, null elements included.
    for (CompanyWithProducts companyWithProducts : companyWithProductsList) {
      companyStatusList.add(new CompanyStatus(companyWithProducts));
    }

    return companyStatusList;
  }

  public CompanyWithProducts getCompanyWithProducts() {
    return companyWithProducts;
  }
}
