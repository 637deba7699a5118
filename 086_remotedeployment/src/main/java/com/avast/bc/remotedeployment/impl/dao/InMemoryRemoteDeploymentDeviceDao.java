/*
 * Keeps remote-deployment devices in the in-memory store inherited from InMemoryAbstractCrudDao
 * and answers the device DAO queries by filtering the stream returned by data(), mostly over valid
 * devices of one deployment config. Mutating methods find the matching valid device, set fields on
 * that instance and return it, throwing EntityNotFoundException when none matches; each list
 * variant maps its elements through the single-device version in order. The check and deploy
 * update paths first collect the ids of devices bound to a config and agent, then apply a
 * field-copying lambda only to submitted devices in that set. Counts are stream counts cast to
 * int.
 */
package com.avast.bc.remotedeployment.impl.dao;

import com.avast.bc.remotedeployment.model.RemoteDeploymentDeviceState;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentDevice;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentDeviceView;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentStatistics;
import com.avast.business.persistence.mybatis.dao.AbstractPersistable;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class InMemoryRemoteDeploymentDeviceDao
    extends InMemoryAbstractCrudDao<RemoteDeploymentDevice>
    implements RemoteDeploymentDeviceDao {

    /**
     * Counts valid devices of the config still in UNKNOWN or CHECKING. For example, devices in
     * UNKNOWN, CHECKING and DEPLOYING give 2.
     */
    @Override
    public int getCountInCheckingByRdConfigId(ByteString rdConfigId) {
        return (int) data().filter(AbstractPersistable::isValid)
            .filter(x -> x.getDeploymentConfigId().equals(rdConfigId))
            .filter((y -> y.getDeploymentDeviceState() == RemoteDeploymentDeviceState.UNKNOWN ||
                y.getDeploymentDeviceState() == RemoteDeploymentDeviceState.CHECKING)
            ).count();
    }

    /**
     * Returns at most limitCount devices picked by deviceIsUnassignedOrNoLongerUpdated, in data()
     * order. A limitCount of zero gives an empty list, and a negative one makes Stream.limit throw
     * IllegalArgumentException. This in-memory version takes no lock.
     */
    @Override
    public List<RemoteDeploymentDevice> getUnassignedListByConfigIdLocked(ByteString rdConfigId, int limitCount, long deviceNotCheckedThreshold) {
        return data()
            .filter(y -> deviceIsUnassignedOrNoLongerUpdated(y, rdConfigId, deviceNotCheckedThreshold))
            .limit(limitCount)
            .collect(Collectors.toList());
    }

    // Unknown/checking devices that either have no agent yet or whose agent was assigned before the threshold
    private boolean deviceIsUnassignedOrNoLongerUpdated(RemoteDeploymentDevice device,
                                                        ByteString rdConfigId,
                                                        long threshold) {

        // Both branches require state UNKNOWN or CHECKING, and the agent branch also needs
        // agentAssigned strictly before the threshold. With threshold 1500, a device whose agent
        // was assigned at 1000 qualifies, but one assigned at 1500 or 2000 does not. A device with
        // no agent qualifies whatever its assignment time.
        return device.isValid() &&
            device.getDeploymentConfigId().equals(rdConfigId) && (
                (
                    device.getAgentId() == null && (
                        device.getDeploymentDeviceState() == RemoteDeploymentDeviceState.UNKNOWN ||
                            device.getDeploymentDeviceState() == RemoteDeploymentDeviceState.CHECKING
                    )
                ) ||
                    (
                        device.getAgentId() != null && (
                            device.getDeploymentDeviceState() == RemoteDeploymentDeviceState.UNKNOWN ||
                                device.getDeploymentDeviceState() == RemoteDeploymentDeviceState.CHECKING
                        ) && device.getAgentAssigned() < threshold
                    )
            );
    }

    /**
     * Counts valid marked devices of the config in UNKNOWN, PREDEPLOYING or DEPLOYING; unmarked
     * devices are never counted, whatever their state.
     */
    @Override
    public int getCountInDeployingByRdConfigId(ByteString rdConfigId) {
        return (int) data().filter(AbstractPersistable::isValid)
            .filter(x -> x.getDeploymentConfigId().equals(rdConfigId))
            .filter(RemoteDeploymentDevice::getMarkedForDeployment)
            .filter(y -> y.getDeploymentDeviceState() == RemoteDeploymentDeviceState.UNKNOWN ||
                y.getDeploymentDeviceState() == RemoteDeploymentDeviceState.PREDEPLOYING ||
                y.getDeploymentDeviceState() == RemoteDeploymentDeviceState.DEPLOYING)
            .count();
    }

    /**
     * Same selection shape as getUnassignedListByConfigIdLocked, but uses the marked-only
     * predicate, where deviceNotDeployedThreshold is compared with agentAssigned the same way.
     */
    @Override
    public List<RemoteDeploymentDevice> getMarkedForDeploymentListByConfigIdLocked(ByteString rdConfigId, int limitCount, long deviceNotDeployedThreshold) {
        return data()
            .filter(y -> deviceMarkedForDeploymentAndIsUnassignedOrNoLongerUpdated(y, rdConfigId, deviceNotDeployedThreshold))
            .limit(limitCount)
                .collect(Collectors.toList());
    }

    // Same as deviceIsUnassignedOrNoLongerUpdated, restricted to devices marked for deployment
    private boolean deviceMarkedForDeploymentAndIsUnassignedOrNoLongerUpdated(RemoteDeploymentDevice device,
                                                                              ByteString rdConfigId,
                                                                              long threshold) {
        // The state test accepts only UNKNOWN or CHECKING, not the PREDEPLOYING or DEPLOYING
        // states that getCountInDeployingByRdConfigId counts.
        return device.isValid() &&
            device.getDeploymentConfigId().equals(rdConfigId) &&
            device.getMarkedForDeployment() && (
                (
                    device.getAgentId() == null && (
                        device.getDeploymentDeviceState() == RemoteDeploymentDeviceState.UNKNOWN ||
                            device.getDeploymentDeviceState() == RemoteDeploymentDeviceState.CHECKING
                    )
                ) ||
                    (
                        device.getAgentId() != null && (
                            device.getDeploymentDeviceState() == RemoteDeploymentDeviceState.UNKNOWN ||
                                device.getDeploymentDeviceState() == RemoteDeploymentDeviceState.CHECKING
                        ) && device.getAgentAssigned() < threshold
                    )
            );
    }

    /**
     * Builds one view per device of the config, keeping only marked devices when markedDevicesOnly
     * is set. Label and description come from the station name and description, and products is a
     * new empty list for every view.
     */
    @Override
    public ConstrainedQueryResult<RemoteDeploymentDeviceView> getViewByRdConfigIdAndConstraint(ByteString rdConfigId, boolean markedDevicesOnly, ConstrainedQuery query) {
        // Paging happens after filtering: with 25 matching devices, start 20 and limit 10, the
        // page holds 5 views. A negative start or limit makes skip or limit throw
        // IllegalArgumentException.
        List<RemoteDeploymentDeviceView> deviceViews = data()
            .filter(g -> g.getDeploymentConfigId().equals(rdConfigId))
            .filter(g -> !markedDevicesOnly || g.getMarkedForDeployment())
            .skip(query.getStart())
            .limit(query.getLimit())
            .map(d -> RemoteDeploymentDeviceView
                .newBuilder()
                .withId(d.getId())
                .withVersion(d.getVersion())
                .withValid(d.isValid())
                .withCompanyId(d.getCompanyId())
                .withDeploymentId(d.getDeploymentConfigId())
                .withGroupId(d.getDeploymentGroupId())
                .withLabel(d.getStationName())
                .withDescription(d.getStationDescription())
                .withIp(d.getIpAddress())
                .withOsType(d.getOsType())
                .withOsFullName(d.getOsFullName())
                .withOsVersion(d.getOsVersion())
                .withDeviceState(d.getDeploymentDeviceState())
                .withMarked(d.getMarkedForDeployment())
                .withProducts(new ArrayList<>())
                .withDeploymentProgress(d.getDeploymentProgress())
                .build()
            ).collect(Collectors.toList());
        // The second argument is the size of this page. The third counts all devices of the
        // config, marked or not, whatever their validity.
        return new ConstrainedQueryResult<>(deviceViews, deviceViews.size(), (int) data()
            .filter(g -> g.getDeploymentConfigId().equals(rdConfigId))
            .count());
    }

    /**
     * Looks the device up by entity id among valid devices and returns null when it is absent or
     * invalid.
     */
    @Override
    public RemoteDeploymentDevice getByDeviceId(ByteString deviceId) {
        return data()
            .filter(AbstractPersistable::isValid)
            .filter(x -> x.getId().equals(deviceId))
            .findFirst()
            .orElse(null);
    }

    /**
     * Keeps the order and length of deviceIds, so an id with no valid device gives a null element
     * in that position.
     */
    @Override
    public List<RemoteDeploymentDevice> getByDeviceIds(List<ByteString> deviceIds) {
        return deviceIds.stream()
            .map(this::getByDeviceId)
            .collect(Collectors.toList());
    }

    /**
     * Objects.equals lets a null agentId match devices without an agent, and a null config id
     * match devices without a config.
     */
    @Override
    public List<RemoteDeploymentDevice> getByRdConfigIdAndAgentId(ByteString rdConfigId, ByteString agentId) {
        return data()
            .filter(AbstractPersistable::isValid)
            .filter(x -> java.util.Objects.equals(x.getDeploymentConfigId(),rdConfigId))
            .filter(x -> java.util.Objects.equals(x.getAgentId(),agentId))
            .collect(Collectors.toList());
    }


    /**
     * Copies agentId, agentAssigned and state from the argument onto the valid device with the
     * same id. Progress and result are reset to 0 and the result text to null, so the new
     * assignment carries no earlier deployment output.
     */
    @Override
    public RemoteDeploymentDevice assignAgentId(RemoteDeploymentDevice rdDevice) {
        RemoteDeploymentDevice updated = data()
            .filter(AbstractPersistable::isValid)
            .filter(x -> x.getId().equals(rdDevice.getId()))
            .findFirst()
            .orElse(null);

        // The exception carries only the entity type, not the id that was missing.
        if (updated == null) throw new EntityNotFoundException(new EntityWithIdInfo("RemoteDeploymentDevice", RemoteDeploymentDevice.class));

        updated.setAgentId(rdDevice.getAgentId());
        updated.setAgentAssigned(rdDevice.getAgentAssigned());
        updated.setDeploymentDeviceState(rdDevice.getDeploymentDeviceState());
        updated.setDeploymentProgress(0);
        updated.setDeploymentResult(0);
        updated.setDeploymentResultStr(null);
        return updated;
    }

    /**
     * Devices are processed in order, so if one is missing the exception stops the rest while
     * earlier devices are already changed.
     */
    @Override
    public List<RemoteDeploymentDevice> assignAgentId(List<RemoteDeploymentDevice> rdDevices) {
        return rdDevices.stream()
            .map(this::assignAgentId)
            .collect(Collectors.toList());
    }

    /**
     * Clears the agent and assignment time on each valid device of the config. Those still in
     * UNKNOWN or CHECKING then match the no-agent branch of the unassigned selection.
     */
    @Override
    public void clearAgentIds(ByteString rdConfigId) {
        data()
            .filter(AbstractPersistable::isValid)
            .filter(x -> x.getDeploymentConfigId().equals(rdConfigId))
            .forEach(d -> {
                d.setAgentId(null);
                d.setAgentAssigned(null);
            });
    }

    /**
     * Puts each valid marked device of the config back to UNKNOWN. Unmarked devices keep their
     * state, and agent fields are left as they are.
     */
    @Override
    public void resetStateWhenMarkedForDeploy(ByteString rdConfigId) {
        data()
            .filter(AbstractPersistable::isValid)
            .filter(RemoteDeploymentDevice::getMarkedForDeployment)
            .filter(x -> x.getDeploymentConfigId().equals(rdConfigId))
            .forEach(d -> {
                d.setDeploymentDeviceState(RemoteDeploymentDeviceState.UNKNOWN);
            });


    }

    /**
     * Copies only the marked flag from the argument onto the valid device with the same id.
     */
    @Override
    public RemoteDeploymentDevice markForDeployment(RemoteDeploymentDevice remoteDeploymentDevice) {
        RemoteDeploymentDevice updated = data()
            .filter(AbstractPersistable::isValid)
            .filter(x -> x.getId().equals(remoteDeploymentDevice.getId()))
            .findFirst()
            .orElse(null);

        if (updated == null) throw new EntityNotFoundException(new EntityWithIdInfo("RemoteDeploymentDevice", RemoteDeploymentDevice.class));

        updated.setMarkedForDeployment(remoteDeploymentDevice.getMarkedForDeployment());
        return updated;
    }

    @Override
    public List<RemoteDeploymentDevice> markForDeployment(List<RemoteDeploymentDevice> remoteDeploymentDevices) {
        return remoteDeploymentDevices.stream()
            .map(this::markForDeployment)
            .collect(Collectors.toList());
    }

    /**
     * Detaches the agent and sets the state passed in. Unlike assignAgentId, it leaves progress
     * and result fields unchanged.
     */
    @Override
    public RemoteDeploymentDevice abortRetryDevicesInDeployment(RemoteDeploymentDevice remoteDeploymentDevice) {
        RemoteDeploymentDevice updated = data()
            .filter(AbstractPersistable::isValid)
            .filter(x -> x.getId().equals(remoteDeploymentDevice.getId()))
            .findFirst()
            .orElse(null);

        if (updated == null) throw new EntityNotFoundException(new EntityWithIdInfo("RemoteDeploymentDevice", RemoteDeploymentDevice.class));

        updated.setAgentId(null);
        updated.setAgentAssigned(null);
        updated.setDeploymentDeviceState(remoteDeploymentDevice.getDeploymentDeviceState());
        return updated;
    }

    @Override
    public List<RemoteDeploymentDevice> abortRetryDevicesInDeployment(List<RemoteDeploymentDevice> remoteDeploymentDevices) {
        return remoteDeploymentDevices.stream()
            .map(this::abortRetryDevicesInDeployment)
            .collect(Collectors.toList());
    }

    /**
     * Only submitted devices whose ids are in the precomputed set are updated; the others are left
     * out of the result. Example: agent A owns d1 in the config and agent B owns d2, so submitting
     * d1 and d2 with agentId A updates and returns only d1.
     */
    @Override
    public List<RemoteDeploymentDevice> updateRdDevicesCheckFields(ByteString rdConfigId, ByteString agentId, List<RemoteDeploymentDevice> rdDevices) {
        Set<ByteString> existingObjectIds = getIdByRdConfigIdAndAgentId(rdConfigId, agentId);

        // agentId is copied even when null, but agentAssigned only when the update carries one, so
        // a null there keeps the stored time. Network, OS and deployment fields are overwritten as
        // given.
        return updateRdObjectsUsingObjParam((inDbObject, updateWith) -> {
            inDbObject.setAgentId(updateWith.getAgentId());
            if (updateWith.getAgentAssigned() != null) {
                inDbObject.setAgentAssigned(updateWith.getAgentAssigned());
            }
            inDbObject.setStationDescription(updateWith.getStationDescription());
            inDbObject.setIpAddress(updateWith.getIpAddress());
            inDbObject.setIpMask(updateWith.getIpMask());
            inDbObject.setGateway(updateWith.getGateway());
            inDbObject.setNetInfo(updateWith.getNetInfo());
            inDbObject.setOsType(updateWith.getOsType());
            inDbObject.setOsFullName(updateWith.getOsFullName());
            inDbObject.setOsVersion(updateWith.getOsVersion());
            inDbObject.setDeploymentDeviceState(updateWith.getDeploymentDeviceState());
            inDbObject.setDeploymentProgress(updateWith.getDeploymentProgress());
            inDbObject.setDeploymentResult(updateWith.getDeploymentResult());
            inDbObject.setDeploymentResultStr(updateWith.getDeploymentResultStr());
            return inDbObject;
        }, rdDevices, existingObjectIds);
    }

    /**
     * Same id restriction as updateRdDevicesCheckFields. The lambda copies only the agent, the
     * assignment time and the deployment state, progress and result fields, leaving station,
     * network and OS data untouched.
     */
    @Override
    public List<RemoteDeploymentDevice> updateRdDevicesDeployFields(ByteString rdConfigId, ByteString agentId, List<RemoteDeploymentDevice> rdDevices) {
        Set<ByteString> existingObjectIds = getIdByRdConfigIdAndAgentId(rdConfigId, agentId);

        return updateRdObjectsUsingObjParam((inDbObject, updateWith) -> {
            inDbObject.setAgentId(updateWith.getAgentId());
            if (updateWith.getAgentAssigned() != null) {
                inDbObject.setAgentAssigned(updateWith.getAgentAssigned());
            }
            inDbObject.setDeploymentDeviceState(updateWith.getDeploymentDeviceState());
            inDbObject.setDeploymentProgress(updateWith.getDeploymentProgress());
            inDbObject.setDeploymentResult(updateWith.getDeploymentResult());
            inDbObject.setDeploymentResultStr(updateWith.getDeploymentResultStr());
            return inDbObject;
        }, rdDevices, existingObjectIds);


    }

    /**
     * Copies only the station id onto the valid device with the same id; every other field keeps
     * its value.
     */
    @Override
    public RemoteDeploymentDevice updateStationId(RemoteDeploymentDevice remoteDeploymentDevice) {
        RemoteDeploymentDevice updated = data()
            .filter(AbstractPersistable::isValid)
            .filter(x -> x.getId().equals(remoteDeploymentDevice.getId()))
            .findFirst()
            .orElse(null);

        if (updated == null) throw new EntityNotFoundException(new EntityWithIdInfo("RemoteDeploymentDevice", RemoteDeploymentDevice.class));
        updated.setStationId(remoteDeploymentDevice.getStationId());
        return updated;
    }

    /**
     * Counts valid devices of the config, marked or not.
     */
    @Override
    public int getCountByConfigId(ByteString rdConfigId) {
        return (int) data().filter(AbstractPersistable::isValid)
            .filter(x -> x.getDeploymentConfigId().equals(rdConfigId)).count();
    }

    /**
     * Counts the same devices as getCountByConfigId restricted to marked ones, so it never exceeds
     * that count for the same config.
     */
    @Override
    public int getMarkedCountByConfigId(ByteString rdConfigId) {
        return (int) data().filter(AbstractPersistable::isValid)
            .filter(x -> x.getDeploymentConfigId().equals(rdConfigId))
            .filter(RemoteDeploymentDevice::getMarkedForDeployment)
            .count();
    }

    @Override
    public RemoteDeploymentStatistics getStatisticsByConfigId(ByteString rdConfigId) {
        //TODO !!!!! No stats !!!!!
        return RemoteDeploymentStatistics.builder()
            .withDeploymentConfigId(rdConfigId)
            .build();
    }


    /**
     * Looks the device up by id over all entries, valid or not, and passes the stored instance
     * together with the submitted one to updateMethod. Throws EntityNotFoundException if no entry
     * has that id.
     */
    private RemoteDeploymentDevice updateRdObjectUsingObjParam(RemoteDeploymentDeviceUpdateMethod updateMethod, RemoteDeploymentDevice rdObject) {
        RemoteDeploymentDevice deviceObject = data()
            .filter(f -> f.getId().equals(rdObject.getId()))
            .findFirst()
            .orElseThrow(() -> new EntityNotFoundException(new EntityWithIdInfo("RemoteDeploymentDevice", RemoteDeploymentDevice.class)));

        return updateMethod.update(deviceObject, rdObject);
    }

    /**
     * Membership in existingRdObjectIds is checked before any lookup, so a device outside the set
     * is never looked up or changed.
     */
    private List<RemoteDeploymentDevice> updateRdObjectsUsingObjParam(RemoteDeploymentDeviceUpdateMethod updateMethod, List<RemoteDeploymentDevice> rdObjects, Set<ByteString> existingRdObjectIds) {

        List<RemoteDeploymentDevice> updated = rdObjects.stream()
            .filter(rdObject -> existingRdObjectIds.contains(rdObject.getId()))
            .map(rdObject -> updateRdObjectUsingObjParam(updateMethod, rdObject))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());

        return updated;
    }

    /**
     * Target type of the update lambdas. The first argument is the stored device to modify, the
     * second supplies the new values, and the returned device becomes an element of the updated
     * list.
     */
    private interface RemoteDeploymentDeviceUpdateMethod {
        RemoteDeploymentDevice update(RemoteDeploymentDevice dbDeploymentDevice, RemoteDeploymentDevice currentDeploymentDevice);
    }

    /**
     * Removes every device of the config, including invalid ones that the filtered queries skip.
     * Any foreign class other than RemoteDeploymentConfig raises UnsupportedOperationException.
     */
    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        if (foreignClass != RemoteDeploymentConfig.class) {
            throw new UnsupportedOperationException();
        }
        // Matches are collected into a list first, so delete runs only after the stream over
        // data() has finished.
        List<RemoteDeploymentDevice> toDelete = data()
            .filter(x -> x.getDeploymentConfigId().equals(foreignId))
            .collect(Collectors.toList());

        toDelete.forEach(this::delete);
    }


    /**
     * Builds a set of ids of valid devices with this config and agent, where a null agent matches
     * unassigned devices, so the update paths can test each submitted device by membership.
     */
    private Set<ByteString> getIdByRdConfigIdAndAgentId(ByteString rdConfigId, ByteString agentId) {
        List<RemoteDeploymentDevice> existingObject = getByRdConfigIdAndAgentId(rdConfigId, agentId);

        Set<ByteString> existingObjectIds = existingObject.stream()
            .map(ByteStringPersistable::getId)
            .collect(Collectors.toSet());

        return existingObjectIds;
    }


}
