package com.avast.bc.user.impl.dao;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.api.datastorage.dao.common.DataModification;
import com.avast.bc.common.model.db.DbUser;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

import java.util.Optional;
import java.util.UUID;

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

    ConstrainedQueryResult<DbUser> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constrainedQuery);

    /**
     * The user record, with the company the user works in, of the given user id; null when there
     * is none.
     */
    com.avast.bc.user.model.DbUser get(UUID userId);

    /**
     * The user record of the given external (Avast ID) uuid within the company group that the
     * shard context names.
     */
    Optional<com.avast.bc.user.model.DbUser> findByIdUuidAndShardContext(String idUuid, ShardContext<?> shardContext);
}
