/*
 * Mutable bean with six company fields. Its equals, hashCode and toString each cover all six, so
 * two instances whose fields hold the same values, nulls included, are equal.
 */
package com.avast.bc.intercom.model.web;

import com.avast.bc.company.model.CompanyIndustry;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import java.util.UUID;

/**
 * A company as sent to the Intercom service of the cloud.
 */
public class IntercomCompanyDto {

    private UUID id;
    private String name;
    private String city;
    private CompanyIndustry companyIndustry;
    /**
     * Boxed Integer, so an unknown employee count stays null instead of defaulting to zero.
     * Objects.equal treats two nulls as equal.
     */
    private Integer employeesNumber;
    private String englishCountryName;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public CompanyIndustry getCompanyIndustry() {
        return companyIndustry;
    }

    public void setCompanyIndustry(CompanyIndustry companyIndustry) {
        this.companyIndustry = companyIndustry;
    }

    public Integer getEmployeesNumber() {
        return employeesNumber;
    }

    public void setEmployeesNumber(Integer employeesNumber) {
        this.employeesNumber = employeesNumber;
    }

    public String getEnglishCountryName() {
        return englishCountryName;
    }

    public void setEnglishCountryName(String englishCountryName) {
        this.englishCountryName = englishCountryName;
    }

    /**
     * Lists the same fields as equals. When a field is added, both lists must be kept in step, or
     * equal objects may hash differently.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id, name, city, companyIndustry, employeesNumber, englishCountryName);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The exact class check means a subclass instance is never equal to a plain
        // IntercomCompanyDto, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass())
            return false;
        IntercomCompanyDto other = (IntercomCompanyDto) obj;
        return Objects.equal(id, other.id)
                && Objects.equal(name, other.name)
                && Objects.equal(city, other.city)
                && Objects.equal(companyIndustry, other.companyIndustry)
                && Objects.equal(employeesNumber, other.employeesNumber)
                && Objects.equal(englishCountryName, other.englishCountryName);
    }

    /**
     * Prints every field in declaration order, null ones included, for example
     * IntercomCompanyDto{id=..., name=..., city=null, ...}.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("name", name)
                .add("city", city)
                .add("companyIndustry", companyIndustry)
                .add("employeesNumber", employeesNumber)
                .add("englishCountryName", englishCountryName)
                .toString();
    }
}
