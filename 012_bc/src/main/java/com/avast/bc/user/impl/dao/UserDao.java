package com.avast.bc.user.impl.dao;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.api.datastorage.dao.common.DataModification;
import com.avast.bc.common.model.db.DbUser;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

@Intercept
public interface UserDao extends CrudDao<DbUser> {
    /**
     * Unlike the two role-aware writes below, this is not marked as a data modification.
     */
    void updateLastLogin(ByteString userId);

    @DataModification
    DbUser updateWithRoles(DbUser user);

    @DataModification
    DbUser createUserWithRoles(DbUser user);

    DbUser getByIdUuid(String userIdUuid);

    /**
     * Results are paged and counted under the given constraint. The company variant below always
     * throws in the implementation.
     */
    ConstrainedQueryResult<DbUser> getByCompanyGroupAndConstraint(ByteString companyGroupId, ConstrainedQuery constrainedQuery);

    ConstrainedQueryResult<DbUser> getByCompanyAndConstraint(ByteString companyGroupId, ConstrainedQuery constrainedQuery);
}
