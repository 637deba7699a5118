/*
 * Signals a rejected update to a locked company profile and reports the company id and group id in
 * its message.
 */
package com.avast.bc.appservice.company.exception;

import com.avast.bc.company.model.Company;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;

public class CompanyProfileLockedException extends BusinessConsoleException {

	public CompanyProfileLockedException(Company company) {
		// Both ids are ByteStrings, so they are converted to UUID form before formatting.
		super(String.format("Unable to update profile, because profile is locked. Id[%s] CompanyGroupId[%s]",
				UUIDByteStringMapper.byteStringToUUID(company.getId()),
				UUIDByteStringMapper.byteStringToUUID(company.getCompanyGroupId())));
	}
}
