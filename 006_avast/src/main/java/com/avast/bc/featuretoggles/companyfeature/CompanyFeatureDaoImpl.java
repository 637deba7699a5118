/*
 * Implements the company-feature DAO on a generic MyBatis CRUD base class. The create and update
 * methods the interface declares are not written here, so they come from the base class. Each
 * method written here names one mapped statement by its id and passes its arguments as an
 * immutable map keyed by the parameter-name constants below.
 */
package com.avast.bc.featuretoggles.companyfeature;

import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.PlainAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Business Features DAO class, it stores individual Business Features of companies
 * through the CompanyFeatureMapper MyBatis namespace.
 * A Business Feature is always related to a particular company and is looked up by its (companyId, featureName) pair.
 */
@Named
public class CompanyFeatureDaoImpl extends PlainAbstractCrudDao<ByteString, CompanyFeatureRecord> implements CompanyFeatureDao{

    /**
     * Statement ids; each must exist under the namespace returned by fetchNamespace, or the call
     * fails when it runs.
     */
    private final static String SELECT_BY_COMPANY_ID_AND_FEATURE_NAME = "selectByCompanyIdAndFeatureName";
    private final static String SQL_QUERY_SELECT_BY_COMPANY = "selectByCompanyId";
    private final static String SQL_QUERY_DELETE_BY_COMPANY = "deleteByCompanyId";
    private final static String SQL_QUERY_DELETE_BY_ID = "deleteById";

    /**
     * Map keys that the mapped statements refer to by name; renaming one here without the mapper
     * breaks the binding.
     */
    private final static String SQL_PARAM_COMPANY_ID = "companyId";
    private final static String SQL_PARAM_FEATURE_NAME = "featureName";
    private final static String SQL_PARAM_ID = "id";

    @Inject
    public CompanyFeatureDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager,
                                 TransactionClient transactionClient) {
        super(CompanyFeatureRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * Fully qualified mapper namespace that holds the statement ids above.
     */
    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.CompanyFeatureMapper";
    }

    @Override
    public Optional<CompanyFeatureRecord> getByCompanyIdAndFeatureName(ByteString companyId, String featureName) {
        // Returns empty when the lookup yields null. Guava's ImmutableMap.of rejects null values,
        // so a null companyId or featureName throws NullPointerException before any query runs.
        return Optional.ofNullable(getMyBatisDao().selectOne(SELECT_BY_COMPANY_ID_AND_FEATURE_NAME,
                ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId, SQL_PARAM_FEATURE_NAME, featureName)));
    }

    @Override
    public List<CompanyFeatureRecord> getByCompanyId(ByteString companyId) {
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY,
                ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId));
    }

    /**
     * Removes every feature row of one company in a single statement.
     */
    @Override
    public void deleteByCompany(ByteString companyId) {
        getMyBatisDao().delete(SQL_QUERY_DELETE_BY_COMPANY, ImmutableMap.of(SQL_PARAM_COMPANY_ID, companyId));
    }

    /**
     * Takes the record's own id, not a company id.
     */
    @Override
    public void delete(ByteString id) {
        getMyBatisDao().delete(SQL_QUERY_DELETE_BY_ID, ImmutableMap.of(SQL_PARAM_ID, id));
    }
}
