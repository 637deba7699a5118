/*
 * Bundles a user, a company and sign-up attributes into one mutable web payload, with value
 * equality over all three fields. Any field may be null, and both equals and hashCode accept
 * nulls.
 */
package com.avast.bc.intercom.model.web;

import com.google.common.base.Objects;

public class IntercomAccountDto {

    private IntercomUserDto user;

    private IntercomCompanyDto company;

    private SignUpAttributesDto signUpAttributesDto;


    public IntercomUserDto getUser() {
        return user;
    }

    public void setUser(IntercomUserDto user) {
        this.user = user;
    }

    public IntercomCompanyDto getCompany() {
        return company;
    }

    public void setCompany(IntercomCompanyDto company) {
        this.company = company;
    }

    public SignUpAttributesDto getSignUpAttributesDto() {
        return signUpAttributesDto;
    }

    public void setSignUpAttributesDto(SignUpAttributesDto signUpAttributesDto) {
        this.signUpAttributesDto = signUpAttributesDto;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal accounts always hash alike.
        return Objects.hashCode(user, company, signUpAttributesDto);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Requires the exact same class, so a subclass instance never equals a base instance and
        // equals stays symmetric.
        if (obj == null || getClass() != obj.getClass())
            return false;
        IntercomAccountDto other = (IntercomAccountDto) obj;
        return Objects.equal(user, other.user)
                && Objects.equal(company, other.company)
                && Objects.equal(signUpAttributesDto, other.signUpAttributesDto);
    }
}
