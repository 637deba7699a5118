package com.avast.bc.group;

import com.avast.bc.group.model.Group;
import com.avast.bc.group.model.GroupDetail;
import com.avast.bc.group.model.GroupHierarchy;
import com.avast.bc.group.model.GroupTreeNode;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.mybatis.dao.service.CrudService;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Business layer for group access
 */
public interface GroupService extends CrudService<ByteString, Group> {

    /**
     * Retrieves the group by ID if exists.
     *
     * @param id Id of the group
     * @return group or null
     */
    Group getIfExists(ByteString id);

    /**
     * Retrieves all groups of a company.
     *
     * @param companyId Company ID
     */
    List<Group> getByCompany(ByteString companyId);

    /**
     * Get default group for company
     *
     * @param companyId company id
     * @return group or null if not found
     */
    Group getDefault(ByteString companyId);

    /**
     * Retrieves the group tree of a company.
     *
     * @param companyId Company ID
     */
    List<GroupTreeNode> getGroupTreeByCompany(ByteString companyId);

    /**
     * Generate mandatory groups for company
     *
     * @param companyId company id
     */
    void createMandatoryGroupsForCompany(ByteString companyId, ByteString defaultDevicePolicyId, ByteString defaultPolicyId);

    /**
     * Moves given group to specified target parent group
     *
     * @param groupId       ID of the group that should be moved
     * @param targetGroupId ID of target group
     * @return moved group
     */
    Group moveGroup(ByteString groupId, ByteString targetGroupId);

    /**
     * Retrieves enriched group detail for given group IDs.
     *
     * @param groupIds Group IDs
     * @return list of group details
     */
    List<GroupDetail> getDetailByGroupIds(List<ByteString> groupIds);

    /**
     * Retrieves enriched group detail for given company and query constraint.
     *
     * @param companyId       company ID
     * @param queryConstraint query constraint
     * @return result of constrained query group details
     */
    ConstrainedQueryResult<GroupDetail> getDetailByCompanyAndConstraint(ByteString companyId, ConstrainedQuery queryConstraint);

    /**
     * Deletes groups with given IDs.
     *
     * @param ids       group IDs to delete
     * @param moveDevicesToGroup ID of the group the devices of deleted groups move to
     */
    void deleteGroup(List<ByteString> ids, ByteString moveDevicesToGroup);

    /**
     * Computes hierarchy of a group.
     *
     * @param companyId - company ID
     * @param groupId   target group ID
     * @return list of parent group info
     */
    List<GroupHierarchy> computeGroupHierarchy(ByteString companyId, ByteString groupId);

    /**
     * Search all groups that has associated given device policy
     *
     * @param devicePolicyId device policy id
     * @return list of groups associated with device policy
     */
    List<Group> getByDevicePolicy(ByteString devicePolicyId);
}
