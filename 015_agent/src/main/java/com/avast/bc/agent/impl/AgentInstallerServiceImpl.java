/*
 * Stores and reads installer settings keyed by an installation token: one record per requested
 * endpoint service and one configuration record holding a policy setting id and build type.
 * getServices reads the service records back, defaults to AV when there are none, and behind a
 * feature toggle drops VPN unless the token's policy setting asks to install it. The platform
 * variant filters that result further. getInstallationToken instead builds a hex id from the
 * agent's token and the current shard context.
 */
package com.avast.bc.agent.impl;

import com.avast.bc.agent.AgentInstallerService;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.agent.model.AgentInstallationConfiguration;
import com.avast.bc.agent.model.InstallerConfigurationRecord;
import com.avast.bc.agent.model.InstallerServiceRecord;
import com.avast.bc.device.DeviceManagementPolicySettings;
import com.avast.bc.device.model.settings.DeviceSettingValue;
import com.avast.bc.device.model.settings.DeviceSettingValueServiceConfiguration;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.product.installation.InstallationId;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AgentInstallerServiceImpl implements AgentInstallerService {

  private final InstallerServiceDao installerServiceDao;
  private final InstallerConfigurationDao installerConfigurationDao;
  private final DeviceManagementPolicySettings deviceManagementPolicySettings;

  @Inject
  public AgentInstallerServiceImpl(InstallerServiceDao installerServiceDao,
      InstallerConfigurationDao installerConfigurationDao,
      DeviceManagementPolicySettings deviceManagementPolicySettings) {
    this.installerServiceDao = installerServiceDao;
    this.installerConfigurationDao = installerConfigurationDao;
    this.deviceManagementPolicySettings = deviceManagementPolicySettings;
  }

  @Override
  public void configureInstaller(ByteString companyId, String token, ShardAwareId settingId,
      BuildType buildType, Set<EndpointService> services) {

    // One service record is created per requested service, so an empty set stores only the
    // configuration record.
    for (EndpointService service : services) {
      InstallerServiceRecord installerServiceRecord =
          new InstallerServiceRecord(companyId, token, service);
      installerServiceDao.create(installerServiceRecord);
    }

    // A null settingId is stored as a null setting id, not rejected.
    ByteString dmSettingId = settingId != null ? settingId.getId() : null;
    InstallerConfigurationRecord installerConfigurationRecord =
        new InstallerConfigurationRecord(companyId, token, dmSettingId, buildType);
    installerConfigurationDao.create(installerConfigurationRecord);
  }

  @Override
  public void batchUpdateInstallers(List<String> tokens, ShardAwareId newSettingsId) {
    List<InstallerConfigurationRecord> installerConfigurationRecords = new ArrayList<>();
    tokens.forEach(token -> {
      InstallerConfigurationRecord installerConfigurationRecord = installerConfigurationDao.getByToken(token);
      // Tokens without a record are skipped, and a null newSettingsId skips every token; tokens a
      // and b with only a recorded update one record.
      if (installerConfigurationRecord != null && newSettingsId != null) {
        installerConfigurationRecord.setSettingId(newSettingsId.getId());
        installerConfigurationRecords.add(installerConfigurationRecord);
      }
    });
    // batchUpdate is called even when no record qualified, with an empty list.
    installerConfigurationDao.batchUpdate(installerConfigurationRecords);
  }

  @Override
  public AgentInstallationConfiguration getConfiguration(String token) {
    InstallerConfigurationRecord configurationRecord = installerConfigurationDao.getByToken(token);
    // An unknown token yields a configuration whose setting id and build type are both null.
    ByteString settingId = null;
    BuildType buildType = null;
    if (configurationRecord != null) {
      settingId = configurationRecord.getSettingId();
      buildType = configurationRecord.getBuildType();
    }
    return new AgentInstallationConfiguration(settingId, buildType);
  }

  @Override
  public Set<EndpointService> getServices(String token) {
    Set<EndpointService> services = installerServiceDao.getByToken(token).stream()
        .map(InstallerServiceRecord::getService)
        .collect(Collectors.toSet());

    // A token with no service records is treated as requesting AV alone.
    if (services.isEmpty()) {
      services.add(EndpointService.AV);
    }

    if (BusinessConsoleFeature.VPN_INSTALLED_BY_SETTING.isActive()) {
      // Mutates the set in place; it runs after the AV default, so a token without records can
      // still lose VPN only if VPN was present.
      removeServiceBasedOnSettings(token, services, EndpointService.VPN);
    }

    return services;
  }

  @Override
  public Set<EndpointService> getServices(String token, DevicePlatform platform) {
    // The platform filter runs after the default and the VPN removal, so it may still return an
    // empty set.
    return getServices(token).stream()
        .filter(it -> it.isPlatformSupported(platform))
        .collect(Collectors.toSet());
  }

  @Override
  public String getInstallationToken(Agent agent) {
    // The shard context comes from the current execution environment, so this must run inside a
    // shard execution context.
    ShardExecutionContext executionContext = ExecutionEnvironment.getExecutionContext(
        ShardExecutionContext.class);
    InstallationId installationId = InstallationId.create(agent.getInstallationToken(),
        executionContext.getShardContext());

    return installationId.toHexString();
  }

  private void removeServiceBasedOnSettings(String token, Set<EndpointService> originServices,
      EndpointService service) {
    AgentInstallationConfiguration configuration = getConfiguration(token);
    Optional<ByteString> maybeAgentSettingId = configuration.getSettingId();

    // Without a setting id the configuration has no policy to consult, so the services stay as
    // stored.
    if (!maybeAgentSettingId.isPresent()) {
      return;
    }

    DeviceSettingValue settingValue =
        deviceManagementPolicySettings.getSettingValue(maybeAgentSettingId.get());

    // Missing policy values or a missing service entry also leave the set unchanged.
    if (settingValue == null) {
      return;
    }

    DeviceSettingValueServiceConfiguration serviceSettings =
        settingValue.getServices().getByService(service);

    if (serviceSettings == null) {
      return;
    }

    // Null install counts as not installed: services AV and VPN with VPN install false become just
    // AV.
    if (serviceSettings.getInstall() == null || !serviceSettings.getInstall()) {
      originServices.remove(service);
    }
  }

}
