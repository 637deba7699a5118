/*
 * Reconciles the mirror exclusion setting of a group, its descendant groups and the stations of
 * their devices when a group is moved under a new parent or its setting is edited. Both public
 * entry points map the old and new states to one of five small helpers. Each helper calls
 * applyMirrorOverride with a value for the group itself and an optional value for its descendants.
 * applyMirrorOverride persists the group value, then, when a nested value is given, walks the
 * subtree through the group DAO, persists the nested value on every descendant, and pushes it to
 * the stations found through devices in those groups. Group objects passed in are changed in place
 * as well as persisted.
 */
package com.avast.bc.masteragent;

import com.avast.bc.device.connector.TemporaryStationProvider;
import com.avast.bc.device.impl.dao.DeviceDao;
import com.avast.bc.device.model.Device;
import com.avast.bc.group.impl.dao.GroupDao;
import com.avast.bc.group.model.Group;
import com.avast.bc.group.model.MirrorExclusion;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Named;

@Named
public class BcMirrorExclusionServiceImpl implements BcMirrorExclusionService {

    private final GroupDao groupDao;
    private final StationDao stationDao;
    private final DeviceDao deviceDao;
    private final TemporaryStationProvider temporaryStationProvider;

    public BcMirrorExclusionServiceImpl(final GroupDao groupDao,
					final StationDao stationDao,
					final DeviceDao deviceDao,
					final TemporaryStationProvider temporaryStationProvider) {
        this.groupDao = groupDao;
        this.stationDao = stationDao;
        this.deviceDao = deviceDao;
        this.temporaryStationProvider = temporaryStationProvider;
    }

    /**
     * Chooses the action from the new parent's stored setting and the group's stored setting,
     * which is read fresh from the DAO rather than taken from the argument. The argument's own
     * setting is consulted only when the parent is OFF. The method returns without changes when
     * the parent is missing or either stored setting is null.
     */
    @Override
    public void solveMirrorExclusionOnGroupMove(final Group group, final ByteString targetGroupId) {
        ArgumentAssertion.mustNotBeNull(group, "Group");
        ArgumentAssertion.mustNotBeNullOrEmpty(targetGroupId, "Target group id");
        Group target = groupDao.get(targetGroupId);

        if (target == null || target.getMirrorExclusion() == null) {
            return;
        }

        Group storedGroup = groupDao.get(group.getId());
        MirrorExclusion mirrorExclusionCurrent = storedGroup.getMirrorExclusion();
        if (mirrorExclusionCurrent == null) {
            return;
        }

        // Under an INHERIT or ON parent, a stored ON group becomes INHERIT on its own, with
        // descendants and stations left as they are. A stored OFF group becomes INHERIT together
        // with all descendants and stations.
        switch (target.getMirrorExclusion()) {
            case INHERIT:
            case ON:
                switch (mirrorExclusionCurrent) {
                    case ON:
                        reinheritMirrorOverrideOnGroup(group);
                        break;

                    case OFF:
                        inheritMirrorOverrideOnGroup(group);
                        break;

                    default:
                        // INHERIT => nothing
                }
                break;

            // Under an OFF parent, a stored INHERIT group, or a stored ON group whose requested
            // value is OFF, is reset to OFF along with its whole subtree and stations. A stored ON
            // group otherwise keeps ON without a cascade. A stored OFF group requesting ON becomes
            // ON with descendants and stations set to INHERIT.
            case OFF:
                switch (mirrorExclusionCurrent) {
                    case ON:// group has own exclusion => have to decide either stay as is OR convert to explicit exclusion
                        if (group.getMirrorExclusion() != null && group.getMirrorExclusion().equals(MirrorExclusion.OFF)) {
                            resetMirrorOverrideOnGroup(group);
                        } else {  // group already has ON set
                            reuseMirrorOverrideOnGroup(group);
                        }
                        break;

                    case INHERIT:
                        resetMirrorOverrideOnGroup(group);
                        break;

                    case OFF:
                        if (group.getMirrorExclusion() != null && group.getMirrorExclusion().equals(MirrorExclusion.ON)) {
                            useMirrorOverrideOnGroup(group);
                        }
                        break;

                    default:
                        break;
                }
                break;

            default:
                // Ignored mirror exclusion state
        }
    }


    /**
     * Acts only when both settings are non-null and differ. For example, existing OFF and updated
     * INHERIT cascades INHERIT to the group, its descendants and their stations. Existing ON and
     * updated INHERIT changes only the group. ON always goes through useMirrorOverrideOnGroup.
     */
    @Override
    public void solveMirrorExclusionOnGroupUpdate(final Group existingGroup, final Group updatedGroup){
        ArgumentAssertion.mustNotBeNull(existingGroup, "Existing group");
        ArgumentAssertion.mustNotBeNull(updatedGroup, "Updated group");

        if (!isMirrorExclusionChanged(updatedGroup, existingGroup)) {
            return;
        }

        if(updatedGroup.getMirrorExclusion().equals(MirrorExclusion.OFF)){
            resetMirrorOverrideOnGroup(updatedGroup);
        } else if (updatedGroup.getMirrorExclusion().equals(MirrorExclusion.INHERIT)) {
            if (existingGroup.getMirrorExclusion().equals(MirrorExclusion.OFF)) {
                inheritMirrorOverrideOnGroup(updatedGroup);
            } else {
                reinheritMirrorOverrideOnGroup(updatedGroup);
            }
        } else {
            useMirrorOverrideOnGroup(updatedGroup);
        }
    }

    /**
     * A null setting on either side counts as unchanged, which is what lets the caller dereference
     * both settings safely afterwards.
     */
    private boolean isMirrorExclusionChanged(final Group updatedGroup, final Group existingGroup) {
        return updatedGroup.getMirrorExclusion() != null &&
                existingGroup.getMirrorExclusion() != null &&
                !existingGroup.getMirrorExclusion().equals(updatedGroup.getMirrorExclusion());
    }

    /**
     * The five helpers differ only in the pair of group value and nested value: use is ON/INHERIT,
     * reuse is ON/none, reset is OFF/OFF, inherit is INHERIT/INHERIT and reinherit is
     * INHERIT/none.
     */
    private void useMirrorOverrideOnGroup(final Group group) {
        List<Group> applyToGroups = Collections.singletonList(group);
        applyMirrorOverride(applyToGroups, MirrorExclusion.ON, MirrorExclusion.INHERIT);
    }

    private void reuseMirrorOverrideOnGroup(final Group group) {
        List<Group> applyToGroups = Collections.singletonList(group);
        applyMirrorOverride(applyToGroups, MirrorExclusion.ON, null);
    }

    private void resetMirrorOverrideOnGroup(final Group group) {
        List<Group> applyToGroups = Collections.singletonList(group);
        applyMirrorOverride(applyToGroups, MirrorExclusion.OFF, MirrorExclusion.OFF);
    }

    private void inheritMirrorOverrideOnGroup(final Group group) {
        List<Group> applyToGroups = Collections.singletonList(group);
        applyMirrorOverride(applyToGroups, MirrorExclusion.INHERIT, MirrorExclusion.INHERIT);
    }

    private void reinheritMirrorOverrideOnGroup(final Group group) {
        List<Group> applyToGroups = Collections.singletonList(group);
        applyMirrorOverride(applyToGroups, MirrorExclusion.INHERIT, null);
    }

    private void applyMirrorOverride(final List<Group> groupList, final MirrorExclusion target, final MirrorExclusion nested) {
        if (groupList == null || groupList.isEmpty()) {
            return;
        }

        groupList.forEach(s -> s.setMirrorExclusion(target));
        groupDao.batchUpdateMirrorExclusion(groupList);

        // A null nested value limits the change to the listed groups, so descendants and stations
        // keep their stored values.
        if(nested == null) {
            return;
        }

        List<Group> nestedGroups =  groupList
                .stream()
                .map(this::resolveSubGroups)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        if(!nestedGroups.isEmpty()) {
            nestedGroups.forEach(s -> s.setMirrorExclusion(nested));
            groupDao.batchUpdateMirrorExclusion(nestedGroups);
        }

        // toCollection's supplier returns this same mutable list, so the next statement appends
        // the descendant ids to it. With group G and children C1 and C2, groupIds ends as [G, C1,
        // C2].
        List<ByteString> groupIds = groupList.stream()
                .map(ByteStringPersistable::getId)
                .collect(Collectors.toList());
        nestedGroups.stream()
                .map(ByteStringPersistable::getId)
                .collect(Collectors.toCollection(() -> groupIds));

        // The device lookup is scoped to the company of the first listed group.
        ByteString companyId = groupList.get(0).getCompanyId();

        List<Device> devices = deviceDao.getByGroupIds(companyId, groupIds);

        // Devices for which the provider returns no station id are dropped.
        List<ByteString> stationIds = devices.stream()
                .map(ByteStringPersistable::getId)
                .map(temporaryStationProvider::getStationIdByDeviceId)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // Stations receive the nested value, not target. For example, useMirrorOverrideOnGroup
        // leaves the group ON but sets its stations to INHERIT.
        if(!stationIds.isEmpty()) {
            stationDao.batchUpdateMirrorExclusion(stationIds, nested);
        }
    }

    /**
     * Collects all descendants recursively, putting the direct children first and then appending
     * each child's descendants to the same list. If G has child C and C has child D, the result is
     * [C, D]. It appends to the list returned by getChildrenByGroup, so that list must be mutable.
     */
    private List<Group> resolveSubGroups(final Group group) {
        List<Group> subGroups = groupDao.getChildrenByGroup(group);
        if (!subGroups.isEmpty()) {
            subGroups.addAll(subGroups.stream()
                    .map(this::resolveSubGroups)
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList())
            );
        }
        return subGroups;
    }

}
