/*
 * Answers GroupDao calls from the groups held by InMemoryAbstractCrudDao. It streams them through
 * super.data() and filters by company, id or policy. Reads build new lists from that stream. The
 * update methods set fields on the first group whose id matches and return that same object.
 * getOneByType falls back to super.create when no group matches. Several hierarchy, count and
 * constrained-query methods answer with fixed values instead of reading the stored groups.
 */
package com.avast.bc.group.impl.dao;

import com.avast.bc.group.model.Group;
import com.avast.bc.group.model.GroupDetail;
import com.avast.bc.group.model.GroupType;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class InMemoryGroupDao extends InMemoryAbstractCrudDao<Group> implements GroupDao {

    @Override
    public Group getOneByType(ByteString companyId, GroupType groupType) {
        // Takes the first group, in data() order, whose companyId equals the argument and whose
        // type is the same enum constant. No type is refused here, so a call for USER_DEFINED,
        // which GroupDaoImpl rejects, returns whichever such group comes first.
        Optional<Group> maybeGroup = super.data()
                .filter(g -> g.getCompanyId().equals(companyId) && g.getType() == groupType)
                .findFirst();
        // When nothing matches, a new group of the requested type, named after that type, is
        // persisted for the company and returned.
        if (!maybeGroup.isPresent()) {
            Group group = new Group();
            group.setName(groupType.toString());
            group.setType(groupType);
            group.setCompanyId(companyId);
            // The caller gets back the instance that create returns, not the local object, so
            // anything create sets on it is visible to the caller.
            Group persisted = super.create(group);
            maybeGroup = Optional.of(persisted);
        }
        return maybeGroup.get();
    }

    @Override
    public List<Group> getByCompany(ByteString companyId) {
        return super.data()
                .filter(g -> g.getCompanyId().equals(companyId))
                .collect(Collectors.toList());
    }

    @Override
    public List<Group> getByDevicePolicy(ByteString devicePolicyId) {
        return Collections.emptyList();
    }

    @Override
    public List<GroupDetail> getDetailByCompany(ByteString companyId) {
        // Wraps each of the company's groups in a GroupDetail through its Group constructor,
        // keeping data() order.
        return super.data()
                .filter(g -> g.getCompanyId().equals(companyId))
                .map(GroupDetail::new)
                .collect(Collectors.toList());
    }

    @Override
    public List<GroupDetail> getDetailWithDevicesByCompany(ByteString companyId) {
        return null;
    }

    @Override
    public List<Group> getByGroupIds(List<ByteString> idList) {
        // Results keep data() order, not idList order, and each stored group appears once even if
        // its id is listed twice. An empty idList gives an empty list. Every group is checked
        // against every id, so the cost grows with groups times ids.
        return super.data()
                .filter(g -> idList.stream().anyMatch(id -> id.equals(g.getId())))
                .collect(Collectors.toList());
    }

    @Override
    public GroupDetail getDetailByGroupId(ByteString id) {
        Group group = super.get(id);
        return new GroupDetail(group);
    }

    @Override
    public List<GroupDetail> getDetailByGroupIds(List<ByteString> idList) {
        List<GroupDetail> result = new ArrayList<>();
        // Unlike getByGroupIds, results follow idList order and repeat for repeated ids, because
        // getDetailByGroupId runs once per id.
        idList.forEach(id -> result.add(getDetailByGroupId(id)));
        return result;
    }

    @Override
    public ConstrainedQueryResult<GroupDetail> getDetailByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return null;
    }

    @Override
    public List<Group> getChildrenByGroupsIds(List<ByteString> parents) {
        return Collections.emptyList();
    }

    @Override
    public List<Group> getChildrenByGroups(List<Group> parents) {
        return Collections.emptyList();
    }

    @Override
    public List<Group> getChildrenByGroup(Group parent) {
        return Collections.emptyList();
    }

    @Override
    public List<Group> getChildrenByGroup(ByteString parent) {
        return Collections.emptyList();
    }

    @Override
    public List<Group> getGroupsByGroups(List<Group> groups) {
        return Collections.emptyList();
    }

    @Override
    public List<Group> getRootGroups(ByteString companyId) {
        return Collections.emptyList();
    }

    @Override
    public int getTotalCount(ByteString companyId) {
        return 0;
    }

    @Override
    public List<Group> getByPolicyIdList(List<ByteString> policyId) {
        // An empty policy list matches nothing, because anyMatch on an empty stream is false, so
        // the result is empty without a special case. Groups with no policyId are also left out.
        return super.data()
                .filter(hasMentionedPolicy(policyId))
                .collect(Collectors.toList());
    }

    @Override
    public Group updateEffectivePolicy(Group group) {
        // Compares each stored group's id with the argument's id using equals and takes the first
        // match. With no match, the method returns null and changes nothing.
        Optional<Group> maybeFirst = super.data()
                .filter(g -> g.getId().equals(group.getId()))
                .findFirst();
        if (!maybeFirst.isPresent()) {
            return null;
        }
        Group first = maybeFirst.get();
        // Only effectivePolicyId is copied from the argument. Its version and its other fields are
        // not read.
        first.setEffectivePolicyId(group.getEffectivePolicyId());
        return first;
    }

    @Override
    public List<Group> updateEffectivePolicy(List<Group> groups) {
        // Maps in list order, so a group whose id is not stored yields null at its position in the
        // result.
        return groups.stream().map(this::updateEffectivePolicy).collect(Collectors.toList());
    }

    @Override
    public Group updateAssignedPolicy(Group group) {
        Optional<Group> maybeFirst = super.data()
                .filter(g -> g.getId().equals(group.getId()))
                .findFirst();
        if (!maybeFirst.isPresent()) {
            return null;
        }
        Group first = maybeFirst.get();
        // Copies the same four fields that the interface lists for the assigned-policy update.
        first.setPolicyId(group.getPolicyId());
        first.setDevicePolicyId(group.getDevicePolicyId());
        first.setEffectivePolicyId(group.getEffectivePolicyId());
        first.setPolicyInherited(group.isPolicyInherited());
        return first;
    }

    @Override
    public List<Group> updateAssignedPolicy(List<Group> groups) {
        return groups.stream().map(this::updateAssignedPolicy).collect(Collectors.toList());
    }

    @Override
    public Group updateMirrorExclusion(Group group) {
        return null;
    }

    @Override
    public List<Group> batchUpdateMirrorExclusion(List<Group> groups) {
        return Arrays.asList();
    }

    @Override
    public <F extends Persistable> List<Group> getByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        // The foreign class is told apart by simple name only: Policy filters on policyId and
        // DevicePolicy filters on devicePolicyId. Groups whose field is null are skipped.
        if (foreignClass.getSimpleName().equals("Policy")) {
            return super
                    .data()
                    .filter(g -> g.getPolicyId() != null && g.getPolicyId().equals(foreignId))
                    .collect(Collectors.toList());
        } else if (foreignClass.getSimpleName().equals("DevicePolicy")) {
            return super
                    .data()
                    .filter(g -> g.getDevicePolicyId() != null && g.getDevicePolicyId().equals(foreignId))
                    .collect(Collectors.toList());
        }
        return null;
    }

    @Override
    public List<Group> batchCreate(List<Group> objects) throws DataStorageException {
        return null;
    }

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

    public void batchDelete(List<ByteString> objectIds, List<Long> objectVersions) throws DataStorageException {
    }

    @Override
    public void delete(Group obj) throws DataStorageException {
    }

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

    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass) throws DataStorageException {
    }

    public Class<Group> getPersistableClass() {
        return null;
    }

    /**
     * For example, with policyList [A, B], a group whose policyId is B passes, while a group with
     * C or with null does not. The list is scanned again for every group tested.
     */
    private static Predicate<Group> hasMentionedPolicy(List<ByteString> policyList) {
        return p -> (p.getPolicyId() != null && policyList.stream().anyMatch(x -> x.equals(p.getPolicyId())));
    }
}
