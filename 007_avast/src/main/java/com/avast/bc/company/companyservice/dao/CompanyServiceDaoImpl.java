/*
 * Runs named MyBatis statements for company service records. Each query method packs its arguments
 * into an immutable parameter map and passes it, with a statement id, to the DAO from
 * getMyBatisDao. The superclass, given the record class and the injected collaborators, supplies
 * the shared CRUD plumbing.
 */
package com.avast.bc.company.companyservice.dao;

import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.avast.dm.model.EndpointService;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CompanyServiceDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, CompanyServiceRecord> implements CompanyServiceDao {

	/**
	 * These statement ids and parameter keys must match the names in the mapper returned by
	 * fetchNamespace, so renaming only one side breaks the query.
	 */
	private static final String SQL_QUERY_SELECT_BY_COMPANY_ID_AND_SERVICE_TYPE = "selectByCompanyIdAndServiceType";
    private static final String SQL_QUERY_SELECT_BY_COMPANY_ID = "selectByCompanyId";
    private static final String SQL_QUERY_DELETE = "deleteOne";
    private static final String SQL_PARAM_SERVICE_TYPE = "serviceType";

    @Inject
    public CompanyServiceDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager,
            TransactionClient transactionClient) {

        super(CompanyServiceRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.CompanyServiceMapper";
    }

    @Override
    public List<CompanyServiceRecord> getByCompanyId(ByteString companyId) {
        // ImmutableMap.of throws NullPointerException on a null value, so a null companyId fails
        // here before any query runs.
        ImmutableMap<String, Object> params = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_ID, params);
    }

    @Override
    public CompanyServiceRecord getByCompanyIdAndServiceType(ByteString companyId, EndpointService serviceType) {
        // The result is a single record for the company and type pair, and the same null rule
        // applies to both arguments.
        ImmutableMap<String, Object> params = ImmutableMap.of("companyId", companyId, SQL_PARAM_SERVICE_TYPE, serviceType);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_ID_AND_SERVICE_TYPE, params);
    }

    @Override
    public void delete(ByteString id) {
        getMyBatisDao().delete(SQL_QUERY_DELETE, ImmutableMap.of("id", id));
    }
}
