package com.avast.bc.billing.entitlement.model;

import com.google.common.base.Objects;

/**
 * A license may be set to auto-renew or not. This class describes the status of a license renewal.
 */
public class LicenseRenewal {
  /**
   * Both fields take part in equals and hashCode, so two renewals of the same license with
   * different flags are not equal.
   */
  private final String licenseId;
  private final boolean autoRenewal;

  /**
   * Constructor.
   *
   * @param licenseId the id of the license.
   * @param autoRenewal true if the license renews automatically.
   */
  public LicenseRenewal(final String licenseId, final boolean autoRenewal) {
    this.licenseId = licenseId;
    this.autoRenewal = autoRenewal;
  }

  public String getLicenseId() {
    return this.licenseId;
  }

  public boolean isAutoRenewal() {
    return this.autoRenewal;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof LicenseRenewal)) return false;

    LicenseRenewal that = (LicenseRenewal) o;
    // licenseId is compared null-safely, so two renewals with null ids and the same flag are
    // equal.
    return (this.autoRenewal == that.autoRenewal) && Objects.equal(this.licenseId, that.licenseId);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(this.licenseId, this.autoRenewal);
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .add("licenseId", this.licenseId)
        .add("autoRenewal", this.autoRenewal)
        .toString();
  }
}
