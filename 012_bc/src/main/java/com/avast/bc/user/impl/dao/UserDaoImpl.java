/*
 * Stores and reads users through MyBatis: each method builds an immutable parameter map keyed by
 * the SQL_PARAM names and runs a named statement through getMyBatisDao(). Role assignments are
 * kept apart from the user row, so the role-aware create and update first write the user with the
 * inherited create/update and then write its role rows by the returned id. Deleting is soft: the
 * row is reloaded, marked invalid, stripped of its uuid and written back with an update. Paged
 * listing by company group hands three fetch callbacks to the DaoManager, which combines totals,
 * constrained counts and data into one result.
 */
package com.avast.bc.user.impl.dao;

import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.ByteStringWrapper;
import com.avast.bc.common.model.db.DbUser;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.sharding.model.ShardContext;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class UserDaoImpl extends PlainAbstractCrudDao<DbUser> implements UserDao {

    /**
     * Statement names handed to getMyBatisDao(); they have to stay in step with the statements of
     * the namespace that fetchNamespace returns.
     */
    private final static String SQL_QUERY_SELECT_BY_ID_UUID = "selectByIdUuid";
    private final static String SQL_QUERY_SELECT_ROLES_BY_USER_ID = "selectRolesByUserId";
    private final static String SQL_QUERY_INSERT_ONE_ROLE = "insertOneRole";

    /**
     * Parameter keys read by the mapped statements; userId is shared by the last-login, role and
     * record-by-id statements.
     */
    private final static String SQL_PARAM_USER_ID = "userId";
    private final static String SQL_PARAM_ROLE_ID = "userRoleId";

    private final static String SQL_QUERY_SELECT_BY_COMPANY_GROUP_AND_CONSTRAINT = "selectByCompanyGroupAndConstraint";
    private final static String SQL_QUERY_SELECT_BY_COMPANY_GROUP_AND_CONSTRAINT_COUNT = "selectByCompanyGroupAndConstraintCount";
    private final static String SQL_QUERY_SELECT_BY_COMPANY_GROUP_COUNT = "selectByCompanyGroupCount";

    private final static String SQL_PARAM_EXPECTED_VERSION = "expectedVersion";
    private final static String SQL_PARAM_ID_UUID = "idUuid";

    private final static String SQL_QUERY_UPDATE_LAST_LOGIN = "updateLastLogin";
    private static final String SQL_PARAM_LAST_LOGIN = "lastLogin";
    private static final String SQL_QUERY_UPDATE_STATUS = "updateStatus";
    private final static String SQL_QUERY_DELETE_ALL_ROLES = "deleteAllRoles";

    /**
     * These two select into com.avast.bc.user.model.DbUser, the record that also holds the user's
     * company.
     */
    private final static String SQL_QUERY_SELECT_RECORD_BY_ID = "selectRecordById";
    private final static String SQL_QUERY_SELECT_RECORD_BY_ID_UUID_AND_COMPANY_GROUP = "selectRecordByIdUuidAndCompanyGroup";
    /**
     * Same key as the literal "companyGroupId" used by the constrained-query callbacks, so both
     * feed one statement parameter name.
     */
    private final static String SQL_PARAM_COMPANY_GROUP_ID = "companyGroupId";

    public UserDaoImpl() {
        super(DbUser.class);
    }

    @Inject
    public UserDaoImpl(MyBatisConfiguration configuration, DaoManager daoManager, TransactionClientImpl transactionClient) {
        // Passes the MyBatis configuration, DaoManager and transaction client to the superclass,
        // which supplies getMyBatisDao() and getDaoManager().
        super(DbUser.class, configuration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        // Namespace of the mapper whose statements the SQL_QUERY names refer to.
        return "com.avast.bc.datastorage.mybatis.mapper.UserMapper";
    }

    @Override
    public DbUser getByIdUuid(String idUuid) {
        ImmutableMap<String, String> parametersMap = ImmutableMap.of(SQL_PARAM_ID_UUID, idUuid);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_ID_UUID, parametersMap);
    }

    @Override
    public com.avast.bc.user.model.DbUser get(UUID userId) {
        // The UUID is turned into its ByteString form by IdUtil so it matches the byte-string ids
        // the other statements take.
        ImmutableMap<String, ByteString> parameters = ImmutableMap.of(SQL_PARAM_USER_ID, IdUtil.idAsByteString(userId));
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_RECORD_BY_ID, parameters);
    }

    @Override
    public Optional<com.avast.bc.user.model.DbUser> findByIdUuidAndShardContext(String idUuid, ShardContext<?> shardContext) {
        // The shard of a user is its company group.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_UUID, idUuid,
                SQL_PARAM_COMPANY_GROUP_ID, shardContext.getValueAsBytes());
        // Optional.ofNullable turns a null row into an empty Optional instead of returning null.
        return Optional.ofNullable(getMyBatisDao().selectOne(SQL_QUERY_SELECT_RECORD_BY_ID_UUID_AND_COMPANY_GROUP, parameters));
    }

    @Override
    public ConstrainedQueryResult<DbUser> getByCompanyGroupAndConstraint(ByteString companyGroupId, ConstrainedQuery query) {
        // Every callback captures the same companyGroupId; the manager decides when each is called
        // and how the counts and the data list are combined.
        ConstrainedQueryResult<DbUser> result =
                getDaoManager()
                        .processConstrainedQuery(getMyBatisDao(), query, new ConstrainedQueryFetcher<DbUser>() {
                            @Override
                            public int getTotalCount() {
                                // Unlike the two callbacks below, the total count takes the bare
                                // group id rather than a map.
                                return getMyBatisDao().<Integer>selectOne(SQL_QUERY_SELECT_BY_COMPANY_GROUP_COUNT, companyGroupId);
                            }

                            @Override
                            public int getConstrainedCount(ConstrainedParam param) {
                                // The ConstrainedParam goes in under "query" for the statement to
                                // read its constraints.
                                ImmutableMap<String, Object> parameters = ImmutableMap.of("companyGroupId", companyGroupId, "query", param);
                                return getMyBatisDao().<Integer>selectOne(SQL_QUERY_SELECT_BY_COMPANY_GROUP_AND_CONSTRAINT_COUNT, parameters);
                            }

                            @Override
                            public List<DbUser> getData(ConstrainedParam param) {
                                ImmutableMap<String, Object> parameters = ImmutableMap.of("companyGroupId", companyGroupId, "query", param);
                                return getMyBatisDao().<DbUser>selectList(SQL_QUERY_SELECT_BY_COMPANY_GROUP_AND_CONSTRAINT, parameters);
                            }
                        });
        return result;
    }

    @Override
    public ConstrainedQueryResult<DbUser> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        // Unsupported for users; callers must not reach this, nor the two foreign-key methods
        // below.
        throw new UnsupportedOperationException("getByCompanyAndConstraint is not supported for User object.");
    }

    @Override
    public <F extends Persistable> List<DbUser> getByForeignKey(ByteString foreignId, Class<F> foreignClass) {
        throw new UnsupportedOperationException("getByForeignKey is not supported for User object.");
    }

    @Override
    public <F extends Persistable> int updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass, boolean delete) {
        throw new UnsupportedOperationException("updateForeignKey is not supported for User object.");
    }

    @Override
    public void updateLastLogin(ByteString id) {
        // lastLogin is stored as epoch milliseconds taken at call time.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_USER_ID, id, SQL_PARAM_LAST_LOGIN, System.currentTimeMillis());
        getMyBatisDao().update(SQL_QUERY_UPDATE_LAST_LOGIN, parameters);
    }

    @Override
    public DbUser updateWithRoles(DbUser user) {
        DbUser updated = update(user);
        // Role ids are copied from the argument onto the returned object so the caller sees the
        // roles just written and insertRoles reads them from it.
        updated.setRoleIds(user.getRoleIds());
        // Delete-then-insert replaces the whole role set: roles [A, B] changed to [B, C] removes
        // both old rows and inserts B and C; a null or empty list leaves the user with no roles.
        deleteAllRoles(updated.getId());
        insertRoles(updated.getId(), updated.getRoleIds());
        return updated;
    }

    @Override
    public DbUser createUserWithRoles(DbUser user) {
        DbUser created = create(user);
        // Roles are inserted under the id of the returned record, so this must follow create.
        created.setRoleIds(user.getRoleIds());
        insertRoles(created.getId(), created.getRoleIds());
        return created;
    }

    @Override
    public void delete(ByteString id, long version) {
        // Routed to the soft delete; the primitive version is boxed, so this path is always
        // versioned.
        deleteAndRemoveUUID(id, version);
    }

    @Override
    public void batchDelete(List<DbUser> users){
        // One read and one update per user, each with that user's own version, which may be null.
        for(DbUser user : users){
            deleteAndRemoveUUID(user.getId(), user.getVersion());
        }
    }

    private void deleteAndRemoveUUID(ByteString id, Long version) {
        // Loads the current row so the update writes its other fields back unchanged.
        DbUser user = getCheckExists(id);
        user.setValid(false);
        // this delete is used for "soft delete", but as part of soft delete
        // the uuid is removed as well
        user.setIdUuid(null);

        // A null version means the update runs without one being set; the flag passed on tells the
        // inherited update which case applies.
        boolean versioned = version != null;
        if (versioned) {
            user.setVersion(version);
        }

        update(user, versioned);
    }

    protected void deleteAllRoles(ByteString userId) {
        ImmutableMap<String, ByteString> parameters = ImmutableMap.of(SQL_PARAM_USER_ID, userId);
        getMyBatisDao().delete(SQL_QUERY_DELETE_ALL_ROLES, parameters);
    }

    protected void insertRoles(ByteString userId, List<ByteStringWrapper> roleIds) {
        // A null list inserts nothing; otherwise each role costs one insert statement.
        if(roleIds != null) {
            for (ByteStringWrapper roleId : roleIds) {
                insertRole(userId, roleId.getValue());
            }
        }
    }

    protected void insertRole(ByteString userId, ByteString roleId) {
        // One row per user-role pair, keyed by userId and userRoleId.
        ImmutableMap<String, ByteString> parameters = ImmutableMap.of(SQL_PARAM_USER_ID, userId, SQL_PARAM_ROLE_ID, roleId);
        getMyBatisDao().insert(SQL_QUERY_INSERT_ONE_ROLE, parameters);
    }
}
