package com.avast.bc.service.signup.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import java.util.Objects;

/**
 * Either the pair of ids of a registered company, or the company part of a signup form (name,
 * language tag, city and street as the client sends them; origin and brand set by the server).
 * A form carries no ids, so equals and hashCode allow null ids.
 */
public final class CompanyRegistration {
  private final ByteString companyId;
  private final ByteString companyGroupId;

  private String companyName;
  private String languageTag;
  private String city;
  private String street;
  private CompanyOrigin origin;
  private Brand brand;

  /**
   * A signup form, filled from the client's request.
   */
  private CompanyRegistration() {
    this.companyId = null;
    this.companyGroupId = null;
  }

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

  public String getCompanyName() {
    return companyName;
  }

  public String getLanguageTag() {
    return languageTag;
  }

  public String getCity() {
    return city;
  }

  public String getStreet() {
    return street;
  }

  public CompanyOrigin getOrigin() {
    return origin;
  }

  public Brand getBrand() {
    return brand;
  }

  public void setOrigin(CompanyOrigin origin) {
    this.origin = origin;
  }

  public void setBrand(Brand brand) {
    this.brand = brand;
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
    if (!Objects.equals(this.getCompanyId(), that.getCompanyId())) {
      return false;
    }
    if (!Objects.equals(this.getCompanyGroupId(), that.getCompanyGroupId())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Uses the same two fields as equals, so equal registrations always get equal hash codes.
    result = result * 37 + Objects.hashCode(this.getCompanyId());
    result = result * 37 + Objects.hashCode(this.getCompanyGroupId());
    return result;
  }
}
