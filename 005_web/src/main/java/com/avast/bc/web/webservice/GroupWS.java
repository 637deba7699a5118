/*
 * Exposes group reads, tree and detail queries, create, update and delete as service operations
 * under the Group permission area. Every method forwards to GroupService. Array parameters are
 * wrapped with Arrays.asList before being passed on. Permissions are declared either on the
 * method, which names its id argument, or on individual parameters; idInfo Company.class marks the
 * ones checked against a company instead of a group.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.GroupDetail;
import com.avast.bc.common.model.web.GroupTreeNode;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.service.main.GroupService;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Group.class)
public class GroupWS {

    private final GroupService groupService;

    @Inject
    public GroupWS(GroupService groupService) {
        this.groupService = groupService;
    }

    @RequiredPermission(operation = AuthorizedOperation.READ)
    @ServiceOperation
    public Group get(ByteString id) {
        // READ is checked against the group id itself, because no idInfo is given.
        return groupService.get(id);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class)
    public Group getDefault(ByteString companyId) {
        // companyId is a company id, so idInfo Company.class is set; the service picks that
        // company's default group.
        return groupService.getDefault(companyId);
    }

    @ServiceOperation
    public Set<ByteString> getSubGroupsIdsForGroupsIds(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString[] groups,
            boolean withGroups
    ) {
        // groups must be non-null because Arrays.asList wraps it directly; the list is a
        // fixed-size view of the array. The returned Set means duplicate ids appear once.
        return groupService.getSubGroupsIdsForGroupsIds(Arrays.asList(groups), withGroups);
    }

    @ServiceOperation
    public Set<Group> getSubGroupsForGroups(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) Group[] groups,
            boolean withGroups
    ) {
        // Takes whole Group objects rather than ids; the READ check is declared on the array with
        // idInfo Company.class.
        return groupService.getSubGroupsForGroups(Arrays.asList(groups), withGroups);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class)
    public List<GroupTreeNode> getGroupTreeByCompany(ByteString companyId) {
        // Returns the company's groups as tree nodes built by GroupService.
        return groupService.getGroupTreeByCompany(companyId);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public GroupDetail getDetailByGroupId(ByteString id) {
        return groupService.getDetailByGroupId(id);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public List<GroupDetail> getDetailByGroupIds(ByteString[] idList) {
        // The list is a fixed-size view of idList, so idList must not be null.
        return groupService.getDetailByGroupIds(Arrays.asList(idList));
    }

    @ServiceOperation
    public ConstrainedQueryResult<GroupDetail> getDetailByCompanyAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            ConstrainedQuery query
    ) {
        // The constraints in query are applied by GroupService to group details of the given
        // company.
        return groupService.getDetailByCompanyAndConstraint(companyId, query);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.CREATE, idInfo = Company.class)
    public Group create(Group group) {
        // CREATE is checked with idInfo Company.class, against the company the new group belongs
        // to.
        return groupService.create(group);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.UPDATE)
    public Group update(Group group) {
        // UPDATE is checked against the group being updated.
        return groupService.update(group);
    }

    @ServiceOperation
    public void delete(
            @RequiredPermission(operation = AuthorizedOperation.DELETE) ByteString id,
            long version
    ) {
        // version is passed through with the id; this class does not compare it to anything.
        groupService.delete(id, version);
    }

    @ServiceOperation
    public void deleteGroup(
            @RequiredPermission(operation = AuthorizedOperation.DELETE) ByteString[] idList,
            @RequiredPermission(operation = AuthorizedOperation.READ, nullable = true) ByteString moveDevicesToGroup
    ) {
        // DELETE is required on every id in idList and READ on the target group. nullable = true
        // allows moveDevicesToGroup to be null, and the service gets that null unchanged.
        groupService.deleteGroup(Arrays.asList(idList), moveDevicesToGroup);
    }
}
