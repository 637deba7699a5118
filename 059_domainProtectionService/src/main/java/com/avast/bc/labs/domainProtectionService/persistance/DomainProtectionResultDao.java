/*
 * Persistence contract for domain protection result records keyed by ByteString ids, adding
 * company-scoped lookup, count and delete to the inherited CRUD operations.
 */
package com.avast.bc.labs.domainProtectionService.persistance;

import com.avast.bc.labs.domainProtectionService.model.DomainProtectionResultRecord;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.time.Instant;

public interface DomainProtectionResultDao extends CrudDao<ByteString, DomainProtectionResultRecord> {

    DomainProtectionResultRecord getByCompanyIdAndDomainAndTime(ByteString companyId, String domain, Instant fromUtc);

    /**
     * Counts a company's records from the given time onward, returned as a boxed Long.
     */
    Long getCompanySearchCount(ByteString companyId, Instant fromUtc);

    void deleteByCompany(ByteString companyId) ;
}
