/*
 * Implements the result-record DAO on a MyBatis-backed base class: each custom method packs its
 * arguments into an immutable parameter map and runs a named statement through getMyBatisDao().
 * The statement ids are resolved inside the namespace that fetchNamespace returns, so the mapper
 * must define every one of them there.
 */
package com.avast.bc.labs.domainProtectionService.persistance;

import com.avast.bc.labs.domainProtectionService.model.DomainProtectionResultRecord;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.time.Instant;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DomainProtectionResultDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, DomainProtectionResultRecord>
        implements DomainProtectionResultDao {

    /**
     * Statement ids within the mapper namespace; renaming one here needs the matching statement id
     * renamed in the mapper.
     */
    private static final String SQL_QUERY_SELECT_COMPANY_EVENT_COUNT = "selectDomainProtectionResultCount";
    private static final String SQL_QUERY_SELECT_COMPANY_EVENT_REPORT_RECORD = "selectDomainProtectionResultRecord";
    private static final String SQL_QUERY_DELETE_BY_COMPANY = "deleteByCompany";

    /**
     * Map keys that the mapper statements read as parameter names, so they must match the names
     * used there.
     */
    private static final String SQL_PARAM_COMPANY_ID = "companyId";
    private static final String SQL_PARAM_TIMESTAMP = "timestamp";
    private static final String SQL_PARAM_FROM_UTC_MILLIS = "fromUtcMillis";
    private static final String SQL_PARAM_DOMAIN = "domain";

    @SuppressWarnings("unchecked")
    @Inject
    public DomainProtectionResultDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
        super(DomainProtectionResultRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    public void deleteByCompany(ByteString companyId) {
        // ImmutableMap.of rejects null values, so a null companyId throws NullPointerException
        // before any delete runs.
        getMyBatisDao().delete(SQL_QUERY_DELETE_BY_COMPANY, ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId));
    }

    @Override
    public DomainProtectionResultRecord getByCompanyIdAndDomainAndTime(ByteString companyId, String domain, Instant fromUtc) {
        // The same null rule applies: companyId, domain and fromUtc must all be non-null. The
        // Instant object itself is bound under the fromUtcMillis key.
        final ImmutableMap<String, Object> params = ImmutableMap.of(
                SQL_PARAM_COMPANY_ID, companyId,
                SQL_PARAM_DOMAIN, domain,
                SQL_PARAM_FROM_UTC_MILLIS, fromUtc);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COMPANY_EVENT_REPORT_RECORD, params);
    }

    @Override
    public Long getCompanySearchCount(ByteString companyId, Instant fromUtc) {
        // Only the company and start time are bound here; no domain key is present, so the count
        // covers all of the company's domains.
        final ImmutableMap<String, Object> params = ImmutableMap.of(
                SQL_PARAM_COMPANY_ID, companyId,
                SQL_PARAM_FROM_UTC_MILLIS, fromUtc);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COMPANY_EVENT_COUNT, params);
    }

    @Override
    protected String fetchNamespace() {
        // Fully qualified namespace that prefixes every statement id above when MyBatis looks it
        // up.
        return "com.avast.bc.datastorage.mybatis.mapper.DomainProtectionResultRecordMapper";
    }
}
