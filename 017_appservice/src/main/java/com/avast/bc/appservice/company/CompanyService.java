/*
 * Extends the generic CRUD contract keyed by ByteString ids with company lookups for a user, the
 * supported country and industry code lists, profile-lock checks and recording of profile views
 * and installer downloads.
 */
package com.avast.bc.appservice.company;

import com.avast.bc.appservice.company.model.CompanyWithProducts;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.service.CrudService;
import com.google.protobuf.ByteString;

import java.util.List;

public interface CompanyService extends CrudService<ByteString, Company> {

	CompanyWithProducts getByLoggedInUser(ByteString loggedInUserId);

	List<String> supportedCountryCodes();

	List<String> supportedIndustries();

	List<Company> companyForUser(String userIdUuid);

	void companyProfileWasSeen(ByteString companyId);

	void checkLockedProfile(Company company);

	void installationFileWasDownloaded(ByteString companyId);

	int count();
}
