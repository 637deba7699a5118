/*
 * Maps between device policy IDs and legacy policy IDs, here also called AV setting IDs, through
 * DevicePolicyDao records that carry both IDs. It also bridges events: at construction it
 * subscribes itself to the event bus. For each PolicyChangeAppliedEvent whose legacy policy has a
 * device policy record, it publishes a DevicePolicyChangeAppliedEvent. The lookups differ in
 * strictness: the single AV-setting lookup throws on a null or unknown ID, while the event path
 * silently returns null.
 */
package com.avast.bc.avmdependency.policy;

import com.avast.bc.device.policy.TemporaryDevicePolicyService;
import com.avast.bc.device.policy.event.DevicePolicyChangeAppliedEvent;
import com.avast.bc.device.policy.impl.dao.DevicePolicyDao;
import com.avast.bc.device.policy.model.DevicePolicyRecord;
import com.avast.bc.policy.settings.core.event.PolicyChangeAppliedEvent;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TemporaryDevicePolicyServiceImpl implements TemporaryDevicePolicyService {

    private final DevicePolicyDao devicePolicyDao;
    private final EventBus eventBus;

    @Inject
    public TemporaryDevicePolicyServiceImpl(DevicePolicyDao devicePolicyDao, EventBus eventBus) {
        this.devicePolicyDao = devicePolicyDao;
        this.eventBus = eventBus;
        // Registers this instance at construction so the @Subscribe handler below receives events
        // from then on.
        this.eventBus.subscribe(this);
    }

    /**
     * With AllowConcurrentEvents the bus may call this concurrently; the method keeps no mutable
     * state. Events whose legacy policy ID is null or has no device record are dropped without
     * error.
     */
    @Subscribe
    @AllowConcurrentEvents
    public void handle(PolicyChangeAppliedEvent event) {
        ByteString devicePolicyId = getDevicePolicyIdByLegacyPolicyIdUnchecked(event.getPolicyId());

        if (devicePolicyId == null) {
            return;
        }

        eventBus.publish(new DevicePolicyChangeAppliedEvent(event.getCompanyId(), devicePolicyId));
    }

    /**
     * Throws BusinessConsoleException for a null ID or an ID without a record, never returning
     * null.
     */
    public ByteString getDevicePolicyIdByAvSettingId(ByteString avSettingId) {
        DevicePolicyRecord devicePolicyRecord = getDevicePolicyRecord(avSettingId);
        return devicePolicyRecord.getId();
    }

    /**
     * Makes one DAO call for the whole list and no per-ID check, so callers can't assume one
     * result per input ID or matching positions.
     */
    public List<ByteString> getDevicePolicyIdListByAvSettingIds(List<ByteString> avSettingIds) {
        List<DevicePolicyRecord> devicePolicyRecords = devicePolicyDao.getByLegacyPolicyIdList(avSettingIds);
        return devicePolicyRecords.stream().map(Persistable::getId).collect(Collectors.toList());
    }

    @Override
    public ByteString getLegacyPolicyIdByDevicePolicyId(ByteString devicePolicyId) {
        DevicePolicyRecord devicePolicyRecord = devicePolicyDao.get(devicePolicyId);
        return devicePolicyRecord.getLegacyPolicyId();
    }

    /**
     * Checks run in order: a null ID is rejected before the DAO is called, and a missing record is
     * reported with the ID formatted by IdUtil.
     */
    private DevicePolicyRecord getDevicePolicyRecord(ByteString avSettingId) {
        if (avSettingId == null) {
            throw new BusinessConsoleException("AvSettingId cannot be null!");
        }

        DevicePolicyRecord devicePolicyRecord = devicePolicyDao.getByLegacyPolicyId(avSettingId);

        if (devicePolicyRecord == null) {
            throw new BusinessConsoleException("Device policy was not found for AvSettingId [" + IdUtil.idAsString(avSettingId) + "]");
        }

        return devicePolicyRecord;
    }

    @Nullable
    private ByteString getDevicePolicyIdByLegacyPolicyIdUnchecked(ByteString legacyPolicyId) {
        if (legacyPolicyId == null) {
            return null;
        }

        DevicePolicyRecord devicePolicyRecord = devicePolicyDao.getByLegacyPolicyId(legacyPolicyId);

        if (devicePolicyRecord == null) {
            return null;
        }

        return devicePolicyRecord.getId();
    }
}
