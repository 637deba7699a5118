/*
 * Reacts to policy-assignment and move events from the event bus by pushing policies down to
 * devices. The constructor registers the listener with the bus, so events reach it only once it
 * exists. Group-related events and the devices-moved event call applyPolicyToDevicesFromGroup for
 * the affected group. Device assignment and inheritance events call devicePolicyService.assign
 * with the event's policy id and device list. Because every handler allows concurrent events, the
 * bus may run them on several threads at once; the listener keeps no mutable state of its own.
 */
package com.avast.bc.device.policy;

import com.avast.bc.device.event.DevicesMovedEvent;
import com.avast.bc.device.policy.event.DevicePolicyAssignedToDevicesEvent;
import com.avast.bc.device.policy.event.DevicePolicyAssignedToGroupEvent;
import com.avast.bc.device.policy.event.DevicePolicyInheritedOnDevicesEvent;
import com.avast.bc.device.policy.event.DevicePolicyInheritedOnGroupEvent;
import com.avast.bc.group.GroupService;
import com.avast.bc.group.event.GroupEffectivePolicyUpdatedEvent;
import com.avast.bc.group.event.GroupMovedEvent;
import com.avast.bc.group.model.Group;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DevicePolicyChangeListener {

    private final DevicePolicyApplicator devicePolicyApplicator;
    private final DevicePolicyService devicePolicyService;
    private final DevicePolicyAssignmentService devicePolicyAssignmentService;
    private final GroupService groupService;

    @Inject
    public DevicePolicyChangeListener(DevicePolicyApplicator devicePolicyApplicator, DevicePolicyService devicePolicyService,
            DevicePolicyAssignmentService devicePolicyAssignmentService, GroupService groupService, EventBus eventBus) {
        this.devicePolicyApplicator = devicePolicyApplicator;
        this.devicePolicyService = devicePolicyService;
        this.devicePolicyAssignmentService = devicePolicyAssignmentService;
        this.groupService = groupService;
        // This registers every @Subscribe method here with the bus.
        eventBus.subscribe(this);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(DevicePolicyAssignedToGroupEvent event) {
        devicePolicyApplicator.applyPolicyToDevicesFromGroup(event.getGroup());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(DevicePolicyInheritedOnGroupEvent event) {
        devicePolicyApplicator.applyPolicyToDevicesFromGroup(event.getGroup());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(GroupMovedEvent event) {
        // The group is reloaded by id instead of using the event's instance, so the applicator
        // works on the stored record after the move.
        Group group = groupService.getIfExists(event.getGroup().getId());
        devicePolicyApplicator.applyPolicyToDevicesFromGroup(group);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(DevicePolicyInheritedOnDevicesEvent event) {
        // Inherited and directly assigned device policies are handled identically here.
        devicePolicyService.assign(event.getDevicePolicyId(), event.getDevices());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(DevicePolicyAssignedToDevicesEvent event) {
        devicePolicyService.assign(event.getDevicePolicyId(), event.getDevices());
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(DevicesMovedEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "DevicesMovedEvent event");
        // The whole target group is reapplied through the applicator, which covers the devices
        // from that group, not just the moved ones listed in the event.
        Group targetGroup = groupService.getIfExists(event.getTargetGroupId());
        devicePolicyApplicator.applyPolicyToDevicesFromGroup(targetGroup);
    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(GroupEffectivePolicyUpdatedEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");

        // Reloaded by id for the same reason as in the GroupMovedEvent handler.
        Group group = groupService.getIfExists(event.getGroup().getId());
        devicePolicyApplicator.applyPolicyToDevicesFromGroup(group);
    }
}
