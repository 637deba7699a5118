/*
 * Maintains the company group hierarchy on top of the generic CRUD base. It reads groups and their
 * descendants, builds a nested tree of group details, and creates, updates and deletes groups
 * while keeping policies, stations and events in step. Create forces the user-defined type, checks
 * the company limit and the parent, and assigns any requested policy only after the row exists.
 * Update applies a policy change before saving and publishes a move event when the parent changed.
 * Deletion goes children first, moves each removed group's stations to a fallback group and
 * publishes a removal event before each row is deleted.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.api.datastorage.dao.GroupDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.event.GroupCreatedEvent;
import com.avast.bc.common.event.GroupMovedEvent;
import com.avast.bc.common.event.GroupRemovedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.exception.datastorage.CannotCreateEntityException;
import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.exception.datastorage.EntityNotFoundException;
import com.avast.bc.common.exception.datastorage.MandatoryEntityMissingException;
import com.avast.bc.common.exception.model.EntityFieldViolationInfo;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.common.exception.model.MandatoryEntityMissingInfo;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.GroupDetail;
import com.avast.bc.common.model.db.GroupType;
import com.avast.bc.common.model.web.GroupTreeNode;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.service.AbstractCrudService;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.policy.settings.core.PolicyAssignmentService;
import com.avast.bc.policy.settings.core.model.PolicyAssignmentRequest;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class GroupServiceImpl extends AbstractCrudService<Group> implements GroupService {

    private static final Logger LOGGER = LoggerFactory.getLogger(GroupServiceImpl.class);

    private StationDao stationDao;

    private GroupDao groupDao;

    private EventBus eventBus;

    private PolicyAssignmentService policyAssignmentService;

    /**
     * Cap on how many groups getSubGroupsForGroups and buildSubSets gather, counting the starting
     * groups when they are included; once it is reached the result is cut short without any error.
     */
    private int maxGroupsPerCompanyView = 10000;

    /**
     * create refuses a new group once the company's total reaches this value, so 10000 existing
     * groups already block the next one.
     */
    private int maxGroupsPerCompanyCreate = 10000;

    /**
     * Field name reported in the violation info when the parent of a new group cannot be found.
     */
    private final String PARENT_GROUP_ID_FIELD_NAME = "parentGroupId";

    private final String ERR_MSG_CANNOT_CREATE_GROUP =
            "Cannot create a Group [%s] with unspecified parent.";

    @Inject
    public GroupServiceImpl(StationDao stationDao, GroupDao groupDao, EventBus eventBus,
            PolicyAssignmentService policyAssignmentService) {
        this.stationDao = stationDao;
        this.groupDao = groupDao;
        this.eventBus = eventBus;
        this.policyAssignmentService = policyAssignmentService;
    }

    @Override
    protected GroupDao getDao() {
        return groupDao;
    }

    @Override
    public Group getIfExists(ByteString id) {
        // A null result from get becomes EntityNotFoundException with the Group type and id, so
        // this method never returns null.
        Group group = get(id);
        if (group == null) {
            throw new EntityNotFoundException(
                    new EntityWithIdInfo(Group.class, id));
        }
        return group;
    }

    @Override
    public List<Group> getByCompany(ByteString companyId) {
        return groupDao.getByCompany(companyId);
    }

    @Override
    public Group getDefault(ByteString companyId) {
        return this.groupDao.getOneByType(companyId, GroupType.DEFAULT);
    }

    /**
     * Breadth-first descent. Each pass asks the DAO for the direct children of the current level,
     * adds them to the set and makes them the next level. It stops when a level has no children or
     * the counter hits maxGroupsPerCompanyView. With withGroups the counter starts at
     * groups.size(). Example: limit 10000 and 3 starting groups; after 9997 children loaded
     * reaches 10000 and the method returns at once. If groups.size() is already at the limit, the
     * loop never runs and the set is empty.
     */
    private Set<Group> buildSubSets(List<Group> groups, boolean withGroups) {
        Set<Group> subSets = new HashSet<>();
        int loaded = 0;
        if (withGroups) {
            // All entries in {@param groups} are already confirmed on previous step to be present in results.
            loaded += groups.size();
        }

        List<Group> dirtyNodes = groups;
        while (!dirtyNodes.isEmpty() && loaded < maxGroupsPerCompanyView) {
            List<Group> childrenForGroups = this.groupDao.getChildrenByGroups(dirtyNodes);
            for (Group child : childrenForGroups) {
                // Each child is stored as a new Group built from it by the copy constructor.
                subSets.add(new Group(child));
                loaded++;
                if (loaded >= maxGroupsPerCompanyView) {
                    return subSets;
                }
            }
            // Only the children just loaded seed the next pass, so each level is queried once.
            dirtyNodes = childrenForGroups;
        }

        return subSets;
    }

    @Override
    public Set<Group> getSubGroupsForGroups(List<Group> groups, boolean withGroups) {
        Set<Group> finalSet = new HashSet<>();
        List<Group> askedGroups = groups;
        int loaded = 0;

        if (withGroups) {
            askedGroups = groupDao.getGroupsByGroups(groups);
            for (Group item : askedGroups) {
                finalSet.add(new Group(item));
                loaded++;
                if (loaded >= maxGroupsPerCompanyView) {
                    // Breaking here stops adding starting groups, but buildSubSets still runs. It
                    // counts all of askedGroups as loaded, so at or over the limit it returns
                    // nothing.
                    break;
                }
            }
        }

        Set<Group> subGroups = buildSubSets(askedGroups, withGroups);
        finalSet.addAll(subGroups);
        return finalSet;
    }

    @Override
    public Set<ByteString> getSubGroupsIdsForGroupsIds(List<ByteString> groups,
            boolean withGroups) {

        Set<ByteString> result = new HashSet<>();

        // Each id is wrapped in a bare Group holding only that id, because the group-level method
        // takes entities. The result is mapped back to ids, so duplicates collapse in the set.
        List<Group> groupObjs = new LinkedList<>();
        for (ByteString groupId : groups) {
            Group g = new Group();
            g.setId(groupId);
            groupObjs.add(g);
        }

        Set<Group> finalSet = this.getSubGroupsForGroups(groupObjs, withGroups);
        for (Group item : finalSet) {
            result.add(item.getId());
        }

        return result;
    }

    /**
     * Fills one tree node recursively. It picks every detail in the flat company list for which
     * hasSameParent holds with the node's group id, wraps them as loaded nodes and stores them as
     * the node's operation result, then recurses into each. A leaf gets an empty list, not null.
     * Every level rescans the whole list.
     */
    private void collectGroupTreeLevel(List<GroupDetail> groupsInCompany, GroupTreeNode target) {
        ByteString parentId = target.getGroup().getId();
        List<GroupTreeNode> nodes =
                groupsInCompany.stream().filter(g -> g.hasSameParent(parentId))
                        .map(GroupTreeNode::newLoadedNode).collect(Collectors.toList());

        target.setOperationResult(nodes);
        nodes.forEach(n -> collectGroupTreeLevel(groupsInCompany, n));
    }

    @Override
    public List<GroupTreeNode> getGroupTreeByCompany(ByteString companyId) {
        List<GroupDetail> groupsInCompany = this.groupDao.getDetailByCompany(companyId);
        List<GroupTreeNode> groupTreeForCompany =
                groupsInCompany.stream().filter(GroupDetail::isRootGroup)
                        .map(GroupTreeNode::newLoadedNode).collect(Collectors.toList());

        // Now recursively descend into nodes and load their children groups
        groupTreeForCompany.forEach(n -> collectGroupTreeLevel(groupsInCompany, n));

        return groupTreeForCompany;
    }

    @Override
    public Group create(Group group) {
        // The limit is checked first, using the company id of the passed group, before the type or
        // parent is looked at.
        if (groupDao.getTotalCount(group.getCompanyId()) >= maxGroupsPerCompanyCreate) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.TOO_MANY_USER_DEFINED_GROUPS);
        }

        // Any type other than USER_DEFINED, null included, is replaced, and a warning is logged
        // only for a non-null type. The type is set on the object returned by copy(), which is
        // used from here on.
        if (group.getType() == null || group.getType() != GroupType.USER_DEFINED) {
            if (group.getType() != null) {
                LOGGER.warn("Passed [{}] group type, when creating a new Group [{}]. Ignoring and setting [{}] instead.",
                        group.getType(), group.toString(), GroupType.USER_DEFINED);
            }

            group = group.copy();
            group.setType(GroupType.USER_DEFINED);
        }

        // The parent id must resolve to a group. A null result ends in CannotCreateEntityException
        // with an ENTITY_FIELD_VIOLATION naming parentGroupId and the given value.
        Group parentGroup = this.get(group.getParentGroupId());

        if (parentGroup == null) {
            EntityFieldViolationInfo entityFieldViolationInfo = new EntityFieldViolationInfo(Group.class.getSimpleName(),
                    PARENT_GROUP_ID_FIELD_NAME, group.getParentGroupId());
            throw new CannotCreateEntityException(String.format(ERR_MSG_CANNOT_CREATE_GROUP, group.toString()),
                    BusinessConsoleErrorCodeCommon.ENTITY_FIELD_VIOLATION, entityFieldViolationInfo);
        }

        // The requested policy is held aside and cleared, so the row is first stored without it.
        // resolveRequestForGroup then compares a null current policy with the requested one. If
        // assignPolicy returns true, the group is read again, so the returned object and the event
        // show the state after assignment.
        ByteString requestedPolicyId = group.getPolicyId();
        group.setPolicyId(null);

        Group result = super.create(group);

        Optional<PolicyAssignmentRequest> maybeAssignment = PolicyAssignmentRequest.resolveRequestForGroup(result, null, requestedPolicyId);
        if (maybeAssignment.isPresent() && policyAssignmentService.assignPolicy(maybeAssignment.get())) {
            result = super.get(result.getId());
        }

        eventBus.publish(new GroupCreatedEvent(result));
        return result;
    }

    @Override
    public Group update(Group group) {
        ByteString parentId = group.getParentGroupId();
        if (parentId != null && parentId.isEmpty()) {
            // An empty parent id stands for no parent group
            group.setParentGroupId(null);
        }

        // An unknown id throws here, before any policy change or save.
        Group existing = getIfExists(group.getId());

        // The assignment goes from the stored policy to the requested one. When assignPolicy
        // returns true it has changed the stored row, so the incoming group takes the row's
        // current version. The save that follows then carries that version, not the one the caller
        // read.
        Optional<PolicyAssignmentRequest> maybeAssignment = PolicyAssignmentRequest.resolveRequestForGroup(existing, existing.getPolicyId(), group.getPolicyId());
        if (maybeAssignment.isPresent() && policyAssignmentService.assignPolicy(maybeAssignment.get())) {
            group.setVersion(super.get(group.getId()).getVersion());
        }

        Group result = super.update(group);

        // The saved result is compared with the group loaded before the update, and
        // GroupMovedEvent receives the old parent id.
        if (checkWhetherGroupWasMoved(result, existing)) {
            eventBus.publish(new GroupMovedEvent(result, existing.getParentGroupId()));
        }

        return result;
    }

    /**
     * Returns false if either group is null. Otherwise it returns true when the parent ids differ,
     * with two nulls counting as equal and null against non-null as a move. Examples: null to X
     * gives true; null to null gives false; X to X gives false.
     */
    private boolean checkWhetherGroupWasMoved(Group updated, Group original) {
        if (updated == null || original == null) {
            return false;
        }

        ByteString updatedParent = updated.getParentGroupId();
        ByteString originalParent = original.getParentGroupId();
        if (updatedParent != null && originalParent != null) {
            return !updatedParent.equals(originalParent);
        } else {
            return !(updatedParent == originalParent);
        }
    }

    @Override
    public void delete(ByteString id, long version) {
        Group groupToBeDeleted = groupDao.getCheckExists(id);

        if (groupToBeDeleted.getType() != GroupType.USER_DEFINED) {
            throw new DataStorageException(String.format(
                    "Group to be deleted with id [%s] is of type [%s]."
                            + " Only Groups with type [" + GroupType.USER_DEFINED
                            + "] are permitted to be deleted by user.", id,
                    groupToBeDeleted.getType()), BusinessConsoleErrorCodeCommon.CANNOT_DELETE_GROUP_OTHER_THAN_USER_DEFINED);
        }

        ByteString companyId = groupToBeDeleted.getCompanyId();
        Group defaultGroup = this.groupDao.getOneByType(companyId, GroupType.DEFAULT);

        if (defaultGroup == null) {
            throw new MandatoryEntityMissingException(String.format(
                    "There is no Group of type [" + GroupType.DEFAULT
                            + "] for companyId [%s].", IdUtil.idAsString(companyId)),
                    BusinessConsoleErrorCodeCommon.DEFAULT_GROUP_MISSING,
                    new MandatoryEntityMissingInfo(Group.class.getSimpleName(),
                            GroupType.DEFAULT.toString()));
        }

        this.deleteGroupAndSubGroupsAndMoveStations(groupToBeDeleted, version,
                defaultGroup.getId());
    }

    /**
     * Works in post-order: every subgroup is handled first with its own stored version, so
     * children are removed before their parent. Then this group's stations are re-pointed to
     * defaultGroupId, the removal event is published and the row is deleted. Only the top call
     * uses the version given by the caller.
     */
    private void deleteGroupAndSubGroupsAndMoveStations(Group groupToBeDeleted, long version,
            ByteString defaultGroupId) {

        List<Group> subGroups = this.groupDao.getChildrenByGroups(groupToBeDeleted.getId());
        for (Group subGroup : subGroups) {
            this.deleteGroupAndSubGroupsAndMoveStations(subGroup, subGroup.getVersion(),
                    defaultGroupId);
        }

        this.stationDao
                .updateForeignKey(groupToBeDeleted.getId(), defaultGroupId, Group.class);

        eventBus.publish(new GroupRemovedEvent(groupToBeDeleted));
        super.delete(groupToBeDeleted.getId(), version);
    }

    @Override
    public void createMandatoryGroupsForCompany(ByteString companyId) {
        Group defaultGroup = new Group();
        defaultGroup.setType(GroupType.DEFAULT);
        defaultGroup.setName(GroupType.DEFAULT.toString());
        defaultGroup.setCompanyId(companyId);
        super.create(defaultGroup);
    }

    @Override
    public GroupDetail getDetailByGroupId(ByteString id) {
        return groupDao.getDetailByGroupId(id);
    }

    @Override
    public List<GroupDetail> getDetailByGroupIds(List<ByteString> idList) {
        return groupDao.getDetailByGroupIds(idList);
    }

    @Override
    public ConstrainedQueryResult<GroupDetail> getDetailByCompanyAndConstraint(
            ByteString companyId, ConstrainedQuery query) {
        return groupDao.getDetailByCompanyAndConstraint(companyId, query);
    }

    @Override
    public void deleteGroup(List<ByteString> idList, ByteString moveDevicesToGroup) {
        ArgumentAssertion.mustNotBeNullOrEmpty(idList, "List of group ids");

        if (idList.isEmpty()) {
            return;
        }

        // If the lookup returns no groups, the call ends without deleting anything.
        List<Group> selectedGroups = this.groupDao.getByGroupIds(idList);
        if (selectedGroups.isEmpty()) {
            return;
        }

        Optional<Group> maybeGroup = selectedGroups.stream().findFirst();
        if (!maybeGroup.isPresent()) {
            return;
        }

        // Check if any of the selected groups is of type [DEFAULT]
        if (selectedGroups.stream().anyMatch(Group::isDefault)) {
            // Thrown before anything changes, so one DEFAULT group in the list rejects the whole
            // request; the root check below works the same way.
            throw new DataStorageException(
                    "It is not permitted to delete group with type [" + GroupType.DEFAULT +  "].",
                    BusinessConsoleErrorCodeCommon.CANNOT_DELETE_GROUP_OTHER_THAN_USER_DEFINED);
        }

        // Check if any of the selected groups is ROOT group
        if (selectedGroups.stream().anyMatch(Group::isRootGroup)) {
            throw new DataStorageException(
                    "It is not permitted to delete root group.",
                    BusinessConsoleErrorCodeCommon.CANNOT_DELETE_ROOT_GROUP);
        }

        Group targetForDevices;
        // The company id comes from the first selected group and is used for both the fallback
        // target and the tree walk.
        ByteString companyId = maybeGroup.get().getCompanyId();
        // Without an explicit target, stations go to the company's DEFAULT group; an explicit
        // target must exist, or getCheckExists decides the outcome.
        targetForDevices =
                moveDevicesToGroup == null ? this.getDefault(companyId) : this.groupDao.getCheckExists(moveDevicesToGroup);

        if (targetForDevices == null) {
            throw new IllegalStateException("Target group for stations must be defined when deleting some group.");
        }

        // Walks the full company tree and collects every selected group plus all of its
        // descendants, deepest first. Each group appears once even when both it and an ancestor
        // were selected.
        List<GroupDetail> collected = this.getGroupTreeByCompany(companyId).stream()
                .map(g -> this.collectGroupsToBeDeleted(g, selectedGroups, false))
                .flatMap(Collection::stream).collect(Collectors.toList());

        // The target may not be among the collected groups. That includes a subgroup of a selected
        // group: moving stations into B while deleting its parent A is rejected.
        boolean targetIsSelectedToDelete =
                collected.stream().map(Persistable::getId).anyMatch(Predicate.isEqual(targetForDevices.getId()));
        if (targetIsSelectedToDelete) {
            throw new BusinessConsoleException(
                    BusinessConsoleErrorCodeCommon.CANNOT_DELETE_GROUP_SELECTED_AS_TARGET);
        }

        // Because collected is in post-order, descendants are handled before their ancestors. Each
        // call uses the version from the details loaded for the tree.
        collected.forEach(g -> {
            this
                    .deleteGroupAndSubGroupsAndMoveStations(g.asGroup(), g.getVersion(),
                            targetForDevices.getId());
        });

    }

    /**
     * Returns, deepest first, the groups in this node's subtree that are selected or sit below a
     * selected node; includeSubs carries a selection down the tree. Example: tree A to B to C with
     * only B selected gives [C, B] for A, and A itself is not included.
     */
    private List<GroupDetail> collectGroupsToBeDeleted(GroupTreeNode node, List<Group> selectedGroups, boolean includeSubs) {
        List<GroupDetail> collected = new ArrayList<>();

        List<GroupTreeNode> subNodes = node.getOperationResult();
        boolean isSelected = includeSubs || selectedGroups.stream().map(Persistable::getId)
                .anyMatch(Predicate.isEqual(node.getGroup().getId()));

        if (subNodes != null && !subNodes.isEmpty()) {
            collected = subNodes.stream()
                    .map(g -> this.collectGroupsToBeDeleted(g, selectedGroups, isSelected))
                    .flatMap(Collection::stream).collect(Collectors.toList());
        }

        if (isSelected) {
            collected.add(node.getGroup());
        }

        return collected;
    }

}
