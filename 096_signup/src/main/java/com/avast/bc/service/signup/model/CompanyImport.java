package com.avast.bc.service.signup.model;

import com.avast.bc.company.signup.model.SignupOrigin;

import java.util.Objects;

/**
 * Where a signing-up company comes from: the origin of the signup, the company's id in that
 * origin's system, and how it is imported (for example migrated). externalId and importType are
 * null when the signup parameters carry none.
 */
public final class CompanyImport {
  private final String externalId;
  private final SignupOrigin origin;
  private final CompanyImportType companyImportType;

  public CompanyImport(String externalId, SignupOrigin origin, CompanyImportType companyImportType) {
    this.externalId = externalId;
    this.origin = origin;
    this.companyImportType = companyImportType;
  }

  public String getExternalId() {
    return externalId;
  }

  public SignupOrigin getOrigin() {
    return origin;
  }

  public CompanyImportType getCompanyImportType() {
    return companyImportType;
  }

  @Override
  public String toString() {
    return "CompanyImport[externalId:" + externalId + ", origin=" + origin + ", importType=" + companyImportType + "]";
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    CompanyImport that = (CompanyImport) obj;
    return Objects.equals(externalId, that.externalId)
        && origin == that.origin
        && companyImportType == that.companyImportType;
  }

  @Override
  public int hashCode() {
    return Objects.hash(externalId, origin, companyImportType);
  }
}
