/*
 * A CompanyEvent whose company id is fixed at construction. It adds a company group id, company
 * name, country code, application version and on-premise installation type, each set afterwards
 * through setters and null until then. equals compares the company id and all five added fields.
 * hashCode covers the five added fields only. toString lists all six.
 */
package com.avast.bc.event;

import com.avast.bc.onpremise.OnPremiseInstallationType;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class OnPremiseCompanySignUpEvent extends CompanyEvent {
    private ByteString companyGroupId;
    private String companyName;
    private String countryCode;
    private String applicationVersion;
    private OnPremiseInstallationType installationType;

    /**
     * Only the company id is required; the remaining fields stay null until their setters are
     * called.
     */
    public OnPremiseCompanySignUpEvent(ByteString companyId) {
        super(companyId);
    }

    public ByteString getCompanyGroupId() {
        return companyGroupId;
    }

    public void setCompanyGroupId(ByteString companyGroupId) {
        this.companyGroupId = companyGroupId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public OnPremiseInstallationType getInstallationType() {
        return installationType;
    }

    public void setInstallationType(OnPremiseInstallationType installationType) {
        this.installationType = installationType;
    }

    @Override
    public int hashCode() {
        // The company id is left out of the hash while equals does compare it, which still keeps
        // equal events hashing alike. Events that differ only in company id collide.
        return Objects.hashCode(companyGroupId, companyName, countryCode, applicationVersion, installationType
        );
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // getClass() rather than instanceof, so an instance of a subclass never equals an instance
        // of this class.
        if (obj == null || getClass() != obj.getClass())
            return false;

        OnPremiseCompanySignUpEvent other = (OnPremiseCompanySignUpEvent) obj;
        // Guava's Objects.equal is null-safe, so fields that were never set compare equal to each
        // other.
        return Objects.equal(getCompanyId(), other.getCompanyId())
                && Objects.equal(companyGroupId, other.companyGroupId) && Objects.equal(companyName, other.companyName)
                && Objects.equal(countryCode, other.countryCode)
                && Objects.equal(applicationVersion, other.applicationVersion)
                && Objects.equal(installationType, other.installationType);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("companyId", getCompanyId())
                .add("companyGroupId", companyGroupId)
                .add("companyName", companyName)
                .add("countryCode", countryCode)
                .add("applicationVersion", applicationVersion)
                .add("installationType", installationType)
                .toString();
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
    }
}
