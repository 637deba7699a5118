/*
 * Keeps each company's device groups as a tree. It creates user-defined groups under an existing
 * parent, updates and moves groups, deletes whole subtrees while moving their devices to another
 * group, and builds trees and ancestor chains in memory from flat group lists. Most writes go
 * through the inherited CRUD service; GroupPolicyApplicator then adjusts policies, and an EventBus
 * event follows each change. Tree operations load the company's groups once and link children to
 * parents by comparing parent ids recursively. Mirror-exclusion handling runs only while the
 * master-agent feature is active.
 */
package com.avast.bc.group.impl;

import com.avast.avm.exception.AvmErrorCodeCommon;
import com.avast.bc.device.event.DevicesMovedEvent;
import com.avast.bc.device.impl.dao.DeviceDao;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.group.GroupService;
import com.avast.bc.group.event.GroupCreatedEvent;
import com.avast.bc.group.event.GroupMovedEvent;
import com.avast.bc.group.event.GroupRemovedEvent;
import com.avast.bc.group.impl.dao.GroupDao;
import com.avast.bc.group.model.Group;
import com.avast.bc.group.model.GroupDetail;
import com.avast.bc.group.model.GroupHierarchy;
import com.avast.bc.group.model.GroupTreeNode;
import com.avast.bc.group.model.GroupType;
import com.avast.bc.masteragent.BcMirrorExclusionService;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.CannotCreateEntityException;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException;
import com.avast.business.persistence.mybatis.dao.exception.MandatoryEntityMissingException;
import com.avast.bc.common.exception.model.EntityFieldViolationInfo;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.common.exception.model.MandatoryEntityMissingInfo;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.mybatis.dao.service.AbstractCrudService;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class GroupServiceImpl extends AbstractCrudService<ByteString, Group>
        implements GroupService, RemoteDeploymentGroupPopulator {
    private static final Logger LOGGER = LoggerFactory.getLogger(GroupServiceImpl.class);
    /**
     * create rejects a group once the company's stored count reaches this limit, so a company with
     * 10000 groups cannot get a 10001st.
     */
    private static final int MAX_GROUPS_PER_COMPANY_CREATE = 10000;
    /**
     * Field name reported in the violation info when create finds no parent group.
     */
    private static final String PARENT_GROUP_ID_FIELD_NAME = "parentGroupId";
    private final DeviceDao deviceDao;
    private final GroupDao groupDao;
    private final EventBus eventBus;
    private final BcMirrorExclusionService mirrorExclusionService;
    private final GroupPolicyApplicator groupPolicyApplicator;

    @Inject
    public GroupServiceImpl(DeviceDao deviceDao,
                            GroupDao groupDao,
                            EventBus eventBus,
                            BcMirrorExclusionService mirrorExclusionService,
                            GroupPolicyApplicator groupPolicyApplicator) {
        this.deviceDao = deviceDao;
        this.groupDao = groupDao;
        this.eventBus = eventBus;
        this.mirrorExclusionService = mirrorExclusionService;
        this.groupPolicyApplicator = groupPolicyApplicator;
    }

    @Override
    protected GroupDao getDao() {
        return groupDao;
    }

    @Override
    public Group getIfExists(ByteString id) {
        Group group = get(id);
        if (group == null) {
            throw new EntityNotFoundException(new EntityWithIdInfo(Group.class, id));
        }
        return group;
    }

    @Override
    public List<Group> getByCompany(ByteString companyId) {
        return groupDao.getByCompany(companyId);
    }

    @Override
    public Group getDefault(ByteString companyId) {
        return groupDao.getOneByType(companyId, GroupType.DEFAULT);
    }

    /**
     * Fills the tree depth-first: picks every group whose parent is the target's id, sets them as
     * the target's children, then recurses into each one. Each level scans the whole company list
     * again. Recursion stops at groups that have no children.
     */
    private void collectGroupTreeLevel(List<GroupDetail> groupsInCompany, GroupTreeNode target) {
        ByteString parentId = target.getGroup().getId();

        List<GroupTreeNode> nodes = groupsInCompany.stream()
                .filter(g -> g.hasSameParent(parentId))
                .map(GroupTreeNode::newLoadedNode)
                .collect(Collectors.toList());

        target.setOperationResult(nodes);
        nodes.forEach(n -> collectGroupTreeLevel(groupsInCompany, n));
    }

    @Override
    public List<GroupTreeNode> getGroupTreeByCompany(ByteString companyId) {
        // One DAO call loads every group of the company with device data; the rest of the tree is
        // built in memory from this list.
        List<GroupDetail> groupsInCompany = groupDao.getDetailWithDevicesByCompany(companyId);

        // Roots start the forest; a company with several root groups gets several top-level nodes.
        List<GroupTreeNode> groupTreeForCompany = groupsInCompany.stream()
                .filter(GroupDetail::isRootGroup)
                .map(GroupTreeNode::newLoadedNode)
                .collect(Collectors.toList());

        groupTreeForCompany.forEach(n -> collectGroupTreeLevel(groupsInCompany, n));

        return groupTreeForCompany;
    }

    @Override
    public Group create(Group group) {

        // The limit is checked before the type and parent checks, so an over-limit company fails
        // even when the request is otherwise invalid.
        if (groupDao.getTotalCount(group.getCompanyId()) >= MAX_GROUPS_PER_COMPANY_CREATE) {
            throw new BusinessConsoleException(AvmErrorCodeCommon.TOO_MANY_USER_DEFINED_GROUPS);
        }

        // A null type or any type other than USER_DEFINED is replaced; only a non-null wrong type
        // is logged.
        if (group.getType() == null
                || !group.getType().equals(GroupType.USER_DEFINED)) {
            if (group.getType() != null) {
                LOGGER.warn("Passed [{}] group type, when creating a new Group [{}]. Ignoring and setting [{}] instead.",
                        group.getType(), group.toString(), GroupType.USER_DEFINED);
            }
            // The type is set on a copy, so the object passed in keeps the type it was given.
            group = group.copy();

            group.setType(GroupType.USER_DEFINED);
        }

        // The parent must already exist; new groups cannot be created as roots through this
        // method.
        Group parentGroup = get(group.getParentGroupId());
        if (parentGroup == null) {
            EntityFieldViolationInfo entityFieldViolationInfo =
                    new EntityFieldViolationInfo(Group.class.getSimpleName(), PARENT_GROUP_ID_FIELD_NAME, group.getParentGroupId());
            throw new CannotCreateEntityException(
                    String.format("Cannot create a Group [%s] with unspecified parent.", group.toString()),
                    AvmErrorCodeCommon.ENTITY_FIELD_VIOLATION, entityFieldViolationInfo);
        }

        // The event carries the group returned by the policy applicator, not the freshly inserted
        // one.
        Group created = super.create(group);
        Group result = groupPolicyApplicator.applyPolicyOnNewGroup(created);
        eventBus.publish(new GroupCreatedEvent(result));
        return result;
    }

    @Override
    public Group update(Group group) {

        ByteString parentId = group.getParentGroupId();
        // An empty parent id is normalized to null, so it is stored as no parent and compared as
        // null by the move check below.
        if (parentId != null && parentId.isEmpty()) {
            // Make sure we set proper null on empty parent ID for update
            group.setParentGroupId(null);
        }

        // The stored state is read before super.update, because the move and policy checks must
        // compare against the old values.
        Group existing = getIfExists(group.getId());
        boolean groupMoved = checkWhetherGroupWasMoved(group, existing);
        boolean policyChanged = checkWhetherPolicyWasChanged(group, existing);

        Group updated = super.update(group);
        if (policyChanged) {
            groupPolicyApplicator.applyPolicyOnExistingGroup(updated, existing);
        }
        // Reloaded after the policy step so the result reflects whatever the applicator wrote.
        Group result = super.get(existing.getId());

        // The requested mirror exclusion is copied onto the reloaded group, so the mirror
        // exclusion calls below receive it through result.
        result.setMirrorExclusion(group.getMirrorExclusion());

        // After a move, policies are recomputed for the new position, and the event records the
        // old parent id taken from existing.
        if (groupMoved) {
            groupPolicyApplicator.applyPolicyChangesOnGroup(result);
            eventBus.publish(new GroupMovedEvent(result, existing.getParentGroupId()));
            if (BusinessConsoleFeature.MASTER_AGENT.isActive()) {
                mirrorExclusionService.solveMirrorExclusionOnGroupMove(result, result.getParentGroupId());
            }
        } else if (BusinessConsoleFeature.MASTER_AGENT.isActive()) {
            mirrorExclusionService.solveMirrorExclusionOnGroupUpdate(existing, result);
        }
        return result;
    }

    private boolean checkWhetherGroupWasMoved(Group updated, Group original) {
        // A change between null and a real parent id counts as a move; equal ids, including both
        // null, do not.
        return updated != null && original != null && !Objects.equals(updated.getParentGroupId(), original.getParentGroupId());
    }

    /**
     * A change is reported unless the update has no explicit policy while the old group inherits,
     * or the update names the same policy id as before. Example: stored policy P1, updated null,
     * not inherited, so true; updated P1, so false.
     */
    private boolean checkWhetherPolicyWasChanged(Group updated, Group original) {
        if (updated.getDevicePolicyId() == null && original.isPolicyInherited()) {
            return false;
        }
        if (updated.getDevicePolicyId() != null && updated.getDevicePolicyId().equals(original.getDevicePolicyId())) {
            return false;
        }
        return true;
    }

    @Override
    public void delete(ByteString id, long version) {
        // Fails when the id does not exist; only USER_DEFINED groups pass the next check.
        Group groupToBeDeleted = groupDao.getCheckExists(id);

        if (groupToBeDeleted.getType() != GroupType.USER_DEFINED) {
            throw new DataStorageException(
                    String.format(
                            "Group to be deleted with id [%s] is of type [%s]. " +
                                    "Only Groups with type [" + GroupType.USER_DEFINED + "] are permitted to be deleted by user.",
                            id, groupToBeDeleted.getType()),
                    AvmErrorCodeCommon.CANNOT_DELETE_GROUP_OTHER_THAN_USER_DEFINED);
        }
        ByteString companyId = groupToBeDeleted.getCompanyId();
        // Devices of the deleted subtree always move to the company's DEFAULT group, which must
        // exist.
        Group defaultGroup = groupDao.getOneByType(companyId, GroupType.DEFAULT);
        if (defaultGroup == null) {
            throw new MandatoryEntityMissingException(
                    String.format("There is no Group of type [" + GroupType.DEFAULT +"] for companyId [%s].", IdUtil.idAsString(companyId)),
                    AvmErrorCodeCommon.DEFAULT_GROUP_MISSING,
                    new MandatoryEntityMissingInfo(Group.class.getSimpleName(), GroupType.DEFAULT.toString()));
        }

        deleteGroupAndSubGroupsAndMoveDevices(groupToBeDeleted, version, defaultGroup.getId());
    }

    /**
     * Post-order delete: every descendant is handled first, each with its own stored version, then
     * this group. Device ids are read before the foreign-key update, so the DevicesMovedEvent
     * lists the devices that actually left this group. Both events are published before the row is
     * deleted.
     */
    private void deleteGroupAndSubGroupsAndMoveDevices(Group groupToBeDeleted, long version, ByteString targetGroupId) {
        List<Group> subGroups = groupDao.getChildrenByGroup(groupToBeDeleted);

        for (Group subGroup: subGroups) {
            deleteGroupAndSubGroupsAndMoveDevices(subGroup, subGroup.getVersion(), targetGroupId);
        }

        List<ByteString> devicesInGroup = deviceDao.getByGroupIds(groupToBeDeleted.getCompanyId(),Collections.singletonList(groupToBeDeleted.getId()))
                .stream().map(ByteStringPersistable::getId).collect(Collectors.toList());

        deviceDao.updateForeignKey(groupToBeDeleted.getId(), targetGroupId, Group.class);

        eventBus.publish(new DevicesMovedEvent(groupToBeDeleted.getCompanyId(), devicesInGroup, groupToBeDeleted.getId(), targetGroupId));
        eventBus.publish(new GroupRemovedEvent(groupToBeDeleted));
        super.delete(groupToBeDeleted.getId(), version);
    }

    @Override
    public void createMandatoryGroupsForCompany(ByteString companyId, ByteString defaultDevicePolicyId, ByteString defaultPolicyId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");
        Group defaultGroup = new Group();
        defaultGroup.setType(GroupType.DEFAULT);
        defaultGroup.setName(GroupType.DEFAULT.toString());
        defaultGroup.setCompanyId(companyId);
        Group created = groupDao.create(defaultGroup);
        // Both default policy ids go to the applicator; the event carries its result.
        Group result = groupPolicyApplicator.applyDefaultPolicyOnGroup(created, defaultDevicePolicyId, defaultPolicyId);
        eventBus.publish(new GroupCreatedEvent(result));
    }

    @Override
    public Group moveGroup(ByteString groupId, ByteString parentId) {
        Group group = get(groupId);
        // The parent is set on the loaded group, so update sees a parent different from the stored
        // one and treats it as a move.
        group.setParentGroupId(parentId);
        // For an inheriting group the policy id is cleared, so the policy check in update returns
        // false and no explicit policy is stored.
        if (group.isPolicyInherited()) {
            group.setDevicePolicyId(null);
        }
        return update(group);
    }

    @Override
    public List<GroupDetail> getDetailByGroupIds(List<ByteString> idList) {
        return groupDao.getDetailByGroupIds(idList);
    }

    @Override
    public ConstrainedQueryResult<GroupDetail> getDetailByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return groupDao.getDetailByCompanyAndConstraint(companyId, query);
    }

    @Override
    public List<Group> getByDevicePolicy(ByteString devicePolicyId) {
        return groupDao.getByDevicePolicy(devicePolicyId);
    }

    @Override
    public void deleteGroup(List<ByteString> idList, ByteString moveDevicesToGroup) {
        // Rejects a null or empty list; the isEmpty check after it is a second guard.
        ArgumentAssertion.mustNotBeNullOrEmpty(idList, "List of group ids");
        if (idList.isEmpty()) {
            return;
        }

        List<Group> selectedGroups = groupDao.getByGroupIds(idList);
        if (selectedGroups.isEmpty()) {
            return;
        }

        // The company of the first found group is used for the whole batch, both for the default
        // target and for the tree.
        Optional<Group> maybeGroup = selectedGroups.stream().findFirst();
        if (!maybeGroup.isPresent()) {
            return;
        }

        // One DEFAULT or root group in the selection rejects the whole batch before anything is
        // deleted.
        if (selectedGroups.stream().anyMatch(Group::isDefault)) {
            throw new DataStorageException(
                "It is not permitted to delete group with type [" + GroupType.DEFAULT + "].",
                    AvmErrorCodeCommon.CANNOT_DELETE_GROUP_OTHER_THAN_USER_DEFINED);
        }

        if (selectedGroups.stream().anyMatch(Group::isRootGroup)) {
            throw new DataStorageException(
                    "It is not permitted to delete root group.",
                    AvmErrorCodeCommon.CANNOT_DELETE_ROOT_GROUP);
        }

        ByteString companyId = maybeGroup.get().getCompanyId();
        // With no target given, devices go to the company default group; a given target must exist
        // or getCheckExists fails.
        Group targetForDevices = moveDevicesToGroup == null ? getDefault(companyId): groupDao.getCheckExists(moveDevicesToGroup);

        if (targetForDevices == null) {
            throw new IllegalStateException("Target group for stations must be defined when deleting some group.");
        }

        // The selected groups and all their descendants are collected from the company tree, with
        // children listed before their parents.
        List<GroupDetail> collected = getGroupTreeByCompany(companyId).stream()
            .map(g -> collectGroupsToBeDeleted(g, selectedGroups, false))
            .flatMap(Collection::stream)
            .collect(Collectors.toList());

        // Deletion is refused when the device target is inside the collected set, e.g. a child of
        // a selected group named as the target.
        boolean targetIsSelectedToDelete = collected.stream()
            .map(Persistable::getId)
            .anyMatch(Predicate.isEqual(targetForDevices.getId()));

        if (targetIsSelectedToDelete) {
            throw new BusinessConsoleException(AvmErrorCodeCommon.CANNOT_DELETE_GROUP_SELECTED_AS_TARGET);
        }

        // Versions come from the tree snapshot; because descendants come first in collected, each
        // group is processed after its subtree.
        collected.forEach(g -> deleteGroupAndSubGroupsAndMoveDevices(g.asGroup(), g.getVersion(), targetForDevices.getId()));
    }

    /**
     * Once a node is selected, includeSubs carries that to all its descendants. Post-order:
     * children come first, then the node itself. Example: A selected with child B gives [B, A]; B
     * selected under an unselected A gives [B].
     */
    private List<GroupDetail> collectGroupsToBeDeleted(GroupTreeNode node, List<Group> selectedGroups, boolean includeSubs) {
        List<GroupDetail> collected = new ArrayList<>();
        List<GroupTreeNode> subNodes = node.getOperationResult();
        boolean isSelected = includeSubs || selectedGroups.stream().map(Persistable::getId).anyMatch(Predicate.isEqual(node.getGroup().getId()));

        if (subNodes != null && !subNodes.isEmpty()) {
            collected = subNodes.stream()
                    .map(g -> collectGroupsToBeDeleted(g, selectedGroups, isSelected))
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());
        }

        if (isSelected) {
            collected.add(node.getGroup());
        }

        return collected;
    }

    @Override
    public List<GroupHierarchy> computeGroupHierarchy(ByteString companyId, ByteString groupId) {
        List<Group> groupList = getByCompany(companyId);

        return groupList.stream()
                .filter(g -> g.getId().equals(groupId))
                .map(g -> collectGroupsUpToRoot(groupList, g))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    /**
     * Recurses to the parent first, so ancestors are already in the list and the level is their
     * count plus one. When the parent id is not in the list, the chain stops there and this group
     * gets level 1.
     */
    private List<GroupHierarchy> collectGroupsUpToRoot(List<Group> groupList, Group parentGroup) {
        List<GroupHierarchy> collected = new ArrayList<>();

        if (parentGroup.getParentGroupId() != null) {
            collected = groupList.stream()
                    .filter(g -> g.getId().equals(parentGroup.getParentGroupId()))
                    .map(g -> collectGroupsUpToRoot(groupList, g))
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());
        }

        GroupHierarchy group = new GroupHierarchy();
        group.setId(parentGroup.getId());
        group.setName(parentGroup.getName());
        group.setLevel(collected.size() + 1);
        collected.add(group);

        return collected;
    }


    /**
     * Returns the first child of parentId whose name matches exactly; a null parent or a null or
     * empty name gives null without querying.
     */
    private Group getGroupByParentAndName(ByteString parentId, String name) {

        if (parentId == null) {
            return null;
        }

        if (name == null || name.isEmpty()) {
            return null;
        }

        Optional<Group> maybeFound = groupDao.getChildrenByGroup(parentId).stream()
                .filter(x -> x.getName().equals(name)).findFirst();

        return maybeFound.orElse(null);
    }

    /**
     * Returns the id of an existing child with this name; otherwise creates a USER_DEFINED group
     * through create, so the group limit, parent check, policy step and created event all apply.
     */
    public ByteString getOrCreateGroupIfNotExist(ByteString companyId, ByteString parentId, String name) {
        Group group = getGroupByParentAndName(parentId, name);
        if (group == null) {
            group = new Group();
            group.setName(name);
            group.setDescription(null);
            group.setCompanyId(companyId);
            group.setParentGroupId(parentId);
            group.setType(GroupType.USER_DEFINED);
            group.setDevicePolicyId(null);
            group = create(group);

            if (group == null) {
                throw new BusinessConsoleException("Unable to create group [" + name +"]] under [" +IdUtil.idAsString(parentId) +"]");
            }
        }

        return group.getId();
    }
}
