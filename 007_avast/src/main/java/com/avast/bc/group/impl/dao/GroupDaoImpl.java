/*
 * Maps each GroupDao call onto a named statement in one mapper namespace. Reads build an immutable
 * parameter map, whose keys the mapper statements must use, and pass it with a statement id to the
 * MyBatis DAO from the base class. The single-object updates go through the DaoManager's
 * updateInStorage, which hands the object and its expected version to a callback that runs the
 * update statement. The constrained query is the one read that hands control to the DaoManager,
 * passing it a fetcher with three callbacks: page data, filtered count and company total. List
 * updates reuse the single-object updates one element at a time.
 */
package com.avast.bc.group.impl.dao;

import com.avast.bc.group.model.Group;
import com.avast.bc.group.model.GroupDetail;
import com.avast.bc.group.model.GroupType;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.bc.datastorage.dao.common.MappingConfiguration;
import com.avast.business.persistence.mybatis.dao.manager.VersionedDaoMethod;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Registered under this name so that injection points can select this implementation by qualifier.
 */
@Named("businessGroupDaoImpl")
public class GroupDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, Group> implements GroupDao {

    /**
     * Statement ids looked up in the namespace from fetchNamespace, so each must match a statement
     * id in that mapper. Some differ from the method that uses them; for example,
     * getByPolicyIdList runs selectByPolicyIdList.
     */
    private static final String SQL_QUERY_SELECT_BY_COMPANY_ID = "getByCompany";
    private static final String SQL_QUERY_SELECT_DETAIL_BY_COMPANY_ID = "getDetailByCompany";
    private static final String SQL_QUERY_SELECT_DETAIL_WITH_DEVICES_BY_COMPANY_ID = "getDetailWithDevicesByCompany";
    private static final String SQL_QUERY_SELECT_BY_TYPE = "getByType";
    private static final String SQL_QUERY_SELECT_CHILDREN_BY_GROUPS = "getChildrenByGroups";
    private static final String SQL_QUERY_SELECT_CHILDREN_BY_GROUPS_IDS = "getChildrenByGroupsIds";
    private static final String SQL_QUERY_SELECT_BY_GROUP_IDS = "getByGroupIds";
    private static final String SQL_QUERY_SELECT_DETAIL_BY_GROUP_IDS = "getDetailByGroupIds";
    private static final String SQL_QUERY_SELECT_DETAIL_BY_GROUP_ID = "getDetailByGroupId";
    private static final String SQL_QUERY_SELECT_ROOT_GROUPS = "getRootGroups";
    private static final String SQL_QUERY_SELECT_GROUPS_BY_GROUPS = "getGroupsByGroups";
    private static final String SQL_QUERY_SELECT_TOTAL_COUNT = "getTotalCount";
    private static final String SQL_QUERY_SELECT_BY_POLICY_ID_LIST = "selectByPolicyIdList";
    private static final String SQL_QUERY_SELECT_BY_DEVICE_POLICY_ID = "getByDevicePolicy";
    private static final String SQL_QUERY_UPDATE_ASSIGNED_POLICY = "updateAssignedPolicy";
    private static final String SQL_QUERY_UPDATE_EFFECTIVE_POLICY = "updateEffectivePolicy";
    private static final String SQL_QUERY_UPDATE_ONE_GROUP_MIRROR_EXCLUSION = "updateMirrorExclusion";
    private static final String SQL_QUERY_SELECT_DETAIL_BY_COMPANY_AND_CONSTRAINT = "selectDetailByCompanyAndConstraint";
    private static final String SQL_QUERY_SELECT_DETAIL_BY_COMPANY_AND_CONSTRAINT_COUNT = "selectDetailByCompanyAndConstraintCount";
    private static final String SQL_QUERY_SELECT_DETAIL_BY_COMPANY_COUNT = "selectDetailByCompanyCount";

    /**
     * Parameter-map keys that the mapper statements read. The keys companyId, id, query, obj and
     * expectedVersion are written inline in the methods below, so renaming any key means changing
     * both the Java side and the mapper side.
     */
    private static final String SQL_PARAM_ID_LIST = "idList";
    private static final String SQL_PARAM_POLICY_ID_LIST = "policyIdList";
    private static final String SQL_PARAM_TYPE = "type";
    private static final String SQL_PARAM_PARENTS = "parents";
    private static final String SQL_PARAM_GROUPS = "groups";
    private static final String SQL_PARAM_DEVICE_POLICY_ID = "devicePolicyId";
    /**
     * Result map name, paired with GroupDetail.class in the MappingConfiguration of the
     * constrained query.
     */
    private static final String RESULT_MAP_GROUP_DETAIL_MAP = "GroupDetailMap";

    /**
     * Passes only the entity class. The injected constructor below is the one that also gives the
     * base class a configuration, a DaoManager and a transaction client.
     */
    public GroupDaoImpl() {
        super(Group.class);
    }

    /**
     * Constructor chosen by the injector. It hands the MyBatis configuration, the id-typed
     * DaoManager and the transaction client to the base class.
     */
    @Inject
    public GroupDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager,
            TransactionClient transactionClient) {
        super(Group.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * Mapper namespace that owns every statement id constant above.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.GroupMapper";
    }

    @Override
    public List<Group> getByCompany(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_ID, parameters);
    }

    @Override
    public List<Group> getByDevicePolicy(ByteString devicePolicyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_DEVICE_POLICY_ID, devicePolicyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_DEVICE_POLICY_ID, parameters);
    }

    @Override
    public List<GroupDetail> getDetailByCompany(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_DETAIL_BY_COMPANY_ID, parameters);
    }

    @Override
    public List<GroupDetail> getDetailWithDevicesByCompany(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_DETAIL_WITH_DEVICES_BY_COMPANY_ID, parameters);
    }

    @Override
    public Group getOneByType(ByteString companyId, GroupType groupType) {
        // USER_DEFINED is refused before any query runs, because a company may hold many groups of
        // that type. Every other type is expected to match at most one row, which is read with
        // selectOne.
        if (groupType == GroupType.USER_DEFINED) {
            throw new IllegalArgumentException(GroupType.USER_DEFINED + " can have more than one record for given companyId. It is therefore an error to ask for one Group with this type.");
        }
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_TYPE, groupType);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_TYPE, parameters);
    }

    @Override
    public List<Group> getByGroupIds(List<ByteString> idList) {
        // The list is passed whole under idList. Unlike getByPolicyIdList, an empty list is not
        // short-circuited here, so what it returns depends on the mapper statement.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, idList);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_GROUP_IDS, parameters);
    }

    @Override
    public GroupDetail getDetailByGroupId(ByteString id) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("id", id);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_DETAIL_BY_GROUP_ID, parameters);
    }

    @Override
    public List<GroupDetail> getDetailByGroupIds(List<ByteString> idList) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, idList);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_DETAIL_BY_GROUP_IDS, parameters);
    }

    @Override
    public ConstrainedQueryResult<GroupDetail> getDetailByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        // Pairs the result map name with GroupDetail.class. The DaoManager receives this together
        // with the fetcher.
        MappingConfiguration mappingConfiguration = new MappingConfiguration(RESULT_MAP_GROUP_DETAIL_MAP, GroupDetail.class);

        // The fetcher captures companyId, so every callback is scoped to that company. getData and
        // getConstrainedCount also receive a ConstrainedParam from whoever calls them;
        // getTotalCount does not.
        ConstrainedQueryFetcher<GroupDetail> fetcher = new ConstrainedQueryFetcher<GroupDetail>() {
            @Override
            public List<GroupDetail> getData(ConstrainedParam param) {
                ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, "query", param);
                return getMyBatisDao().selectList(SQL_QUERY_SELECT_DETAIL_BY_COMPANY_AND_CONSTRAINT, parameters);
            }

            @Override
            public int getConstrainedCount(ConstrainedParam param) {
                ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, "query", param);
                // Count of rows that match the constraints, unboxed from selectOne to int. It
                // differs from the unfiltered company total below.
                return getMyBatisDao().selectOne(SQL_QUERY_SELECT_DETAIL_BY_COMPANY_AND_CONSTRAINT_COUNT, parameters);
            }

            @Override
            public int getTotalCount() {
                // Unlike the other two callbacks, this one passes companyId as the bare parameter
                // instead of inside a map, so the count statement must read it as a single value.
                return getMyBatisDao().selectOne(SQL_QUERY_SELECT_DETAIL_BY_COMPANY_COUNT, companyId);
            }
        };
        // The DaoManager drives the fetcher and assembles the ConstrainedQueryResult, which holds
        // the page data and the pagination metadata.
        return getDaoManager().processCustomObjectConstrainedQuery(getMyBatisDao(),
                query, mappingConfiguration, fetcher);
    }

    @Override
    public List<Group> getChildrenByGroupsIds(List<ByteString> parents) {
        // Both children queries send parents under the same key but to different statements. This
        // one receives ids, while getChildrenByGroups receives whole Group objects.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_PARENTS, parents);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_CHILDREN_BY_GROUPS_IDS, parameters);
    }

    @Override
    public List<Group> getChildrenByGroups(List<Group> parents) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_PARENTS, parents);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_CHILDREN_BY_GROUPS, parameters);
    }

    @Override
    public List<Group> getChildrenByGroup(Group parent) {
        // Wraps the single parent in a one-element list so that the list statement for Group
        // objects can be reused. getChildrenByGroup(ByteString) does the same with the id
        // statement.
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_PARENTS, Collections.singletonList(parent));
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_CHILDREN_BY_GROUPS, parameters);
    }

    @Override
    public List<Group> getChildrenByGroup(ByteString parent) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_PARENTS, Collections.singletonList(parent));
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_CHILDREN_BY_GROUPS_IDS, parameters);
    }

    @Override
    public List<Group> getGroupsByGroups(List<Group> groups) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_GROUPS, groups);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_GROUPS_BY_GROUPS, parameters);
    }

    @Override
    public List<Group> getRootGroups(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_ROOT_GROUPS, parameters);
    }

    @Override
    public int getTotalCount(ByteString companyId) {
        ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_TOTAL_COUNT, parameters);
    }

    @Override
    public List<Group> getByPolicyIdList(List<ByteString> policyId) {
        // An empty list returns a new, mutable ArrayList and no query is issued. A null list
        // throws from isEmpty. A non-empty list, such as [p1, p2], is sent whole under
        // policyIdList.
        if (policyId.isEmpty()) {
            return new ArrayList<>();
        }
        ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_POLICY_ID_LIST, policyId);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_POLICY_ID_LIST, parameters);
    }

    @Override
    public Group updateEffectivePolicy(Group group) {
        // updateInStorage calls the lambda with the object to write and the version expected in
        // storage. The lambda runs the effective-policy statement and returns the number of
        // updated rows. The object that updateInStorage returns is passed back to the caller.
        return getDaoManager().updateInStorage(group, (dto, version) ->
                getMyBatisDao().update(SQL_QUERY_UPDATE_EFFECTIVE_POLICY, params(dto, version)));
    }

    @Override
    public List<Group> updateEffectivePolicy(List<Group> groups) {
        // Issues one versioned update per element, in list order, and returns the results in the
        // same order. An empty list returns an empty list without touching storage. If an
        // element's update throws, the exception leaves the loop, and this loop does not undo the
        // updates it has already made.
        List<Group> result = new ArrayList<>();
        for (Group group : groups) {
            result.add(updateEffectivePolicy(group));
        }
        return result;
    }

    @Override
    public Group updateAssignedPolicy(Group group) {
        // Same versioned path as updateEffectivePolicy, but with the assigned-policy statement.
        // The interface documents that statement as writing policyId, devicePolicyId,
        // effectivePolicyId and policyInherited.
        return getDaoManager().updateInStorage(group, (dto, version) ->
                getMyBatisDao().update(SQL_QUERY_UPDATE_ASSIGNED_POLICY, params(dto, version)));
    }

    @Override
    public List<Group> updateAssignedPolicy(List<Group> groups) {
        List<Group> result = new ArrayList<>();
        for (Group group : groups) {
            result.add(updateAssignedPolicy(group));
        }
        return result;
    }

    @Override
    public Group updateMirrorExclusion(Group group) {
        // Written as an anonymous VersionedDaoMethod rather than a lambda. It builds the same
        // obj/expectedVersion map that params returns, and returns the row count from the
        // mirror-exclusion statement.
        Group updated = getDaoManager().updateInStorage(group,
                new VersionedDaoMethod<Group>() {

                    @Override
                    public int execute(Group checkedDto, long expectedVersion) {
                        return getMyBatisDao().update(SQL_QUERY_UPDATE_ONE_GROUP_MIRROR_EXCLUSION,
                                ImmutableMap.of("obj", checkedDto, "expectedVersion", expectedVersion));
                    }
                });
        return updated;
    }

    @Override
    public List<Group> batchUpdateMirrorExclusion(List<Group> groups) {
        // Despite the batch name, this issues one versioned updateMirrorExclusion per group in
        // list order, just like the list update methods above.
        List<Group> result = new ArrayList<>();
        for (Group group : groups) {
            result.add(updateMirrorExclusion(group));
        }
        return result;
    }

    /**
     * Shared by the two lambda-based updates. The keys obj and expectedVersion are what the update
     * statements read, and the long version is boxed into the map.
     */
    private ImmutableMap params(Group checkedDto,
                                long expectedVersion) {
        return ImmutableMap.of("obj", checkedDto, "expectedVersion", expectedVersion);
    }
}
