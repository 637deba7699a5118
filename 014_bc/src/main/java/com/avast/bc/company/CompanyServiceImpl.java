/*
 * Implements the company service by giving the inherited CRUD logic the injected CompanyDao and
 * sending detail lookups straight to that DAO.
 */
package com.avast.bc.company;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.service.AbstractCrudService;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class CompanyServiceImpl extends AbstractCrudService<Company> implements CompanyService {
    private final static Logger LOGGER = LoggerFactory.getLogger(CompanyServiceImpl.class);

    private final CompanyDao companyDao;

    @Inject
    public CompanyServiceImpl(CompanyDao companyDao) {
        this.companyDao = companyDao;
    }

    /**
     * This override is how the inherited CRUD methods are handed their DAO.
     */
    @Override
    protected CompanyDao getDao() {
        return companyDao;
    }

    /**
     * Only delegates to the base class and adds no behavior of its own.
     */
    @Override
    public Company get(ByteString id) {
        return super.get(id);
    }

    @Override
    public CompanyDetail getDetail(ByteString companyId) {
        // Goes directly to the DAO instead of through the inherited CRUD path.
        return companyDao.getDetail(companyId);
    }

}
