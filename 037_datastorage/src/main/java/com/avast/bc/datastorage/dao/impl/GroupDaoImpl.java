/*
 * Serves Group and GroupDetail reads and policy-assignment writes. Each method packs its arguments
 * into an immutable parameter map and hands it, with a mapped statement id, to the MyBatis access
 * object inherited from PlainAbstractCrudDao. Most methods run a single select. The constrained
 * detail query instead gives DaoManager three callbacks: page data, filtered count and total
 * count. Policy assignment goes through DaoManager's versioned update, so the statement receives
 * the expected version. Because ImmutableMap.of rejects null keys and values, a null company id,
 * id list or parents argument fails with NullPointerException before any statement runs.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.GroupDao;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.GroupDetail;
import com.avast.bc.common.model.db.GroupType;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.MappingConfiguration;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.dao.common.VersionedDaoMethod;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class GroupDaoImpl extends PlainAbstractCrudDao<Group> implements GroupDao {
    /**
     * Mapped statement ids passed to the MyBatis calls below, each paired with the namespace
     * returned by fetchNamespace.
     */
    private static final String SQL_QUERY_SELECT_BY_COMPANY_ID = "getByCompany";
    private static final String SQL_QUERY_SELECT_DETAIL_BY_COMPANY_ID = "getDetailByCompany";
    private static final String SQL_QUERY_SELECT_BY_TYPE = "getByType";
    private static final String SQL_QUERY_SELECT_CHILDREN_BY_GROUPS = "getChildrenByGroups";
    private static final String SQL_QUERY_SELECT_CHILDREN_BY_GROUPS_IDS = "getChildrenByGroupsIds";
    private static final String SQL_QUERY_SELECT_BY_GROUP_IDS = "getByGroupIds";
    private static final String SQL_QUERY_SELECT_DETAIL_BY_GROUP_IDS = "getDetailByGroupIds";
    private static final String SQL_QUERY_SELECT_DETAIL_BY_GROUP_ID = "getDetailByGroupId";
    private static final String SQL_QUERY_SELECT_ROOT_GROUPS = "getRootGroups";
    private static final String SQL_QUERY_SELECT_GROUPS_BY_GROUPS = "getGroupsByGroups";
    private static final String SQL_QUERY_SELECT_GROUPS_BY_GROUPS_IDS = "getGroupsByGroupsIds";
    private static final String SQL_QUERY_SELECT_TOTAL_COUNT = "getTotalCount";
    private static final String SQL_QUERY_SELECT_BY_POLICY_ID_LIST = "selectByPolicyIdList";
    private static final String SQL_QUERY_UPDATE_ASSIGNED_POLICY = "updateAssignedPolicy";
    private static final String SQL_QUERY_SELECT_DETAIL_BY_COMPANY_AND_CONSTRAINT = "selectDetailByCompanyAndConstraint";
    private static final String SQL_QUERY_SELECT_DETAIL_BY_COMPANY_AND_CONSTRAINT_COUNT = "selectDetailByCompanyAndConstraintCount";
    private static final String SQL_QUERY_SELECT_DETAIL_BY_COMPANY_COUNT = "selectDetailByCompanyCount";

    /**
     * Parameter-map keys the statements read; the keys companyId, id, query, obj and
     * expectedVersion are written inline instead.
     */
    private static final String SQL_PARAM_ID_LIST = "idList";
    private static final String SQL_PARAM_POLICY_ID_LIST = "policyIdList";
    private static final String SQL_PARAM_TYPE = "type";
    private static final String SQL_PARAM_PARENTS = "parents";
    private static final String SQL_PARAM_GROUPS = "groups";
    /**
     * Result map named in the MappingConfiguration of the constrained detail query.
     */
    private static final String RESULT_MAP_GROUP_DETAIL_MAP = "GroupDetailMap";

    /**
     * Supplies only the entity class; unlike the injected constructor, it passes no MyBatis
     * configuration, DaoManager or transaction client to the superclass.
     */
    public GroupDaoImpl() {
        super(Group.class);
    }

    /**
     * Constructor used for injection; it passes every collaborator to the superclass, which
     * provides getMyBatisDao and getDaoManager.
     */
    @Inject
    public GroupDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
            TransactionClientImpl transactionClient) {
        super(Group.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * Mapper namespace that the statement ids of this DAO belong to.
     */
    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.GroupMapper";
    }

    @Override
    public List<Group> getByCompany(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
            "companyId", companyId
        );
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_ID, parameters);
    }

    @Override
    public List<GroupDetail> getDetailByCompany(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
            "companyId", companyId
        );
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_DETAIL_BY_COMPANY_ID, parameters);
    }

    @Override
    public Group getOneByType(ByteString companyId, GroupType groupType) {
        // Rejected up front because a USER_DEFINED type may match several groups of one company,
        // which a single-row select cannot return; each other type is expected to give at most one
        // row.
        if (groupType == GroupType.USER_DEFINED) {
            throw new IllegalArgumentException(GroupType.USER_DEFINED
                + " can have more than one record for given companyId. It is therefore an error to ask for one Group with this type.");
        }
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
            "companyId", companyId,
            SQL_PARAM_TYPE, groupType
        );
        // The cast is needed because selectOne returns Object here.
        return (Group) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_TYPE, parameters);
    }

    @Override
    public List<Group> getByGroupIds(List<ByteString> idList) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
            SQL_PARAM_ID_LIST, idList
        );
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_GROUP_IDS, parameters);
    }

    @Override
    public GroupDetail getDetailByGroupId(ByteString id) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
            "id", id
        );
        return (GroupDetail) getMyBatisDao().selectOne(SQL_QUERY_SELECT_DETAIL_BY_GROUP_ID, parameters);
    }

    @Override
    public List<GroupDetail> getDetailByGroupIds(List<ByteString> idList) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
            SQL_PARAM_ID_LIST, idList
        );
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_DETAIL_BY_GROUP_IDS, parameters);
    }

    /**
     * Leaves paging, filtering and counting of a company's group details to DaoManager. It passes
     * the caller's query, a mapping naming GroupDetailMap and GroupDetail, and a fetcher whose
     * callbacks DaoManager calls with a ConstrainedParam.
     */
    @Override
    public ConstrainedQueryResult<GroupDetail> getDetailByCompanyAndConstraint(ByteString companyId,
        ConstrainedQuery query) {
        MappingConfiguration mappingConfiguration = new MappingConfiguration(
            RESULT_MAP_GROUP_DETAIL_MAP,
            GroupDetail.class);
        // Each callback captures companyId, so this fetcher belongs to this one call only.
        ConstrainedQueryFetcher<GroupDetail> fetcher = new ConstrainedQueryFetcher<GroupDetail>() {
            @Override
            public List<GroupDetail> getData(ConstrainedParam param) {
                ImmutableMap<String, Object> parameters = ImmutableMap.of(
                    "companyId", companyId,
                    "query", param
                );
                return getMyBatisDao().selectList(SQL_QUERY_SELECT_DETAIL_BY_COMPANY_AND_CONSTRAINT, parameters);
            }

            @Override
            public int getConstrainedCount(ConstrainedParam param) {
                ImmutableMap<String, Object> parameters = ImmutableMap.of(
                    "companyId", companyId,
                    "query", param
                );
                // The count comes back as Object and is cast to Integer and unboxed, so a null
                // result would throw NullPointerException.
                return (int) getMyBatisDao().selectOne(SQL_QUERY_SELECT_DETAIL_BY_COMPANY_AND_CONSTRAINT_COUNT,
                    parameters);
            }

            @Override
            public int getTotalCount() {
                // Unlike the other two callbacks, this statement receives companyId itself as its
                // parameter rather than a map, since the total ignores the query constraint.
                return (int) getMyBatisDao().selectOne(SQL_QUERY_SELECT_DETAIL_BY_COMPANY_COUNT, companyId);
            }
        };
        ConstrainedQueryResult<GroupDetail> result = getDaoManager()
            .processCustomObjectConstrainedQuery(getMyBatisDao(), query, mappingConfiguration,
                fetcher);
        return result;
    }

    /**
     * Takes parent ids directly; the overload taking Group objects uses a separate statement
     * because its list elements have a different type.
     */
    @Override
    public List<Group> getChildrenByGroupsIds(List<ByteString> parents) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
            SQL_PARAM_PARENTS, parents
        );
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_CHILDREN_BY_GROUPS_IDS, parameters);
    }

    /**
     * Uses the same parents key as the id variant, but a different statement, because the list
     * holds Group objects rather than ids.
     */
    @Override
    public List<Group> getChildrenByGroups(List<Group> parents) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
            SQL_PARAM_PARENTS, parents
        );
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_CHILDREN_BY_GROUPS, parameters);
    }

    /**
     * Wraps the single parent id in a one-element list so it can reuse the id-list statement of
     * getChildrenByGroupsIds.
     */
    @Override
    public List<Group> getChildrenByGroups(ByteString parent) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
            SQL_PARAM_PARENTS, Collections.singletonList(parent)
        );
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_CHILDREN_BY_GROUPS_IDS, parameters);
    }

    @Override
    public List<Group> getGroupsByGroups(List<Group> groups) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
            SQL_PARAM_GROUPS, groups
        );
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_GROUPS_BY_GROUPS, parameters);
    }

    @Override
    public List<Group> getRootGroups(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
            "companyId", companyId
        );
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_ROOT_GROUPS, parameters);
    }

    @Override
    public int getTotalCount(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(
            "companyId", companyId
        );
        // Same unboxing as the constrained count: a null result from the count statement would
        // throw NullPointerException.
        return (int) getMyBatisDao().selectOne(SQL_QUERY_SELECT_TOTAL_COUNT, parameters);
    }

    @Override
    public List<Group> getByPolicyIdList(List<ByteString> policyId) {
        // An empty list returns a new mutable empty list without touching the database, so the
        // statement never receives an empty policyIdList.
        if (policyId.isEmpty()) {
            return new ArrayList<>();
        } else {
            ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_POLICY_ID_LIST, policyId);
            return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_POLICY_ID_LIST, parameters);
        }
    }

    /**
     * DaoManager.updateInStorage calls back with the object to write and the version it expects in
     * storage. The statement receives both under obj and expectedVersion, and its int result goes
     * back to DaoManager.
     */
    @Override
    public Group assignPolicy(Group group) {
        Group updated = getDaoManager().updateInStorage(group, new VersionedDaoMethod<Group>() {
            @Override
            public int execute(Group checkedDto, long expectedVersion) {
                // Long.valueOf boxes the primitive version because the map holds objects.
                return getMyBatisDao().update(SQL_QUERY_UPDATE_ASSIGNED_POLICY,
                    ImmutableMap.of(
                        "obj", checkedDto,
                        "expectedVersion", Long.valueOf(expectedVersion)
                    )
                );
            }
        });
        return updated;
    }

    /**
     * Updates each group separately, each with its own version check. Results keep input order,
     * and an exception from one group stops the loop after earlier groups were already passed to
     * updateInStorage.
     */
    @Override
    public List<Group> assignPolicy(List<Group> groups) {
        List<Group> result = new ArrayList<>();
        for (Group group : groups) {
            result.add(assignPolicy(group));
        }
        return result;
    }

}
