package com.avast.bc.settings.impl.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.company.model.CompanyType;
import com.avast.bc.settings.impl.model.CompanySettings;
import com.google.protobuf.ByteString;

/**
 * Data access object for company settings
 * 
 */
public interface CompanySettingsDao extends CrudDao<CompanySettings> {
  
  /**
   * Get company settings dto for company id parameter
   *
   * @param companyId
   * @return {@link CompanySettings}
   */
  CompanySettings getByCompanyId(ByteString companyId);

  /**
   * Get company type for company id parameter
   * @param companyId
   * @return
   */
  CompanyType getCompanyType(ByteString companyId);
}
