package com.avast.bc.company.model;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompanyGroup;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.validation.annotation.Validable;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.protobuf.ByteString;

import java.util.Locale;
import java.util.Objects;

import javax.validation.constraints.Size;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Persisted company. A company belongs to one company group, which is also the shard context of
 * its data. region is the language tag the company signed up with ("fr-BE"), which gives its
 * locale and country. A closed company is disabled and keeps the time it was closed. The profile
 * part (address, industry, size) is filled by the user or by the signup; profileState PENDING
 * locks the profile while it is being loaded. missingPaymentsSince is the time of the oldest unpaid
 * payment, null while all payments are made. Fields added here must also be added to the copy
 * constructor, equals, hashCode and toString.
 */
@Validable
public class Company extends Persistable implements BelongsToCompanyGroup {

    @ForeignObjectProperty(foreignClass = CompanyGroup.class)
    private ByteString companyGroupId;

    @Size(max = 255)
    private String name;

    @Size(max = 2048)
    private String description;

    private String region;

    private String currencyCode;

    private CompanyOrigin origin;

    private Brand brand;

    private boolean enabled = true;

    private long closed;

    private long created;

    private String avmAccountId;

    private String mspId;

    @Size(max = 255)
    private String phone;

    @Size(max = 255)
    private String website;

    @Size(max = 255)
    private String streetLine1;

    @Size(max = 255)
    private String streetLine2;

    @Size(max = 255)
    private String city;

    @Size(max = 255)
    private String postalCode;

    @Size(max = 255)
    private String state;

    private CompanyIndustry industry;

    private Integer employeesNumber;

    private Integer devicesNumber;

    private CompanyProfileState profileState;

    private boolean wasProfileSeen;

    private boolean installationFileDownloaded;

    private Long missingPaymentsSince;

    /**
     * Throws IllegalArgumentException for a null or an empty id.
     */
    public static void checkCompanyId(ByteString companyId) {
        Preconditions.checkArgument(companyId != null && !companyId.isEmpty(), "Company id must not be null or empty.");
    }

    public Company() {
    }

    public Company(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Copies every field; all of them are immutable values, so the copy shares no mutable state.
     */
    public Company(Company other) {
        super(other.id, other.version, other.valid);
        this.companyGroupId = other.companyGroupId;
        this.name = other.name;
        this.description = other.description;
        this.region = other.region;
        this.currencyCode = other.currencyCode;
        this.origin = other.origin;
        this.brand = other.brand;
        this.enabled = other.enabled;
        this.closed = other.closed;
        this.created = other.created;
        this.avmAccountId = other.avmAccountId;
        this.mspId = other.mspId;
        this.phone = other.phone;
        this.website = other.website;
        this.streetLine1 = other.streetLine1;
        this.streetLine2 = other.streetLine2;
        this.city = other.city;
        this.postalCode = other.postalCode;
        this.state = other.state;
        this.industry = other.industry;
        this.employeesNumber = other.employeesNumber;
        this.devicesNumber = other.devicesNumber;
        this.profileState = other.profileState;
        this.wasProfileSeen = other.wasProfileSeen;
        this.installationFileDownloaded = other.installationFileDownloaded;
        this.missingPaymentsSince = other.missingPaymentsSince;
    }

    @Override
    public Company copy() {
        return new Company(this);
    }

    public ByteString getCompanyGroupId() {
        return companyGroupId;
    }

    public void setCompanyGroupId(ByteString companyGroupId) {
        this.companyGroupId = companyGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * The locale of the company's region tag, or null while the region is not set.
     */
    public Locale locale() {
        return region == null ? null : Locale.forLanguageTag(region);
    }

    /**
     * English name of the country of the company's region, such as "Belgium" for "fr-BE"; the old
     * region tags ("en-ww") map to their country as RegionCompatibility does. Null when the region
     * names no country.
     */
    @JsonIgnore
    public String getEnglishCountryName() {
        String countryCode = RegionCompatibility.toCompatibleCountryCode(region);
        if (Strings.isNullOrEmpty(countryCode)) {
            return null;
        }
        String countryName = new Locale("", countryCode).getDisplayCountry(Locale.ENGLISH);
        return Strings.isNullOrEmpty(countryName) ? null : countryName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * The currency of the company's currency code; an unsupported code gives the default currency
     * and no code gives null.
     */
    @JsonIgnore
    public BusinessConsoleCurrency getBusinessConsoleCurrency() {
        return BusinessConsoleCurrency.getInstance(currencyCode);
    }

    public CompanyOrigin getOrigin() {
        return origin;
    }

    public void setOrigin(CompanyOrigin origin) {
        this.origin = origin;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Epoch milliseconds when the company was closed, 0 while it is open.
     */
    public long getClosed() {
        return closed;
    }

    public void setClosed(long closed) {
        this.closed = closed;
    }

    /**
     * Epoch milliseconds when the company was created.
     */
    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getAvmAccountId() {
        return avmAccountId;
    }

    public void setAvmAccountId(String avmAccountId) {
        this.avmAccountId = avmAccountId;
    }

    /**
     * Id of the managed service provider that manages the company, null for a company of its own.
     */
    public String getMspId() {
        return mspId;
    }

    public void setMspId(String mspId) {
        this.mspId = mspId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getStreetLine1() {
        return streetLine1;
    }

    public void setStreetLine1(String streetLine1) {
        this.streetLine1 = streetLine1;
    }

    public String getStreetLine2() {
        return streetLine2;
    }

    public void setStreetLine2(String streetLine2) {
        this.streetLine2 = streetLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public CompanyIndustry getIndustry() {
        return industry;
    }

    public void setIndustry(CompanyIndustry industry) {
        this.industry = industry;
    }

    public Integer getEmployeesNumber() {
        return employeesNumber;
    }

    public void setEmployeesNumber(Integer employeesNumber) {
        this.employeesNumber = employeesNumber;
    }

    /**
     * The range the number of employees falls in, as text ("26 - 50"), or null when the number is
     * not known.
     */
    public String employeesNumberAsRange() {
        return com.avast.bc.common.model.db.EmployeesRange.rangeIntoStringRange(
                com.avast.bc.common.model.db.EmployeesRange.employeesNumberIntoRange(employeesNumber));
    }

    public Integer getDevicesNumber() {
        return devicesNumber;
    }

    public void setDevicesNumber(Integer devicesNumber) {
        this.devicesNumber = devicesNumber;
    }

    public CompanyProfileState getProfileState() {
        return profileState;
    }

    public void setProfileState(CompanyProfileState profileState) {
        this.profileState = profileState;
    }

    /**
     * The profile is locked (cannot be edited) while it is in a state such as PENDING, that is
     * while it is being loaded from an outside system.
     */
    @JsonIgnore
    public boolean isProfileLocked() {
        return profileState != null;
    }

    public boolean getWasProfileSeen() {
        return wasProfileSeen;
    }

    public void setWasProfileSeen(boolean wasProfileSeen) {
        this.wasProfileSeen = wasProfileSeen;
    }

    public boolean isInstallationFileDownloaded() {
        return installationFileDownloaded;
    }

    public void setInstallationFileDownloaded(boolean installationFileDownloaded) {
        this.installationFileDownloaded = installationFileDownloaded;
    }

    /**
     * Epoch milliseconds of the oldest payment that failed and was not paid since, null while no
     * payment is missing.
     */
    public Long getMissingPaymentsSince() {
        return missingPaymentsSince;
    }

    public void setMissingPaymentsSince(Long missingPaymentsSince) {
        this.missingPaymentsSince = missingPaymentsSince;
    }

    @JsonIgnore
    public boolean isPaymentMissing() {
        return missingPaymentsSince != null;
    }

    /**
     * The time since which a payment is missing, in UTC; null while no payment is missing.
     */
    public DateTime missingPaymentSinceDate() {
        return missingPaymentsSince == null ? null : new DateTime(missingPaymentsSince, DateTimeZone.UTC);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Company company = (Company) o;

        return enabled == company.enabled
                && closed == company.closed
                && created == company.created
                && wasProfileSeen == company.wasProfileSeen
                && installationFileDownloaded == company.installationFileDownloaded
                && Objects.equals(companyGroupId, company.companyGroupId)
                && Objects.equals(name, company.name)
                && Objects.equals(description, company.description)
                && Objects.equals(region, company.region)
                && Objects.equals(currencyCode, company.currencyCode)
                && origin == company.origin
                && brand == company.brand
                && Objects.equals(avmAccountId, company.avmAccountId)
                && Objects.equals(mspId, company.mspId)
                && Objects.equals(phone, company.phone)
                && Objects.equals(website, company.website)
                && Objects.equals(streetLine1, company.streetLine1)
                && Objects.equals(streetLine2, company.streetLine2)
                && Objects.equals(city, company.city)
                && Objects.equals(postalCode, company.postalCode)
                && Objects.equals(state, company.state)
                && industry == company.industry
                && Objects.equals(employeesNumber, company.employeesNumber)
                && Objects.equals(devicesNumber, company.devicesNumber)
                && profileState == company.profileState
                && Objects.equals(missingPaymentsSince, company.missingPaymentsSince);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), companyGroupId, name, description, region, currencyCode, origin, brand, enabled,
                closed, created, avmAccountId, mspId, phone, website, streetLine1, streetLine2, city, postalCode, state,
                industry, employeesNumber, devicesNumber, profileState, wasProfileSeen, installationFileDownloaded,
                missingPaymentsSince);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", IdUtil.idAsString(id))
                .add("version", version)
                .add("valid", valid)
                .add("companyGroupId", IdUtil.idAsString(companyGroupId))
                .add("name", name)
                .add("region", region)
                .add("origin", origin)
                .add("brand", brand)
                .add("enabled", enabled)
                .add("closed", closed)
                .add("created", created)
                .toString();
    }
}
