/*
 * Translates between the policy-setting web resources and the policy model. Incoming item
 * resources become PolicyValue objects, and stored values and ManagedSetting records become
 * SettingResource responses. Assignment results become ManagedSettingAssignmentResource objects.
 * Each per-item conversion is delegated to the injected PolicyConverter, while setting ids are
 * turned into shard-aware web ids by the inherited convertToShardAwareWebId. The class holds no
 * state besides that converter, so its methods can be called in any order.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.setting.converter;

import com.avast.bc.endpoint.avmgmt.controller.application.BasicConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.DefaultPolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.DevicesResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.FailedDevice;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.PolicyConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.setting.resource.ManagedSettingAssignmentResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.setting.resource.SettingResource;
import com.avast.bc.policy.settings.model.ManagedSetting;
import com.avast.bc.policy.settings.model.ManagedSettingAssignment;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SettingConverter extends BasicConverter {

	/**
	 * Receives every per-item, device-id and failed-device conversion; this class only maps
	 * collections and assembles the resources around the results.
	 */
	private final PolicyConverter policyConverter;

	@Inject
	public SettingConverter(PolicyConverter policyConverter) {
		this.policyConverter = policyConverter;
	}

	/**
	 * Maps each incoming item through toPolicyValue with the same origin and brand; the result is
	 * a new list in the input's iteration order, one value per item, and an empty input gives an
	 * empty list.
	 */
	public Collection<PolicyValue> convertSettingResources(CompanyOrigin origin, Brand brand, Collection<PolicyItemResource> items) {
		Collection<PolicyValue> result = items.stream().map(p -> policyConverter.toPolicyValue(origin, brand, p)).collect(Collectors.toList());
		return result;
	}

	/**
	 * Same mapping as convertSettingResources but through toDefaultValue, for default items rather
	 * than setting items.
	 */
	public Collection<PolicyValue> convertDefaultResources(CompanyOrigin origin, Brand brand, Collection<DefaultPolicyItemResource> items) {
		Collection<PolicyValue> result = items.stream().map(p -> policyConverter.toDefaultValue(origin, brand, p)).collect(Collectors.toList());
		return result;
	}

	/**
	 * Items come from the single-argument collection convert, so they pass through
	 * convertVolatile, not convertStateLess.
	 */
	public SettingResource convert(ManagedSetting managedSetting, Collection<PolicyValue> settings) {
		Collection<PolicyItemResource> items = convert(settings);

		String id = convertToShardAwareWebId(managedSetting.id());

		return new SettingResource(id, managedSetting.name(), items, managedSetting.lastUpdate());
	}

	public Collection<PolicyItemResource> convert(Collection<PolicyValue> settings) {
		Collection<PolicyItemResource> items = settings.stream().map(policyConverter::convertVolatile).collect(Collectors.toList());
		return items;
	}

	public Collection<PolicyItemResource> convertDefaults(Collection<PolicyValue> settings) {
		Collection<PolicyItemResource> items = settings.stream().map(policyConverter::convertStateLess).collect(Collectors.toList());
		return items;
	}

	/**
	 * Uses convert(ManagedSetting), so each resulting resource has null items and its JSON leaves
	 * the items field out.
	 */
	public Collection<SettingResource> convertManagedSettings(Collection<ManagedSetting> settings) {
		return settings.stream().map(this::convert).collect(Collectors.toList());
	}

	public SettingResource convert(ManagedSetting setting) {

		String id = convertToShardAwareWebId(setting.id());
		return new SettingResource(id, setting.name(), null, setting.lastUpdate());
	}

	public String shardAwareId(ByteString simpleId) {
		return convertToShardAwareWebId(simpleId);
	}

	/**
	 * The ids are the key set of the map the policy converter builds, so duplicate keys appear
	 * once and the list follows that map's iteration order.
	 */
	public List<ByteString> convertDeviceIds(DevicesResource devices) {
		return new ArrayList<>(policyConverter.convertDeviceIds(devices).keySet());
	}

	public List<String> convertDeviceIds(List<ByteString> ids, DevicesResource devices) {
		return policyConverter.convertDeviceIds(ids, devices);
	}

	public ManagedSettingAssignmentResource convert(ManagedSettingAssignment assignment, DeviceIdType idType) {
		// The status depends only on hasFailure, not on whether the missing-device list is empty.
		String status = assignment.hasFailure() ? "Finished with failures" : "Success";
		String settingWebId = convertToShardAwareWebId(assignment.settingId());
		// Each missing device id is rendered in the id type the caller asked for.
		Collection<FailedDevice> failedDevices = assignment.missingDevices().stream().map(id -> policyConverter.convertFailedDevice(id, idType)).collect(
			Collectors.toList());
		return new ManagedSettingAssignmentResource(status, settingWebId, failedDevices);
	}
}
