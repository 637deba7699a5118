package com.avast.bc.group.impl.dao;

import com.avast.bc.group.model.Group;
import com.avast.bc.group.model.GroupDetail;
import com.avast.bc.group.model.GroupType;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Group DAO keyed by ByteString ids, with a MyBatis implementation (GroupDaoImpl) and an in-memory
 * one (InMemoryGroupDao). The two do not behave alike at the edges. getOneByType rejects
 * USER_DEFINED in GroupDaoImpl, while InMemoryGroupDao accepts any type and creates a group of
 * that type when nothing matches. In GroupDaoImpl the list variants of the update methods issue one
 * versioned update per element, in list order, and return the results in that order; an empty list
 * gives an empty result without touching storage. getByPolicyIdList with an empty list returns an
 * empty list in both implementations, because GroupDaoImpl answers it without a query and the
 * in-memory filter cannot match anything.
 */
public interface GroupDao extends CrudDao<ByteString, Group> {

    /**
     * @param companyId id of company
     * @return list of {@link Group} objects of the given company
     */
    List<Group> getByCompany(ByteString companyId);

    /**
     * @param devicePolicyId id of device policy
     * @return list of {@link Group} objects with the given device policy
     */
    List<Group> getByDevicePolicy(ByteString devicePolicyId);

    /**
     * @param companyId id of company
     * @return  list of {@link GroupDetail} objects of the given company
     */
    List<GroupDetail> getDetailByCompany(ByteString companyId);

    /**
     * @param companyId id of company
     * @return list of {@link GroupDetail} objects of the given company
     */
    List<GroupDetail> getDetailWithDevicesByCompany(ByteString companyId);

    /**
     * @param companyId id of company
     * @param groupType type of one group of that company
     * @return single {@link Group} of given type for given company
     */
    Group getOneByType(ByteString companyId, GroupType groupType);

    /**
     * @param idList list of group IDs
     * @return list of {@link Group} objects with the given IDs
     */
    List<Group> getByGroupIds(List<ByteString> idList);

    /**
     * @param id id of group
     * @return  {@link GroupDetail} object of the given id
     */
    GroupDetail getDetailByGroupId(ByteString id);

    /**
     * @param idList list of group IDs
     * @return list of {@link GroupDetail} objects with the given IDs
     */
    List<GroupDetail> getDetailByGroupIds(List<ByteString> idList);

    /**
     * Gets data according to given query.
     *
     * @param companyId ID of particular company
     * @param query query object
     * @return result with list of groups and pagination metadata
     */
    ConstrainedQueryResult<GroupDetail> getDetailByCompanyAndConstraint(ByteString companyId,
                                                                        ConstrainedQuery query);

    /**
     * @param parents lists of parents ids
     * @return list of {@link Group} objects which has given parents as parent IDs
     */
    List<Group> getChildrenByGroupsIds(List<ByteString> parents);

    /**
     * @param parents list of parent groups
     * @return list of {@link Group} objects which has given parents parent IDs
     */
    List<Group> getChildrenByGroups(List<Group> parents);

    /**
     * @param parent parent group
     * @return list of {@link Group} objects which has given parents parent ID
     */
    List<Group> getChildrenByGroup(Group parent);

    /**
     * @param parent parent group ID
     * @return list of {@link Group} objects which has given parents parent ID
     */
    List<Group> getChildrenByGroup(ByteString parent);

    /**
     * @param groups list of groups
     * @return list of {@link Group} objects belonging to given {@link Group} objects
     */
    List<Group> getGroupsByGroups(List<Group> groups);

    /**
     * @param companyId ID of company
     * @return Root groups for given company
     */
    List<Group> getRootGroups(ByteString companyId);

    /**
     * @param companyId ID of company
     * @return total number of {@link Group} objects of the given Company
     */
    int getTotalCount(ByteString companyId);

    /**
     * Selects list of groups using any of provided policy IDs.
     *
     * @param policyIdList policy field search param
     * @return list of {@link Group} objects matching to given list of policies
     */
    List<Group> getByPolicyIdList(List<ByteString> policyIdList);

    /**
     * Updates {@link Group#effectivePolicyId} in storage using optimistic locking.
     *
     * @param group object with versionId different from the versionId in storage
     * @see com.avast.business.persistence.mybatis.dao.manager.DaoManager#updateInStorage(Persistable, VersionedDaoMethod)
     */
    Group updateEffectivePolicy(Group group);

    /**
     * Updates {@link Group#effectivePolicyId} in storage using optimistic locking.
     *
     * @param groups list of objects with versionId different from the versionIds in storage
     * @see com.avast.business.persistence.mybatis.dao.manager.DaoManager#updateInStorage(Persistable, VersionedDaoMethod)
     */
    List<Group> updateEffectivePolicy(List<Group> groups);

    /**
     * Updates policyId, devicePolicyId, effectivePolicyId and policyInherited fields in storage using optimistic locking.
     *
     * @param group object with versionId different from the versionId in storage
     * @see com.avast.business.persistence.mybatis.dao.manager.DaoManager#updateInStorage(Persistable, VersionedDaoMethod)
     */
    Group updateAssignedPolicy(Group group);

    /**
     * Updates policyId, devicePolicyId, effectivePolicyId and policyInherited fields in storage using optimistic locking.
     *
     * @param groups list of objects with versionId different from the versionIds in storage
     * @see com.avast.business.persistence.mybatis.dao.manager.DaoManager#updateInStorage(Persistable, VersionedDaoMethod)
     */
    List<Group> updateAssignedPolicy(List<Group> groups);

    /**
     * Updates mirror exclusion of the group in storage using optimistic locking.
     *
     * @param group object with versionId different from the versionId in storage
     * @see com.avast.business.persistence.mybatis.dao.manager.DaoManager#updateInStorage(Persistable, VersionedDaoMethod)
     */
    Group updateMirrorExclusion(Group group);

    /**
     * Updates mirror exclusion of each given group.
     * @param groups list of objects which identify mirror settings
     * @return list of modified groups
     */
    List<Group> batchUpdateMirrorExclusion(List<Group> groups);
}
