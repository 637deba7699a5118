/*
 * Thrown when a company profile cannot be updated because it is locked. The message gives the
 * company id and the company group id, each converted from a byte string to UUID form.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.company.model.Company;

public class CompanyProfileLockedException extends BusinessConsoleException {

    public CompanyProfileLockedException(Company company) {
        super(String.format("Unable to update profile, because profile is locked. Id[%s] CompanyGroupId[%s]",
                UUIDByteStringMapper.byteStringToUUID(company.getId()),
                UUIDByteStringMapper.byteStringToUUID(company.getCompanyGroupId())));
    }
}
