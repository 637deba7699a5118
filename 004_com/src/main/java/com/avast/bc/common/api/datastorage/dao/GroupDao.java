/*
 * Declares data-access for Group records on top of CrudDao: lookups by company, by id lists and by
 * policy ids, navigation through parent and child groups, and policy assignment for one or many
 * groups.
 */
package com.avast.bc.common.api.datastorage.dao;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.api.datastorage.dao.common.DataModification;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.GroupDetail;
import com.avast.bc.common.model.db.GroupType;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
public interface GroupDao extends CrudDao<Group> {
    List<Group> getByCompany(ByteString companyId);

    List<GroupDetail> getDetailByCompany(ByteString companyId);

    /**
     * Returns one Group rather than a list, so the caller passes a company and a GroupType
     * together.
     */
    Group getOneByType(ByteString companyId, GroupType groupType);

    List<Group> getByGroupIds(List<ByteString> groupIds);

    GroupDetail getDetailByGroupId(ByteString groupId);

    List<GroupDetail> getDetailByGroupIds(List<ByteString> groupIds);

    ConstrainedQueryResult<GroupDetail> getDetailByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constrainedQuery);

    /**
     * There are three ways to fetch children: by a list of parent ids, by parent Group objects, or
     * by a single group id.
     */
    List<Group> getChildrenByGroupsIds(List<ByteString> parentGroupsIds);

    List<Group> getChildrenByGroups(List<Group> parentGroups);

    List<Group> getChildrenByGroups(ByteString groupId);

    List<Group> getGroupsByGroups(List<Group> parentGroups);

    List<Group> getRootGroups(ByteString companyId);

    int getTotalCount(ByteString companyId);

    /**
     * There are two overloads, one for a single Group and one for a list, and both are marked
     * DataModification.
     */
    @DataModification
    Group assignPolicy(Group group);

    @DataModification
    List<Group> assignPolicy(List<Group> groups);

    List<Group> getByPolicyIdList(List<ByteString> policyIds);
}
