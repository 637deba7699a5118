package com.avast.bc.service.signup.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

/**
 * Immutable pair of ids. The constructor rejects null or empty values, so equals, hashCode and
 * toString can use both fields without null checks.
 */
public final class CompanyRegistration {
  private final ByteString companyId;
  private final ByteString companyGroupId;

  public CompanyRegistration(
      ByteString companyId,
      ByteString companyGroupId
  ) {
    ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "CompanyId");
    ArgumentAssertion.mustNotBeNullOrEmpty(companyGroupId, "CompanyGroupId");

    this.companyId = companyId;
    this.companyGroupId = companyGroupId;
  }

  public ByteString getCompanyId() {
    return companyId;
  }

  public ByteString getCompanyGroupId() {
    return companyGroupId;
  }

  @Override
  public String toString() {
    return "CompanyRegistration[company:" + getCompanyId() + ", group=" + getCompanyGroupId() + "]";
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof CompanyRegistration)) {
      return false;
    }
    CompanyRegistration that = (CompanyRegistration) obj;
    if (!this.getCompanyId().equals(that.getCompanyId())) {
      return false;
    }
    if (!this.getCompanyGroupId().equals(that.getCompanyGroupId())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Uses the same two fields as equals, so equal registrations always get equal hash codes.
    result = result * 37 + (this.getCompanyId().hashCode());
    result = result * 37 + (this.getCompanyGroupId().hashCode());
    return result;
  }
}
