/*
 * Declares data access for company service records keyed by ByteString ids, adding lookups by
 * company and by company plus service type to the inherited CRUD operations.
 */
package com.avast.bc.company.companyservice.dao;

import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.List;

public interface CompanyServiceDao extends CrudDao<ByteString, CompanyServiceRecord> {

    List<CompanyServiceRecord> getByCompanyId(ByteString companyId);
    CompanyServiceRecord getByCompanyIdAndServiceType(ByteString companyId, EndpointService serviceType);

    @Override
    void delete(ByteString id);
}
