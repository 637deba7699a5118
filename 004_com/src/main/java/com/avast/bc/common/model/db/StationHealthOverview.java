/*
 * Holds a per-company, per-platform tally of stations: a total plus counts for awaiting
 * activation, severe, warning, safe and suspended. Instances are filled through the setters or
 * cloned with the copy constructor, and the three isFor checks classify the row by comparing the
 * platform field to one StationPlatform constant. equals, hashCode and toString all use the same
 * eight fields, so two overviews with identical counts for the same company and platform compare
 * equal and fall into the same hash bucket.
 */
package com.avast.bc.common.model.db;

import com.avast.bc.common.validation.annotation.Validable;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

@Validable
public class StationHealthOverview {
    private ByteString companyId;
    private StationPlatform platform;
    /**
     * Overall station count, stored on its own; nothing in this class compares it with the sum of
     * the health or suspended counters.
     */
    private int total;
    /**
     * Number of stations awaiting activation
     */
    private int healthAwaitingActivation;
    /**
     * Number of stations in severe health
     */
    private int healthSevere;
    /**
     * Number of stations in warning health
     */
    private int healthWarning;
    /**
     * Number of stations in safe health
     */
    private int healthSafe;
    /**
     * Number of suspended stations
     */
    private int suspended;

    public StationHealthOverview() {
    }

    /**
     * Field-by-field copy: the int counters are copied by value, while the immutable ByteString
     * and the enum constant are shared by reference, so later setter calls on either object do not
     * affect the other.
     */
    public StationHealthOverview(final StationHealthOverview other) {
        companyId = other.companyId;
        platform = other.platform;
        total = other.total;
        healthAwaitingActivation = other.healthAwaitingActivation;
        healthSevere = other.healthSevere;
        healthWarning = other.healthWarning;
        healthSafe = other.healthSafe;
        suspended = other.suspended;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public StationPlatform getPlatform() {
        return platform;
    }

    /**
     * True only when platform is WIN_SRV; a null platform yields false instead of throwing. The
     * two checks below follow the same pattern, so a null or UNKNOWN platform makes all three
     * false.
     */
    public boolean isForWindowsServer() {
        return platform != null && platform == StationPlatform.WIN_SRV;
    }

    public boolean isForWindowsWorkstation() {
        return platform != null && platform == StationPlatform.WIN_WKS;
    }

    public boolean isForMAC() {
        return platform != null && platform == StationPlatform.MAC;
    }

    public void setPlatform(final StationPlatform platform) {
        this.platform = platform;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(final int total) {
        this.total = total;
    }

    public int getHealthAwaitingActivation() {
        return healthAwaitingActivation;
    }

    public void setHealthAwaitingActivation(final int healthAwaitingActivation) {
        this.healthAwaitingActivation = healthAwaitingActivation;
    }

    public int getHealthSevere() {
        return healthSevere;
    }

    public void setHealthSevere(final int healthSevere) {
        this.healthSevere = healthSevere;
    }

    public int getHealthWarning() {
        return healthWarning;
    }

    public void setHealthWarning(final int healthWarning) {
        this.healthWarning = healthWarning;
    }

    public int getHealthSafe() {
        return healthSafe;
    }

    public void setHealthSafe(final int healthSafe) {
        this.healthSafe = healthSafe;
    }

    public int getSuspended() {
        return suspended;
    }

    public void setSuspended(final int suspended) {
        this.suspended = suspended;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, which keeps the equals and hashCode
        // contract; the int counters are autoboxed into the varargs array.
        return Objects.hashCode(
                companyId,
                platform,
                total,
                healthAwaitingActivation,
                healthSevere,
                healthWarning,
                healthSafe,
                suspended
        );
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, not instanceof, so a subclass instance never equals a
        // plain StationHealthOverview.
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            final StationHealthOverview other = (StationHealthOverview) obj;
            // Guava Objects.equal treats two nulls as equal, so overviews with no companyId or
            // platform set can still match; the int counters are boxed and compared by value.
            return Objects.equal(companyId, other.companyId) &&
                    Objects.equal(platform, other.platform) &&
                    Objects.equal(total, other.total) &&
                    Objects.equal(healthAwaitingActivation, other.healthAwaitingActivation) &&
                    Objects.equal(healthSevere, other.healthSevere) &&
                    Objects.equal(healthWarning, other.healthWarning) &&
                    Objects.equal(healthSafe, other.healthSafe) &&
                    Objects.equal(suspended, other.suspended);
        }
    }

    @Override
    public String toString() {
        // Produces text such as StationHealthOverview{companyId=..., platform=MAC, total=5, ...},
        // listing every field in declaration order.
        return Objects.toStringHelper(this)
                .add("companyId", companyId)
                .add("platform", platform)
                .add("total", total)
                .add("healthAwaitingActivation", healthAwaitingActivation)
                .add("healthSevere", healthSevere)
                .add("healthWarning", healthWarning)
                .add("healthSafe", healthSafe)
                .add("suspended", suspended)
                .toString();
    }
}
