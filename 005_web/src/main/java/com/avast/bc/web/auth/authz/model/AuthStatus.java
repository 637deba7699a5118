/*
 * Bundles the logged-in user's status with the statuses of the user's companies, and keeps its own
 * copy of the company list.
 */
package com.avast.bc.web.auth.authz.model;

import com.google.common.collect.Lists;

import java.util.List;

public class AuthStatus {

  private final UserStatus userStatus;

  /**
   * List of all companies this user is connected to with its products.
   */
  private final List<CompanyStatus> companiesStatus;

  public AuthStatus(UserStatus userStatus, List<CompanyStatus> companiesStatus) {
    this.userStatus = userStatus;
    // Copies the caller's list, so later changes to it do not reach this object.
    this.companiesStatus = Lists.newArrayList(companiesStatus);
  }

  public List<CompanyStatus> getCompaniesStatus() {
    // A fresh copy is returned each time, so callers cannot change the stored list.
    return Lists.newArrayList(companiesStatus);
  }

  public UserStatus getUserStatus() {
    return userStatus;
  }
}
