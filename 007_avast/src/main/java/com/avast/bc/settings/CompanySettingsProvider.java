package com.avast.bc.settings;

import com.avast.bc.company.model.Company;
import com.avast.bc.company.model.CompanyType;
import com.avast.bc.settings.model.CompanySettings;
import com.google.protobuf.ByteString;

/**
 * Provider of CompanySettings. Provides also default CompanySettings.
 */
public interface CompanySettingsProvider {
	/**
	 * create takes either a Company or an already built CompanySettings, and both forms return the
	 * resulting CompanySettings.
	 */
	CompanySettings create(Company company);
	
	CompanySettings create(CompanySettings settings);
	
	void delete(Company company);
	
	/**
	 * getDefault comes in two forms, one for a given company and one taking no argument.
	 */
	CompanySettings getDefault(Company company);
	
	CompanySettings getDefault();
	
	CompanySettings getCompanySettingsByCompanyId(ByteString companyId);
	
	/**
	 * Whether the company's servers are protected for free; the defaults answer when the company has
	 * no stored settings.
	 */
	boolean hasServersForFree(ByteString companyId);
	
	CompanyType getCompanyType(ByteString companyId);
	
	void update(CompanySettings companySettings);
}
