/*
 * Reads invoice payment failure records for one company through four MyBatis statements: a count,
 * the full list, the record for one invoice key, and the oldest record. Every method scopes its
 * query by company id; only the invoice-key lookup adds a second parameter. Writes come from the
 * CRUD base class.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.InvoicePaymentFailureDao;
import com.avast.bc.common.model.db.InvoicePaymentFailure;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class InvoicePaymentFailureDaoImpl extends PlainAbstractCrudDao<InvoicePaymentFailure> implements
        InvoicePaymentFailureDao {

    /**
     * The constant names do not always equal the statement ids, so check the string value and not
     * the constant name against the mapper.
     */
    private static final String SQL_QUERY_SELECT_COUNT_BY_COMPANY = "selectPaymentFailureCountByCompany";

    private static final String SQL_QUERY_SELECT_BY_COMPANY = "selectPaymentFailureByCompany";

    private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_INVOICE_KEY = "selectByCompanyAndInvoiceKey";

    private static final String SQL_QUERY_SELECT_OLDEST_BY_COMPANY = "selectOldestPaymentFailure";

    /**
     * Only invoiceKey has a constant; companyId is written as a literal key in each method, and
     * both must match the mapper.
     */
    private static final String SQL_PARAM_INVOICE_KEY = "invoiceKey";

    @Inject
    public InvoicePaymentFailureDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
            TransactionClientImpl transactionClient) {
        super(InvoicePaymentFailure.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.InvoicePaymentFailureMapper";
    }

    @Override
    public int getCountByCompany(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("companyId", companyId);
        // The count statement must return an Integer, because the cast unboxes the result
        // directly.
        return (int) getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_BY_COMPANY, parameters);
    }

    @Override
    public List<InvoicePaymentFailure> getByCompany(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("companyId", companyId);
        // Returns every failure row for the company in the order the statement defines.
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY, parameters);
    }

    @Override
    public InvoicePaymentFailure getByInvoiceKey(ByteString companyId, String invoiceKey) {
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("companyId", companyId, SQL_PARAM_INVOICE_KEY,
            invoiceKey);
        // Looks up a single record by company and invoice key; the pair is expected to identify at
        // most one row.
        return (InvoicePaymentFailure) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_AND_INVOICE_KEY, parameters);
    }

    @Override
    public InvoicePaymentFailure getOldest(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of("companyId", companyId);
        // Which row counts as oldest is decided by the mapper statement; this method only passes
        // the company and casts the single result.
        return (InvoicePaymentFailure) getMyBatisDao().selectOne(SQL_QUERY_SELECT_OLDEST_BY_COMPANY, parameters);
    }

}
