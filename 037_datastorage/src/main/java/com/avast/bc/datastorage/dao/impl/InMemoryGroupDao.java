/*
 * Serves group queries over the groups kept by the in-memory CRUD base, which provides the data()
 * stream and create. Most lookups filter that stream by company, id or policy id and return
 * matches in stored order. getOneByType finds a company's group of a given type or creates and
 * persists one through create. getDetailByGroupId builds a GroupDetail and fills its real policy
 * id by walking parent links with findRealPolicy. assignPolicy copies a policy id onto the
 * matching stored group in place, so later reads see the change.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.GroupDao;
import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.GroupDetail;
import com.avast.bc.common.model.db.GroupType;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.common.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Storage, get and create come from InMemoryAbstractCrudDao<Group>. This class adds the GroupDao
 * queries on top of them.
 */
public class InMemoryGroupDao extends InMemoryAbstractCrudDao<Group> implements GroupDao {

    /**
     * Always returns a group. When none of the requested type exists for the company, the one
     * created is of the requested groupType, named after it. A later call
     * for the same type therefore finds that group instead of creating another.
     */
    @Override
    public Group getOneByType(ByteString companyId, GroupType groupType) {
        // The group must match both the company and the type. A group of that type that belongs to
        // another company does not count.
        Optional<Group> maybeGroup = data().filter(g -> g.getCompanyId().equals(companyId) && g.getType() == groupType).findFirst();
        if (!maybeGroup.isPresent()) {
            Group group = new Group();
            group.setName(groupType.toString());
            group.setType(groupType);
            group.setCompanyId(companyId);
            // The caller receives the object create returns, not the local group, so it sees
            // whatever the base class stored.
            Group persisted = create(group);
            maybeGroup = Optional.of(persisted);
        }
        // maybeGroup holds a value on both paths, so get() here cannot throw
        // NoSuchElementException.
        return maybeGroup.get();
    }

    @Override
    public List<Group> getByCompany(ByteString companyId) {
        // Results follow data() order. An unknown company gives an empty list.
        return data()
                .filter(g -> g.getCompanyId().equals(companyId))
                .collect(Collectors.toList());
    }

    @Override
    public List<GroupDetail> getDetailByCompany(ByteString companyId) {
        // Same filter as getByCompany, with each group wrapped in a GroupDetail. realPolicyId is
        // not filled here, unlike getDetailByGroupId.
        return data()
                .filter(g -> g.getCompanyId().equals(companyId))
                .map(GroupDetail::new)
                .collect(Collectors.toList());
    }

    @Override
    public List<Group> getByGroupIds(List<ByteString> idList) {
        // The output follows stored order, not idList order. Ids repeated in idList do not repeat
        // groups, and unknown ids are ignored. For ids [B, A, B] with A stored before B, the
        // result is [A, B].
        return data()
                .filter(g -> idList.stream().anyMatch(id -> id.equals(g.getId())))
                .collect(Collectors.toList());
    }

    @Override
    public GroupDetail getDetailByGroupId(ByteString id) {
        // The group comes from the base class's get, and its detail then gets the effective policy
        // resolved through the parent chain.
        Group group = get(id);
        GroupDetail detail = new GroupDetail(group);
        // The effective policy id is resolved separately because a group may inherit its policy
        // from an ancestor.
        detail.setRealPolicyId(findRealPolicy(group));
        return detail;
    }

    /**
     * Returns the group's own policy id if it has one, otherwise recurses to the parent. For C (no
     * policy), whose parent is B (no policy), whose parent is A (policy P), the result is P. A
     * chain that reaches a group with neither a policy nor a parent throws RuntimeException.
     */
    private ByteString findRealPolicy(Group group) {
        if (group.getPolicyId() != null) {
            return group.getPolicyId();
        }
        ByteString parentGroup = group.getParentGroupId();
        if (parentGroup == null) {
            throw new RuntimeException("Couldn't find real policy.");
        }
        // Each step fetches the parent through the base class's get before recursing.
        return findRealPolicy(get(parentGroup));
    }

    @Override
    public List<GroupDetail> getDetailByGroupIds(List<ByteString> idList) {
        List<GroupDetail> result = new ArrayList<>();
        // Keeps idList order and duplicates, one detail per id. A RuntimeException from
        // findRealPolicy for any id aborts the whole call, and no partial list is returned.
        idList.forEach(id -> result.add(getDetailByGroupId(id)));
        return result;
    }

    @Override
    public ConstrainedQueryResult<GroupDetail> getDetailByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return null;
    }

    @Override
    public List<Group> getChildrenByGroupsIds(List<ByteString> parents) {
        return null;
    }

    @Override
    public List<Group> getChildrenByGroups(List<Group> parents) {
        return null;
    }

    @Override
    public List<Group> getChildrenByGroups(ByteString parent) {
        return null;
    }

    @Override
    public List<Group> getGroupsByGroups(List<Group> groups) {
        return null;
    }

    @Override
    public List<Group> getRootGroups(ByteString companyId) {
        return null;
    }

    @Override
    public int getTotalCount(ByteString companyId) {
        return 0;
    }

    @Override
    public List<Group> getByPolicyIdList(List<ByteString> policyId) {
        // Groups with a null policy id never match. Each group is checked against the whole list,
        // so cost grows with groups times policy ids.
        return data().filter(hasMentionedPolicy(policyId)).collect(Collectors.toList());
    }

    @Override
    public Group assignPolicy(Group group) {
        // Matches the stored group by id and copies only the policy id from the argument. Every
        // other field of the argument is ignored.
        Optional<Group> maybeFirst = data().filter(g -> g.getId().equals(group.getId())).findFirst();
        if (!maybeFirst.isPresent()) {
            // An unknown group id gives null and changes nothing.
            return null;
        }
        // The stored instance is changed and returned, so later reads of that group see the new
        // policy id.
        Group first = maybeFirst.get();
        first.setPolicyId(group.getPolicyId());
        return first;
    }

    @Override
    public List<Group> assignPolicy(List<Group> groups) {
        // The result has the same size and order as the input, and null stands in the place of
        // each group that was not found.
        return groups.stream().map(this::assignPolicy).collect(Collectors.toList());
    }

    @Override
    public <F extends Persistable> List<Group> getByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        // Only Policy is handled as a foreign class. Groups are tied to a policy through their
        // policy id, and null policy ids are skipped before equals is called.
        if (foreignClass.equals(Policy.class)) {
            return data().filter(g -> g.getPolicyId() != null && g.getPolicyId().equals(foreignId)).collect(Collectors.toList());
        }
        return null;
    }

    @Override
    public List<Group> batchCreate(List<Group> objects) throws DataStorageException {
        return null;
    }

    @Override
    public List<Group> batchUpdate(List<Group> objects) throws DataStorageException {
        return null;
    }

    @Override
    public Group update(Group dto, boolean versioned) throws DataStorageException {
        return null;
    }

    @Override
    public List<Group> batchUpdate(List<Group> objects, boolean versioned) throws DataStorageException {
        return null;
    }

    @Override
    public <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass) throws DataStorageException {

    }

    @Override
    public void delete(ByteString id, long version) throws DataStorageException {

    }

    @Override
    public void batchDelete(List<ByteString> objectIds, List<Long> objectVersions) throws DataStorageException {

    }

    @Override
    public void delete(Group obj) throws DataStorageException {

    }

    @Override
    public void batchDelete(List<Group> objects) throws DataStorageException {

    }

    @Override
    public void delete(ByteString id) throws DataStorageException {

    }

    @Override
    public void batchDelete(List<Group> objects, boolean versioned) throws DataStorageException {

    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {

    }

    @Override
    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass) throws DataStorageException {

    }

    @Override
    public Class<Group> getPersistableClass() {
        return null;
    }

    /**
     * Builds the filter shared by getByPolicyIdList: a group passes when its non-null policy id
     * equals any entry of policyList.
     */
    private static Predicate<Group> hasMentionedPolicy(List<ByteString> policyList) {
        return (p) -> {
            return p.getPolicyId() != null && policyList.stream().anyMatch((x) -> {
                return x.equals(p.getPolicyId());
            });
        };
    }
}
