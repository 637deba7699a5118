/*
 * Looks up a single Company by id through its own namespaced MyBatis DAO, which is built over the
 * injected transaction client and reuses the Company mapper namespace.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.CompanyContextLookupDao;
import com.avast.bc.company.model.Company;
import com.avast.bc.datastorage.dao.common.NamespacedMyBatisDao;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CompanyContextLookupDaoImpl implements CompanyContextLookupDao {

    private final TransactionClientImpl transactionClient;
    private NamespacedMyBatisDao myBatisDao;

    @Inject
    public CompanyContextLookupDaoImpl(TransactionClientImpl transactionClient) {
        this.transactionClient = transactionClient;
    }

    /**
     * myBatisDao stays null until this runs, so getCompanyById works only after the container has
     * called init.
     */
    @PostConstruct
    public synchronized void init() {
        this.myBatisDao = new NamespacedMyBatisDao(fetchNamespace(), transactionClient);
    }

    @Override
    public Company getCompanyById(ByteString companyId) {
        Company company = myBatisDao.selectOne("selectOne", ImmutableMap.of("id", companyId));
        return company;
    }

    // Company MyBatis namespace
    protected String fetchNamespace() {
        // Creates a CompanyDaoImpl with its no-argument constructor only to read its namespace,
        // which keeps both classes on the same mapper.
        return new CompanyDaoImpl().fetchNamespace();
    }
}
