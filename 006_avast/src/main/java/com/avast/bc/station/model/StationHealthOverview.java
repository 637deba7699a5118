/*
 * Mutable tally of stations for one company and platform: a total, a count for each health state
 * and a suspended count. Callers fill it through setters or copy another overview with the copy
 * constructor. The platform predicates report which platform the tally covers. Equality, hashing
 * and toString all use all eight fields through Guava helpers, so a difference in any single count
 * makes two overviews unequal.
 */
package com.avast.bc.station.model;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

@Validable
public class StationHealthOverview {
  private ByteString companyId;
  private StationPlatform platform;
  /**
   * Each count is set on its own; nothing in this class derives total from the per-state counts or
   * checks that they add up.
   */
  private int total;
  private int healthAwaitingActivation;
  private int healthSevere;
  private int healthWarning;
  private int healthSafe;
  private int suspended;

  public StationHealthOverview() {
  }

  /**
   * Field-by-field copy; companyId is an immutable ByteString and the rest are enum or int values,
   * so the copy does not depend on its source.
   */
  public StationHealthOverview(StationHealthOverview overview) {
    this.companyId = overview.companyId;
    this.platform = overview.platform;
    this.total = overview.total;
    this.healthAwaitingActivation = overview.healthAwaitingActivation;
    this.healthSevere = overview.healthSevere;
    this.healthWarning = overview.healthWarning;
    this.healthSafe = overview.healthSafe;
    this.suspended = overview.suspended;
  }

  ///////////////////////
  // GETTERS / SETTERS //
  ///////////////////////

  public ByteString getCompanyId() {
    return companyId;
  }

  public void setCompanyId(ByteString companyId) {
    this.companyId = companyId;
  }

  public StationPlatform getPlatform() {
    return platform;
  }

  /**
   * Returns false when no platform is set; otherwise enum identity decides, so only WIN_SRV yields
   * true.
   */
  public boolean isForWindowsServer() {
    return this.platform != null && this.platform == StationPlatform.WIN_SRV;
  }

  public boolean isForWindowsWorkstation() {
    return this.platform != null && this.platform == StationPlatform.WIN_WKS;
  }

  public boolean isForMAC() {
    return this.platform != null && this.platform == StationPlatform.MAC;
  }

  public void setPlatform(StationPlatform platform) {
    this.platform = platform;
  }

  public int getTotal() {
    return total;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public int getHealthAwaitingActivation() {
    return healthAwaitingActivation;
  }

  public void setHealthAwaitingActivation(int healthAwaitingActivation) {
    this.healthAwaitingActivation = healthAwaitingActivation;
  }

  public int getHealthSevere() {
    return healthSevere;
  }

  public void setHealthSevere(int healthSevere) {
    this.healthSevere = healthSevere;
  }

  public int getHealthWarning() {
    return healthWarning;
  }

  public void setHealthWarning(int healthWarning) {
    this.healthWarning = healthWarning;
  }

  public int getHealthSafe() {
    return healthSafe;
  }

  public void setHealthSafe(int healthSafe) {
    this.healthSafe = healthSafe;
  }

  public int getSuspended() {
    return suspended;
  }

  public void setSuspended(int suspended) {
    this.suspended = suspended;
  }

  ///////////////
  // EQUALITY  //
  ///////////////

  @Override public int hashCode() {
    // Guava Objects.hashCode boxes the ints and hashes all eight values in order, so equal
    // overviews hash alike.
    return Objects.hashCode(companyId, platform, total, healthAwaitingActivation, healthSevere, healthWarning, healthSafe, suspended);
  }

  @Override public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    StationHealthOverview other = (StationHealthOverview) obj;
    // Objects.equal tolerates a null companyId or platform on either side; the int fields are
    // boxed and compared by value.
    return Objects.equal(this.companyId, other.companyId) && Objects.equal(this.platform, other.platform) && Objects.equal(this.total, other.total)
        && Objects.equal(this.healthAwaitingActivation, other.healthAwaitingActivation) && Objects.equal(this.healthSevere, other.healthSevere) && Objects.equal(this.healthWarning, other.healthWarning) && Objects
        .equal(this.healthSafe, other.healthSafe) && Objects.equal(this.suspended, other.suspended);
  }

  @Override public String toString() {
    // Produces text like StationHealthOverview{companyId=..., platform=WIN_WKS, total=5, ...},
    // listing all eight fields.
    return MoreObjects.toStringHelper(this).add("companyId", companyId).add("platform", platform).add("total", total).add("healthAwaitingActivation", healthAwaitingActivation)
        .add("healthSevere", healthSevere).add("healthWarning", healthWarning).add("healthSafe", healthSafe).add("suspended", suspended).toString();
  }
}
