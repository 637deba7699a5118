/*
 * Mutable bean for a company's id, name, English country name, industry, employee count and city,
 * built either empty and filled by setters or all at once by the six-argument constructor.
 * Equality and hashing cover all six fields, and toString shows the binary id as hex.
 */
package com.avast.bc.intercom.model;

import com.avast.bc.company.model.CompanyIndustry;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.binary.Hex;

public class IntercomCompany {

    /**
     * Binary company id; the same ByteString form identifies companies in the publisher calls.
     */
    private ByteString id;
    private String name;
    private String englishCountryName;
    private CompanyIndustry companyIndustry;
    /**
     * A boxed Integer, so an unknown employee count can stay null.
     */
    private Integer employeesNumber;
    private String city;

    /**
     * Leaves every field null until the setters run.
     */
    public IntercomCompany() {
    }

    public IntercomCompany(ByteString id, String name, String englishCountryName, CompanyIndustry companyIndustry,
                           Integer employeesNumber, String city) {
        this.id = id;
        this.name = name;
        this.englishCountryName = englishCountryName;
        this.companyIndustry = companyIndustry;
        this.employeesNumber = employeesNumber;
        this.city = city;
    }

    public ByteString getId() {
        return id;
    }

    public void setId(ByteString id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnglishCountryName() {
        return englishCountryName;
    }

    public void setEnglishCountryName(String englishCountryName) {
        this.englishCountryName = englishCountryName;
    }

    public CompanyIndustry getCompanyIndustry() {
        return companyIndustry;
    }

    public void setCompanyIndustry(
            CompanyIndustry companyIndustry) {
        this.companyIndustry = companyIndustry;
    }

    public Integer getEmployeesNumber() {
        return employeesNumber;
    }

    public void setEmployeesNumber(Integer employeesNumber) {
        this.employeesNumber = employeesNumber;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Compares all six fields null-safely; two companies with the same id but a different city are
     * not equal. Because instanceof is used, an instance of a subclass can equal a plain
     * IntercomCompany.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IntercomCompany)) return false;
        IntercomCompany that = (IntercomCompany) o;
        return Objects.equal(id, that.id) &&
                Objects.equal(name, that.name) &&
                Objects.equal(companyIndustry, that.companyIndustry) &&
                Objects.equal(employeesNumber, that.employeesNumber) &&
                Objects.equal(city, that.city) &&
                Objects.equal(englishCountryName, that.englishCountryName);
    }

    /**
     * Hashes the same six fields as equals, so equal objects hash alike. The object is mutable, so
     * changing a field after storing it in a HashSet or as a HashMap key stops it from being
     * found.
     */
    @Override public int hashCode() {
        return Objects.hashCode(id, name, englishCountryName, companyIndustry, city, employeesNumber);
    }

    /**
     * Prints the id as lowercase hex, for example the bytes 0x0A 0xFF become "0aff"; a null id
     * prints as null instead of throwing.
     */
    @Override public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id != null ? Hex.encodeHexString(id.toByteArray()) : null)
                .add("name", name)
                .add("englishCountryName", englishCountryName)
                .add("companyIndustry", companyIndustry)
                .add("city", city)
                .add("employeesNumber", employeesNumber)
                .toString();
    }
}
