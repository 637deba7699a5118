package com.avast.bc.settings;

import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.company.model.Company;
import com.avast.bc.company.model.CompanyType;
import com.avast.bc.settings.impl.model.CompanySettings;
import com.google.protobuf.ByteString;

/**
 * Provider for company settings
 *
 */
@Transactional
public interface CompanySettingsProvider {

  /**
   * Creates (with defaults) and persists company settings for specified company
   *
   * @param company
   * @return company settings detail
   */
  CompanySettings create(Company company);

  /**
   * Deletes company settings
   *
   * @param company
   */
  void delete(Company company);

  /**
   * Returns company settings for specified company id
   *
   * @param companyId
   * @return company settings detail, if it is not found it returns settings with default values
   */
  CompanySettings getCompanySettingsByCompanyId(ByteString companyId);

  /**
   * Returns flag serversForFree for specified company
   *
   * @param companyId
   * @return serversForFree flag, false by default
   */
  boolean hasServersForFree(ByteString companyId);

  /**
   * Returns company type for specified company
   *
   * @param companyId
   * @return
   */
  CompanyType getCompanyType(ByteString companyId);

  /**
   * Updates company settings
   * @param companySettings
   */
  void update(CompanySettings companySettings);

}
