/*
 * Declares the group operations used elsewhere in the application. It builds on the generic CRUD
 * contract and adds lookups by id, company or default group, and sub-group expansion for lists of
 * groups or group ids with a recursive flag. It also declares a group tree per company, creation
 * of mandatory groups for a company, detail queries, and deletion of several groups for a company.
 * The interface carries the interception and transaction annotations.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.GroupDetail;
import com.avast.bc.common.model.web.GroupTreeNode;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.service.CrudService;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;

@Intercept
@Transactional
public interface GroupService extends CrudService<Group> {

    Group getIfExists(ByteString groupId);

    List<Group> getByCompany(ByteString companyId);

    Group getDefault(ByteString companyId);

    Set<ByteString> getSubGroupsIdsForGroupsIds(List<ByteString> groupIds, boolean recursive);

    Set<Group> getSubGroupsForGroups(List<Group> groups, boolean recursive);

    List<GroupTreeNode> getGroupTreeByCompany(ByteString companyId);

    void createMandatoryGroupsForCompany(ByteString companyId);

    GroupDetail getDetailByGroupId(ByteString groupId);

    List<GroupDetail> getDetailByGroupIds(List<ByteString> groupId);

    ConstrainedQueryResult<GroupDetail> getDetailByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query);

    void deleteGroup(List<ByteString> groupIds, ByteString companyId);
}
