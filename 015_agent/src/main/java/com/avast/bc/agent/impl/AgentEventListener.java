/*
 * Reacts to device-policy setting changes by notifying the affected agents and, where needed,
 * changing which endpoint services they run. Both subscribed handlers reduce their event to an old
 * and new setting value plus a deferred agent lookup, and pass them to one shared routine. That
 * routine compares restart options and the services configuration, then pushes restart-policy or
 * services messages to each agent. For a services change it may also install or uninstall VPN,
 * behind a feature toggle, on devices whose station has the EDITION_3 product code. Finally it
 * publishes a ServiceConfigurationSettingChangedEvent for VPN and for PATCH when their flags
 * differ.
 */
package com.avast.bc.agent.impl;

import com.avast.bc.agent.AgentService;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.agent.push.DevicePushService;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.device.DeviceServicesService;
import com.avast.bc.device.event.DeviceSettingOnDeviceChangedEvent;
import com.avast.bc.device.event.DeviceSettingValueChangedEvent;
import com.avast.bc.device.event.ServiceConfigurationSettingChangedEvent;
import com.avast.bc.device.model.settings.DeviceSettingValue;
import com.avast.bc.device.model.settings.DeviceSettingValueServiceConfiguration;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.product.installation.VpnInstallationRequest;
import com.avast.bc.station.StationService;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.dm.model.EndpointService;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AgentEventListener {

  private final EventBus eventBus;
  private final DevicePushService devicePushService;
  private final AgentService agentService;
  private final StationService stationService;
  private final DeviceServicesService deviceServicesService;

  @Inject
  public AgentEventListener(EventBus eventBus, DevicePushService devicePushService,
      AgentService agentService, StationService stationService,
      DeviceServicesService deviceServicesService) {
    this.eventBus = eventBus;
    this.devicePushService = devicePushService;
    this.agentService = agentService;
    this.stationService = stationService;
    this.deviceServicesService = deviceServicesService;
    // Registration comes after every field is assigned, so a handler invoked by the bus never sees
    // an unset collaborator.
    this.eventBus.subscribe(this);
  }

  /**
   * With Guava's AllowConcurrentEvents the bus may call this handler from several threads at once;
   * the handler keeps no mutable state of its own.
   */
  @Subscribe
  @AllowConcurrentEvents
  public void handle(DeviceSettingOnDeviceChangedEvent event) {

    // Refresh settings on a particular device when the device setting is applied
    ArgumentAssertion.mustNotBeNull(event, "DeviceSettingOnDeviceChangedEvent event");

    // Without an agent id there is no device to target, so the event is ignored.
    if (event.getAgentId() == null) {
      return;
    }

    // The lambda runs only once a change is detected; an unknown agent id yields an empty list,
    // which ends processing without pushes.
    processPolicySettingChange(event.getPreviousSettingValue(), event.getNewSettingValue(),
        () -> {
          Optional<Agent> maybeAgent = agentService.getByAgentId(event.getAgentId());

          if (!maybeAgent.isPresent()) {
            return Collections.emptyList();
          }

          return Collections.singletonList(maybeAgent.get());
        });
  }

  @Subscribe
  @AllowConcurrentEvents
  public void handle(DeviceSettingValueChangedEvent event) {

    // Refresh settings for all devices when the device setting is updated
    ArgumentAssertion.mustNotBeNull(event, "DeviceSettingValueChangedEvent event");

    // Events without a setting id cannot be mapped to agents and are dropped.
    if (event.getSettingId() == null) {
      return;
    }

    processPolicySettingChange(event.getOriginalValue(), event.getNewValue(),
        () -> agentService.getBySettingId(event.getSettingId()));
  }

  private void processPolicySettingChange(DeviceSettingValue originalValue,
      DeviceSettingValue newValue, AgentFetcher agentFetcher) {
    // Both flags start true, so if either value is null both count as changed; for example a null
    // originalValue leads to both a restart push and a services push.
    boolean restartOptionsChanged = true;
    boolean servicesConfigurationChanged = true;

    if (originalValue != null && newValue != null) {
      restartOptionsChanged = policyHasRestartOptionsChanged(originalValue, newValue);
      servicesConfigurationChanged = policyHasServicesConfigurationChanged(originalValue, newValue);
    }

    if (!restartOptionsChanged && !servicesConfigurationChanged) {
      return;
    }

    // Agents are looked up only after a change is known, so unchanged settings cost no lookup.
    List<Agent> agents = agentFetcher.fetch();

    // This early return also keeps an empty list away from getCompanyId, which would throw because
    // an empty id set has size 0.
    if (agents.isEmpty()) {
      return;
    }

    if (restartOptionsChanged) {
      agents.forEach(this::pushRestartPolicySettings);
    }

    if (servicesConfigurationChanged) {
      // Throws BusinessConsoleException unless all agents share one company id.
      ByteString companyId = getCompanyId(agents);

      if (BusinessConsoleFeature.VPN_INSTALLED_BY_SETTING.isActive()) {
        installOrUnInstallVpnService(companyId, getDeviceIdsWithProduct3(agents), originalValue,
            newValue);
      }

      // The VPN install or uninstall request runs before the services push and before the change
      // events are published.
      agents.forEach(this::pushServicesConfiguration);
      recognizeChangesAndPublishEvents(companyId, agents, originalValue, newValue);
    }
  }

  private void pushRestartPolicySettings(Agent agent) {
    devicePushService.pushMessage(
        devicePushService.newMessage()
            .targeting(agent)
            .restartPolicySettings()
            .get());
  }

  private void pushServicesConfiguration(Agent agent) {
    devicePushService.pushMessage(
        devicePushService.newMessage()
            .targeting(agent)
            .deviceServices()
            .get());
  }

  private boolean policyHasRestartOptionsChanged(DeviceSettingValue previous,
      DeviceSettingValue current) {
    // Objects.equals treats two null restart options as equal, so null to null is no change.
    return !Objects.equals(previous.getRestartOptions(), current.getRestartOptions());
  }

  private boolean policyHasServicesConfigurationChanged(DeviceSettingValue previous,
      DeviceSettingValue current) {
    return !Objects.equals(previous.getServices(), current.getServices());
  }

  /**
   * Agents without a station are skipped; every remaining agent costs one station lookup.
   */
  private Set<ByteString> getDeviceIdsWithProduct3(List<Agent> agents) {
    return agents.stream()
        .filter(a -> a.getStationId() != null)
        .filter(a -> stationHasEdition3(a.getStationId()))
        .map(Agent::getId)
        .collect(Collectors.toSet());
  }

  private boolean stationHasEdition3(ByteString stationId) {
    Station station = stationService.getWithProducts(stationId);
    // A missing station or a null product-code set counts as not having EDITION_3.
    return station != null && station.getProductCodes() != null
        && station.getProductCodes().contains(ProductCode.EDITION_3);
  }

  private ByteString getCompanyId(List<Agent> agents) {
    Set<ByteString> companyIds = agents.stream().map(Agent::getCompanyId).collect(Collectors.toSet());

    // Agents from companies A and B give a set of size 2 and throw; a single null company id still
    // counts as one.
    if (companyIds.size() != 1) {
      throw new BusinessConsoleException("Expects agents from exactly one company.");
    }

    return companyIds.iterator().next();
  }

  private void installOrUnInstallVpnService(ByteString companyId, Set<ByteString> deviceIds,
      DeviceSettingValue oldSetting, DeviceSettingValue newSetting) {
    // No EDITION_3 devices or a removed setting means no install or uninstall request.
    if (deviceIds.isEmpty() || newSetting == null) {
      return;
    }

    // install or uninstall means changing its value not setting its present
    DeviceSettingValueServiceConfiguration newVpnSettings = newSetting.getServices()
        .getByService(EndpointService.VPN);

    // With no old setting, the new install flag is applied without comparison; otherwise an
    // unchanged flag, including null to null, does nothing.
    if (oldSetting != null) {
      DeviceSettingValueServiceConfiguration oldVpnSettings = oldSetting.getServices()
          .getByService(EndpointService.VPN);

      if (Objects.equals(oldVpnSettings.getInstall(), newVpnSettings.getInstall())) {
        return;
      }
    }

    // A null install flag is treated like false: old true and new null leads to an uninstall.
    if (newVpnSettings.getInstall() != null && newVpnSettings.getInstall()) {
      deviceServicesService.installService(companyId, deviceIds, VpnInstallationRequest.DEFAULT);
    } else {
      deviceServicesService.uninstallService(companyId, deviceIds, EndpointService.VPN);
    }
  }

  private void recognizeChangesAndPublishEvents(ByteString companyId, List<Agent> agents,
      DeviceSettingValue oldSetting, DeviceSettingValue newSetting) {
    // Events cover every agent of the change, not only the EDITION_3 devices used for VPN
    // installation.
    Set<ByteString> deviceIds = agents.stream().map(Agent::getId).collect(Collectors.toSet());

    // VPN and PATCH are checked independently, so one change can publish zero, one or two events.
    recognizeServiceChangesAndPublishEvents(EndpointService.VPN, companyId, deviceIds, oldSetting,
        newSetting);
    recognizeServiceChangesAndPublishEvents(EndpointService.PATCH, companyId, deviceIds, oldSetting,
        newSetting);
  }

  private void recognizeServiceChangesAndPublishEvents(EndpointService service,
      ByteString companyId, Set<ByteString> deviceIds, DeviceSettingValue oldSetting,
      DeviceSettingValue newSetting) {
    if (newSetting == null) {
      return;
    }

    DeviceSettingValueServiceConfiguration newConfiguration = newSetting.getServices()
        .getByService(service);

    if (oldSetting != null) {
      DeviceSettingValueServiceConfiguration oldConfiguration = oldSetting.getServices()
          .getByService(service);

      // An event is published only if install or enable differs; old install true and enable false
      // against new true and true publishes one.
      if (Objects.equals(oldConfiguration.getInstall(), newConfiguration.getInstall())
          && Objects.equals(oldConfiguration.getEnable(), newConfiguration.getEnable())) {
        return;
      }
    }

    // The event carries only the new install and enable values, not the old ones.
    eventBus.publish(
        new ServiceConfigurationSettingChangedEvent(companyId, deviceIds, service,
            newConfiguration.getInstall(), newConfiguration.getEnable()));
  }

  /**
   * A single-method interface, so each handler supplies its agent lookup as a lambda.
   */
  private interface AgentFetcher {
    List<Agent> fetch();
  }
}
