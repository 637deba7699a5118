/*
 * Connects device-management operations to in-process services instead of a remote endpoint.
 * Setting operations take shard-aware string keys, parse them with ShardAwareId.fromString and
 * pass only the raw id to the policy settings service. Ids of newly created records are turned
 * back into shard-aware strings using the shard of the current ShardExecutionContext. Account
 * creation works from the active company and its new default setting. Outdated-agent,
 * device-detail and NIC lookups are forwarded to the version controller and the agent service.
 */
package com.avast.bc.connector.devicemanagement.direct;

import com.avast.bc.agent.AgentInstallerService;
import com.avast.bc.agent.AgentService;
import com.avast.bc.agent.model.AgentNic;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.DeviceServiceGateway;
import com.avast.bc.device.ServiceAccount;
import com.avast.bc.device.model.ServiceInstallationConfiguration;
import com.avast.bc.dm.DeviceManagement;
import com.avast.bc.dm.model.OutdatedAgent;
import com.avast.bc.endpoint.agent.controller.VersionController;
import com.avast.bc.endpoint.agent.controller.resource.OutdatedAgentResource;
import com.avast.bc.group.model.BatchUpdateInstallationResource;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.dm.model.DmDeviceDetail;
import com.avast.dm.model.EndpointService;
import com.avast.dm.setting.DmPolicySettingsService;
import com.avast.dm.setting.impl.DmPolicySettingsRecord;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import static com.avast.business.execution.ExecutionEnvironment.getExecutionContext;
import static java.util.Collections.emptyList;
import static java.util.stream.Collectors.toList;

/**
 * Implements both DeviceServiceGateway and DeviceManagement, so the one injected bean serves
 * callers of either interface.
 */
@Named
public class DirectDeviceManagement implements DeviceServiceGateway, DeviceManagement {

  private final DmPolicySettingsService dmSettingsService;
  private final CompanyService companyService;
  private final AgentInstallerService agentInstallerService;
  private final VersionController versionController;
  private final AgentService agentService;

  @Inject
  public DirectDeviceManagement(
      DmPolicySettingsService dmSettingsService,
      CompanyService companyService,
      AgentInstallerService agentInstallerService,
      VersionController versionController,
      AgentService agentService
  ) {
    this.dmSettingsService = dmSettingsService;
    this.companyService = companyService;
    this.agentInstallerService = agentInstallerService;
    this.versionController = versionController;
    this.agentService = agentService;
  }

  @Override
  public boolean isActive() {
    // Returns true unconditionally; no service or configuration is consulted.
    return true;
  }

  @Override
  public ServiceAccount createAccount(String name, String region, String origin, String brand, Map<String, String> metadata) {
    // The account is built from the company active in the current context, not from the arguments
    // passed in.
    final Company company = companyService.activeCompany();
    // The default setting is created first so that its id can be returned as the third field of
    // the ServiceAccount, next to the company key.
    final DmPolicySettingsRecord defaultSetting = dmSettingsService.createDefaultSetting(company.getId());

    String companyAccountKey = toShardAwareIdString(company.getId());
    String defaultSettingKey = toShardAwareIdString(defaultSetting.getId());

    return new ServiceAccount(companyAccountKey, EndpointService.DEVICE_MANAGEMENT, defaultSettingKey);
  }

  /**
   * Pairs a raw id with the shard of the current ShardExecutionContext, so it must run inside such
   * a context; the resulting string is the form that ShardAwareId.fromString parses in the other
   * methods here.
   */
  private String toShardAwareIdString(ByteString id) {
    ShardExecutionContext executionContext = getExecutionContext(ShardExecutionContext.class);

    return ShardAwareId.create(id, executionContext.getShardContext()).toString();
  }

  @Override
  public String createSetting(String accountKey, String name) {
    // Only the raw id of the parsed key reaches the settings service; its shard part is not used.
    final ShardAwareId accountId = ShardAwareId.fromString(accountKey);

    // The returned key carries the shard of the current context, not the shard parsed from
    // accountKey.
    final DmPolicySettingsRecord setting = dmSettingsService.createSetting(accountId.getId(), name);
    return toShardAwareIdString(setting.getId());
  }

  @Override
  public String duplicateSetting(String accountKey, String name, String originalSettingId) {
    final ShardAwareId accountId = ShardAwareId.fromString(accountKey);
    // Both the account key and the source setting key are parsed; only their raw ids are passed on
    // to the duplication.
    final ShardAwareId originalSettingShardAware = ShardAwareId.fromString(originalSettingId);

    final DmPolicySettingsRecord dmPolicySettingsRecord = dmSettingsService.duplicateSetting(
        accountId.getId(), name, originalSettingShardAware.getId());
    return toShardAwareIdString(dmPolicySettingsRecord.getId());
  }

  @Override
  public void assignSetting(String settingId, ByteString deviceId) {
    final ShardAwareId settingIdShardAware = ShardAwareId.fromString(settingId);

    dmSettingsService.assignSetting(settingIdShardAware.getId(), deviceId);
  }

  @Override
  public void assignSetting(String settingId, List<ByteString> devices) {
    final ShardAwareId settingIdShardAware = ShardAwareId.fromString(settingId);

    // The whole list is handed over in a single call rather than one call per device.
    dmSettingsService.assignSetting(settingIdShardAware.getId(), devices);
  }

  @Override
  public void deleteSetting(String settingId) {
    final ShardAwareId settingIdShardAware = ShardAwareId.fromString(settingId);

    dmSettingsService.delete(settingIdShardAware.getId());
  }

  @Override
  public void closeAccount(String accountKey) {

  }

  @Override
  public void disable(String accountKey, ByteString deviceId) {

  }

  @Override
  public void enable(String accountKey, ByteString deviceId) {

  }

  @Override
  public void uninstall(ShardAwareId account, ByteString deviceId) {

  }

  @Override
  public void uninstall(ShardAwareId account, Collection<ByteString> devices) {

  }

  @Override
  public void configureInstaller(String token, ServiceInstallationConfiguration serviceInstallationConfiguration) {

  }

  @Override
  public void updateSettingIdInPostInstallationSetting(BatchUpdateInstallationResource batchUpdateInstallationResource) {
    final List<String> installationTokens = batchUpdateInstallationResource.getInstallationTokens();
    // Unlike the other setting operations, the installer update receives the full ShardAwareId,
    // not just its raw id.
    final ShardAwareId setting = ShardAwareId.fromString(batchUpdateInstallationResource.getSettingId());

    agentInstallerService.batchUpdateInstallers(installationTokens, setting);
  }

  @Override
  public String getServiceUrl() {
    return null;
  }

  @Override
  public EndpointService serviceType() {
    return EndpointService.DEVICE_MANAGEMENT;
  }

  @Override
  public Collection<OutdatedAgent> getOutdatedAgents(ByteString companyId) {
    // Only the response body is used; the status of the response is not checked here.
    final List<OutdatedAgentResource> responseBody = versionController.getOutdatedAgents(companyId).getBody();

    // A response without a body yields an empty collection instead of null.
    if (responseBody == null) {
      return emptyList();
    }

    return responseBody
        .stream()
        .map(this::convertOutdatedAgentResource)
        .collect(toList());
  }

  /**
   * Keeps only the agent id and the outdated-since value from each resource.
   */
  private OutdatedAgent convertOutdatedAgentResource(OutdatedAgentResource outdatedAgentResource) {
    return new OutdatedAgent(outdatedAgentResource.getAgentId(), outdatedAgentResource.getOutdatedSince());
  }

  @Override
  public DmDeviceDetail getDeviceDetail(ByteString deviceId) {
    // Pure delegation to the agent service; no shard-aware conversion applies to device ids.
    return agentService.getDeviceDetail(deviceId);
  }

  @Override
  public Collection<AgentNic> getNicsByAgentId(ByteString deviceId) {
    return agentService.getNicsByAgentId(deviceId);
  }

}
