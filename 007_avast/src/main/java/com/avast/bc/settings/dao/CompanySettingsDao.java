package com.avast.bc.settings.dao;

import com.avast.bc.company.model.CompanyType;
import com.avast.bc.settings.model.CompanySettings;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

/**
 * Storage of the companies' settings, one row per company.
 */
public interface CompanySettingsDao extends CrudDao<ByteString, CompanySettings> {

    /**
     * The stored settings of the company, or null when none are stored.
     */
    CompanySettings getByCompanyId(ByteString companyId);

    /**
     * EDU for a company that signed up for the free education offer, STANDARD otherwise.
     */
    CompanyType getCompanyType(ByteString companyId);
}
