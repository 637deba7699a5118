/*
 * Keeps companies in the in-memory base store and acts on that store only when disabling. The
 * lookups return null, count returns zero, the marker updates do nothing, and hard delete throws.
 */
package com.avast.bc.company.impl.dao;

import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.time.Clock;

public final class InMemoryCompanyDao extends InMemoryAbstractCrudDao<Company> implements CompanyDao {

    @Override
    public Company getByCompanyGroup(ByteString companyGroupId) {
        return null;
    }

    @Override
    public Company getByAvmAccountKey(String avmAccountKey) {
        return null;
    }
    
    @Override
    public ConstrainedQueryResult<Company> getByCompanyGroupAndConstraint(ByteString companyGroupId,
        ConstrainedQuery query) {
        return null;
    }

    @Override
    public String getAvmAccountId(ByteString companyId) {
        return null;
    }

    @Override
    public void disable(ByteString companyId) {
        // Takes the current time from the system UTC clock in epoch milliseconds.
        disable(companyId, Clock.systemUTC().millis());
    }

    @Override
    public void disable(ByteString companyId, long closed) {
        // Sets enabled to false and records closed on the company that get returns; an unknown id
        // changes nothing.
        Company c = get(companyId);
        if(c != null) {
            c.setEnabled(false);
            c.setClosed(closed);
        }
    }

    @Override
    public Company updateProfile(Company company) {
        return null;
    }

    @Override
    public void companyProfileWasSeen(ByteString companyId) {

    }

    @Override
    public void installationFileDownloaded(ByteString companyId) {

    }

    @Override
    public int count() {
        return 0;
    }

    @Override
    public int hardDelete(Company company) {
        throw new UnsupportedOperationException();
    }

}
