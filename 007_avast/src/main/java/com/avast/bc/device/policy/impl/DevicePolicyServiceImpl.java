/*
 * Manages device policies, which are stored records holding a company id, a name, an edit
 * timestamp, a settings value with its overrides, and one setting id per endpoint service that
 * points to a setting kept in that service and reached through a gateway. Creating, duplicating
 * and importing a policy first build a record. Then, for each service that currently supports
 * settings, they create, copy or take over a service setting and persist the record. Assigning,
 * applying and reading look up the record's setting id for a service and pass it to the gateway or
 * to caller-supplied appliers and readers. Deletion moves devices to a replacement policy and
 * publishes events before and after. It then deletes the service settings, moving still-attached
 * devices and retrying, and finally deletes the record.
 */
package com.avast.bc.device.policy.impl;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.companyservice.CompanyServicesService;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.DeviceServiceGateway;
import com.avast.bc.device.ServiceAccount;
import com.avast.bc.device.impl.DeviceServiceGatewayRegistry;
import com.avast.bc.device.impl.dao.DeviceDao;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.settings.PolicySettingsValue;
import com.avast.bc.device.policy.DevicePolicyAssignmentService;
import com.avast.bc.device.policy.DevicePolicyService;
import com.avast.bc.device.policy.ImportedSetting;
import com.avast.bc.device.policy.ReadSetting;
import com.avast.bc.device.policy.SettingsApplier;
import com.avast.bc.device.policy.SettingsImporter;
import com.avast.bc.device.policy.SettingsReader;
import com.avast.bc.device.policy.event.DevicePolicyBeingDeletedEvent;
import com.avast.bc.device.policy.event.DevicePolicyDeletedEvent;
import com.avast.bc.device.policy.exception.EntityInUseException;
import com.avast.bc.device.policy.impl.dao.DevicePolicyDao;
import com.avast.bc.device.policy.model.DevicePolicyRecord;
import com.avast.bc.device.policy.model.DevicePolicyView;
import com.avast.bc.exception.BusinessConsoleErrorCodes;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.group.GroupService;
import com.avast.bc.group.model.Group;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;
import com.avast.business.platform.settings.SettingValueResolver;
import com.avast.bc.common.util.Internationalization;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Injectable service bean whose instance fields are all final and set once by the constructor, so
 * every call works only from what it reads through the DAOs and collaborating services.
 */
@Named
public class DevicePolicyServiceImpl implements DevicePolicyService {

  /**
   * Used once, to warn when a service refuses to delete a setting because devices still use it.
   */
  private static Logger LOGGER = LoggerFactory.getLogger(DevicePolicyServiceImpl.class);

  /**
   * Base name of the resource bundle, loaded through this class's class loader, that holds
   * localized default texts.
   */
  private static final String RESOURCE_BUNDLE_NAME = "i18n.messages";

  /**
   * Bundle key of the default policy name, resolved in the company's locale.
   */
  private static final String RESOURCE_BUNDLE_KEY_DEFAULT_POLICY_NAME = "defaultPolicyName";

  private final DevicePolicyDao devicePolicyDao;

  private final DeviceDao deviceDao;

  private final GroupService groupService;

  private final CompanyService companyService;

  private final CompanyServicesService companyServicesService;

  private final DeviceServiceGatewayRegistry deviceServiceGatewayRegistry;

  /**
   * Supplies the baseline settings value that new records start from and that overrides are merged
   * onto.
   */
  private final PolicySettingsDefaults policySettingsDefaults;

  /**
   * Merges the defaults with a policy's overrides into the value stored by applySettings.
   */
  private final SettingValueResolver settingValueResolver;

  private final EventBus eventBus;

  /**
   * Source of the epoch-millisecond edit timestamps written on create, duplicate, rename and
   * setEditTimeToNow.
   */
  private final Clock clock;

  /**
   * Moves a deleted policy's devices over to the replacement policy during deletion.
   */
  private final DevicePolicyAssignmentService devicePolicyAssignmentService;

  @Inject
  public DevicePolicyServiceImpl(DevicePolicyDao devicePolicyDao, DeviceDao deviceDao,
      GroupService groupService, CompanyService companyService,
      CompanyServicesService companyServicesService,
      DeviceServiceGatewayRegistry deviceServiceGatewayRegistry,
      PolicySettingsDefaults policySettingsDefaults, SettingValueResolver settingValueResolver,
      EventBus eventBus, Clock clock, DevicePolicyAssignmentService devicePolicyAssignmentService) {
    this.devicePolicyDao = devicePolicyDao;
    this.deviceDao = deviceDao;
    this.groupService = groupService;
    this.companyService = companyService;
    this.companyServicesService = companyServicesService;
    this.deviceServiceGatewayRegistry = deviceServiceGatewayRegistry;
    this.policySettingsDefaults = policySettingsDefaults;
    this.settingValueResolver = settingValueResolver;
    this.eventBus = eventBus;
    this.clock = clock;
    this.devicePolicyAssignmentService = devicePolicyAssignmentService;
  }

  @Override
  public DevicePolicyRecord createDefault(ByteString companyId, List<ServiceAccount> serviceAccounts) {
    // Looks up the company, so an unknown company fails here before any record is built.
    final String name = getDefaultPolicyName(companyId);

    final DevicePolicyRecord policyRecord = newPolicyRecord(companyId, name);

    // Reuses each account's existing default setting id instead of creating new settings in the
    // services. Accounts whose type is not currently supported are skipped, the supported set is
    // recomputed for every account, and a later account of the same type overwrites an earlier
    // one's id.
    serviceAccounts.stream()
        .filter(account -> servicesSupportingSettings().contains(account.getType()))
        .forEach(account -> policyRecord.setSettingId(account.getType(), account.getDefaultSettingId()));

    return devicePolicyDao.create(policyRecord);
  }

  @Override
  public boolean exists(ByteString devicePolicyId, boolean throwOnFalse) {
    // With throwOnFalse the lookup goes through getCheckExists; otherwise a plain get, whose null
    // result makes the method return false.
    final DevicePolicyRecord devicePolicyRecord =
        throwOnFalse ? devicePolicyDao.getCheckExists(devicePolicyId) : devicePolicyDao.get(devicePolicyId);
    return devicePolicyRecord != null;
  }

  @Override
  public String getDefaultPolicyName(final ByteString companyId) {
    final Company company = companyService.get(companyId);

    return this.getLocalizedDefaultString(RESOURCE_BUNDLE_KEY_DEFAULT_POLICY_NAME, company.locale());
  }

  @Override
  public String getName(final ByteString devicePolicyId) {
    // Returns null rather than throwing when the policy is unknown.
    final DevicePolicyRecord record = devicePolicyDao.get(devicePolicyId);

    if (record == null) {
      return null;
    }

    return record.getName();
  }

  @Override
  public DevicePolicyRecord create(ByteString companyId, String name) {
    final DevicePolicyRecord policyRecord = newPolicyRecord(companyId, name);

    // A new setting named after the policy is created in each supported service where the company
    // has an account key; services without a key leave the record without an id for that service.
    for (EndpointService service : servicesSupportingSettings()) {
      final Optional<String> createdSetting = createSettingInService(companyId, name, service);
      createdSetting.ifPresent(id -> policyRecord.setSettingId(service, id));
    }

    return devicePolicyDao.create(policyRecord);
  }

  @Override
  public void addPolicyForService(ByteString devicePolicyId, EndpointService endpointService) {
    // An unknown policy, or a company without an account key for the service, makes this a silent
    // no-op. Otherwise the new setting id replaces any id the record already held for the service.
    final DevicePolicyRecord devicePolicyRecord = devicePolicyDao.get(devicePolicyId);
    if (devicePolicyRecord == null) {
      return;
    }

    final Optional<String> maybeSettingInService =
        createSettingInService(devicePolicyRecord.getCompanyId(), devicePolicyRecord.getName(), endpointService);
    if (!maybeSettingInService.isPresent()) {
      return;
    }

    devicePolicyRecord.setSettingId(endpointService, maybeSettingInService.get());

    devicePolicyDao.update(devicePolicyRecord);
  }

  @Override
  public void addDefaultPolicyForService(final ByteString devicePolicyId, final ServiceAccount serviceAccount) {
    final DevicePolicyRecord devicePolicyRecord = devicePolicyDao.get(devicePolicyId);

    if (devicePolicyRecord == null) {
      return;
    }

    // Save only the default setting of the service account, without creating a custom setting.
    final String defaultSettingInService = serviceAccount.getDefaultSettingId();
    // No check against the supported services is made here, so the account's type is recorded
    // whatever it is.
    devicePolicyRecord.setSettingId(serviceAccount.getType(), defaultSettingInService);

    devicePolicyDao.update(devicePolicyRecord);
  }

  @Override
  public ConstrainedQueryResult<DevicePolicyView> getViewByCompanyAndConstraint(final ByteString loggedInUserId,
      final ByteString companyId, final ConstrainedQuery constrainedQuery) {
    final ConstrainedQueryResult<DevicePolicyView> result =
        devicePolicyDao.getViewByCompanyAndConstraint(companyId, loggedInUserId, constrainedQuery);

    // The usedByRootGroup flag does not come from the DAO query; it costs one group lookup per
    // returned view.
    result.getData().forEach(this::setUsedByRootGroup);

    return result;
  }

  @Override
  public DevicePolicyView getViewById(final ByteString id, final ByteString userId) {
    final DevicePolicyView view = devicePolicyDao.getViewById(id, userId);

    setUsedByRootGroup(view);

    return view;
  }

  @Override
  public void setEditTimeToNow(ByteString id) {
    // Writes only the edit timestamp through a dedicated DAO call rather than updating the whole
    // record.
    devicePolicyDao.updateEditTime(id, clock.millis());
  }

  /**
   * True when any group that references this policy is the root group; a policy used by no group
   * gets false.
   */
  private void setUsedByRootGroup(DevicePolicyView view) {
    final List<Group> groups = groupService.getByDevicePolicy(view.getId());
    view.setUsedByRootGroup(groups.stream().anyMatch(Group::isRootGroup));
  }

  private Optional<String> createSettingInService(final ByteString companyId, final String name,
      final EndpointService service) {
    // The gateway is fetched first, but it is called only when the company holds an account key
    // for the service; without a key the result is empty and nothing is created.
    final DeviceServiceGateway serviceGateway = deviceServiceGatewayRegistry.getGateway(service);
    final Optional<String> accountKey = companyServicesService.getAccountKey(companyId, service);
    if (accountKey.isPresent()) {
      final String serviceSettingId = serviceGateway.createSetting(accountKey.get(), name);
      return Optional.of(serviceSettingId);
    }
    return Optional.empty();
  }

  /**
   * Builds an unsaved record whose overrides are empty and whose value is the current defaults,
   * with no service setting ids yet; callers add those ids and then persist it through the DAO.
   */
  private DevicePolicyRecord newPolicyRecord(final ByteString companyId, final String name) {
    final DevicePolicyRecord policyRecord = new DevicePolicyRecord();
    policyRecord.setCompanyId(companyId);
    policyRecord.setName(name);
    policyRecord.setEditTimestamp(clock.millis());

    policyRecord.setValue(policySettingsDefaults.getDefaults());
    policyRecord.setOverrides(new PolicySettingsValue());

    return policyRecord;
  }

  @Override
  public DevicePolicyRecord duplicate(final String name, final ByteString originalPolicyId) {
    final DevicePolicyRecord policyRecord = new DevicePolicyRecord();
    // The original must exist; its company, value and overrides are carried into the new record,
    // which gets the new name and a fresh timestamp.
    final DevicePolicyRecord originalPolicy = devicePolicyDao.getCheckExists(originalPolicyId);

    policyRecord.setCompanyId(originalPolicy.getCompanyId());
    policyRecord.setName(name);
    policyRecord.setEditTimestamp(clock.millis());

    policyRecord.setValue(originalPolicy.getValue());
    policyRecord.setOverrides(originalPolicy.getOverrides());

    // For each supported service where the original's company has an account key and the original
    // holds a setting id, the gateway duplicates that setting under the new name. Services lacking
    // either one leave the copy without an id.
    for (EndpointService service : servicesSupportingSettings()) {
      final DeviceServiceGateway serviceGateway = deviceServiceGatewayRegistry.getGateway(service);
      final Optional<String> accountKey =
          companyServicesService.getAccountKey(originalPolicy.getCompanyId(), service);

      if (!accountKey.isPresent()) {
        continue;
      }

      final Optional<String> originalSettingId = originalPolicy.getSettingId(service);

      if (originalSettingId.isPresent()) {
        final String serviceSettingId =
            serviceGateway.duplicateSetting(accountKey.get(), name, originalSettingId.get());
        policyRecord.setSettingId(service, serviceSettingId);
      }
    }

    return devicePolicyDao.create(policyRecord);
  }

  @Override
  public void assign(final ByteString devicePolicyId, final List<ByteString> deviceIds) {
    // The policy must exist. Each supported service that has both a gateway and a setting id in
    // the policy gets those devices assigned to that setting; other services are skipped silently.
    final DevicePolicyRecord policyRecord = devicePolicyDao.getCheckExists(devicePolicyId);

    final Set<EndpointService> availableServices = servicesSupportingSettings();

    for (EndpointService service : availableServices) {
      final DeviceServiceGateway serviceGateway = deviceServiceGatewayRegistry.getGateway(service);

      if (serviceGateway == null) {
        continue;
      }

      final Optional<String> maybeServiceSettingId = policyRecord.getSettingId(service);

      if (!maybeServiceSettingId.isPresent()) {
        continue;
      }

      serviceGateway.assignSetting(maybeServiceSettingId.get(), deviceIds);
    }
  }

  @Override
  public void assign(ByteString devicePolicyId, List<ByteString> deviceIds, EndpointService service) {
    final DevicePolicyRecord policyRecord = devicePolicyDao.getCheckExists(devicePolicyId);

    final Set<EndpointService> availableServices = servicesSupportingSettings();

    // Single-service variant: it does nothing when the service is not currently supported, has no
    // gateway, or the policy has no setting id for it.
    if (!availableServices.contains(service)) {
      return;
    }

    final DeviceServiceGateway serviceGateway = deviceServiceGatewayRegistry.getGateway(service);

    if (serviceGateway == null) {
      return;
    }

    final Optional<String> maybeServiceSettingId = policyRecord.getSettingId(service);

    if (!maybeServiceSettingId.isPresent()) {
      return;
    }

    serviceGateway.assignSetting(maybeServiceSettingId.get(), deviceIds);
  }

  @Override
  public void applyServiceSettings(final ByteString devicePolicyId, List<SettingsApplier> settingsAppliers) {
    final DevicePolicyRecord policyRecord = devicePolicyDao.getCheckExists(devicePolicyId);
    final Set<EndpointService> availableServices = servicesSupportingSettings();

    // Appliers for unsupported services are dropped silently, but a supported service without a
    // setting id throws BusinessConsoleException; appliers that already ran before that point are
    // not undone.
    settingsAppliers.stream()
        .filter(settingsApplier -> availableServices.contains(settingsApplier.getService()))
        .forEach(settingsApplier -> {
          final Optional<String> endpointSettingId = policyRecord.getSettingId(settingsApplier.getService());

          if (!endpointSettingId.isPresent()) {
            throw new BusinessConsoleException(
                String.format("Setting ID is missing for service [%s] in policy [%s].", settingsApplier.getService(),
                    IdUtil.idAsString(policyRecord.getId())));
          }

          settingsApplier.applySettings(endpointSettingId.get());
        });
  }

  @Override
  public void applySettings(ByteString devicePolicyId, PolicySettingsValue updatedOverrides) {
    final DevicePolicyRecord devicePolicy = devicePolicyDao.getCheckExists(devicePolicyId);

    // The new value is always built from the current defaults plus the given overrides; the
    // record's previous value and overrides take no part, and the overrides are replaced as a
    // whole.
    PolicySettingsValue newValue =
        settingValueResolver.merge(policySettingsDefaults.getDefaults(), updatedOverrides);

    devicePolicy.setOverrides(updatedOverrides);
    devicePolicy.setValue(newValue);
    // Persists through updatePolicyValue, which leaves the edit timestamp untouched.
    devicePolicyDao.updatePolicyValue(devicePolicy);
  }

  @Override
  public List<ReadSetting> readServiceSettings(final ByteString devicePolicyId, List<SettingsReader> settingsReaders) {
    final DevicePolicyRecord policyRecord = devicePolicyDao.getCheckExists(devicePolicyId);
    final Set<EndpointService> availableServices = servicesSupportingSettings();

    // Same filter and missing-id rule as applyServiceSettings. The result holds one ReadSetting
    // per reader of a supported service, in the readers' list order.
    final List<ReadSetting> result = settingsReaders.stream()
        .filter(settingsReader -> availableServices.contains(settingsReader.getService()))
        .map(settingsReader -> {
          final Optional<String> endpointSettingId = policyRecord.getSettingId(settingsReader.getService());

          if (endpointSettingId.isPresent()) {
            final ReadSetting readSetting = settingsReader.readSettings(endpointSettingId.get());
            return readSetting;
          } else {
            throw new BusinessConsoleException(
                String.format("Setting ID is missing for service [%s] in policy [%s].", settingsReader.getService(),
                    IdUtil.idAsString(policyRecord.getId())));
          }
        }).collect(Collectors.toList());

    return result;
  }

  @Override
  public List<ImportedSetting> importPolicy(final ByteString companyId, final String name,
      List<SettingsImporter> settingsImporters) {
    // Every importer runs before any check, so their imports have already happened when the method
    // returns early because one setting already existed, and in that case no record is created.
    final List<ImportedSetting> importedSettingsResult = importUsingImporters(settingsImporters);

    if (alreadyExisted(importedSettingsResult)) {
      return importedSettingsResult;
    }

    final DevicePolicyRecord policyRecord = newPolicyRecord(companyId, name);

    // Imported ids are recorded without filtering against the supported services.
    importedSettingsResult
        .forEach(importedSetting -> policyRecord.setSettingId(importedSetting.getService(), importedSetting.getId()));

    // Supported services with no importer get a fresh setting. For example, with AV and PATCH
    // supported and only an AV importer, AV takes the imported id and PATCH gets a new setting if
    // the company has a PATCH account key.
    for (EndpointService service : servicesSupportingSettings()) {
      final Optional<SettingsImporter> settingsImporter = getImporter(settingsImporters, service);
      if (!settingsImporter.isPresent()) {
        final Optional<String> createdSetting = createSettingInService(companyId, name, service);
        createdSetting.ifPresent(id -> policyRecord.setSettingId(service, id));
      }
    }

    // The created record is not returned; callers receive only the import results.
    devicePolicyDao.create(policyRecord);

    return importedSettingsResult;
  }

  /**
   * Matches by enum identity; if several importers share a service, any one of them is returned.
   */
  private Optional<SettingsImporter> getImporter(final List<SettingsImporter> settingsImporters,
      final EndpointService service) {
    return settingsImporters.stream()
        .filter(importer -> importer.getService() == service)
        .findAny();
  }

  private List<ImportedSetting> importUsingImporters(List<SettingsImporter> settingsImporters) {
    return settingsImporters.stream().map(SettingsImporter::importSettings).collect(Collectors.toList());
  }

  /**
   * True as soon as one imported setting reports that it already existed. For example, three
   * results with one of them flagged yields a set of size one, so the method returns true.
   */
  private boolean alreadyExisted(List<ImportedSetting> importedSettings) {
    final Set<EndpointService> alreadyExisting = importedSettings.stream()
        .filter(ImportedSetting::alreadyExisted)
        .map(ImportedSetting::getService)
        .collect(Collectors.toSet());

   return alreadyExisting.size() > 0;
  }

  @Override
  public Optional<ShardAwareId> getSettings(final ByteString devicePolicyId, final EndpointService service) {
    // Unknown policies yield an empty result instead of an exception.
    final DevicePolicyRecord devicePolicyRecord = devicePolicyDao.get(devicePolicyId);
    return getSettings(devicePolicyRecord, service);
  }

  @Override
  public Optional<ShardAwareId> getDeviceSettings(final ByteString deviceId, final EndpointService service) {
    final Device device = deviceDao.get(deviceId);
    // An unknown device yields empty; otherwise the device's policy id goes through the id-based
    // overload.
    if (device == null) {
      return Optional.empty();
    }
    return getSettings(device.getDevicePolicyId(), service);
  }

  /**
   * Converts the stored string setting id into a ShardAwareId; the result is empty when the record
   * is null or has no id for the service.
   */
  private Optional<ShardAwareId> getSettings(final DevicePolicyRecord devicePolicyRecord,
      final EndpointService service) {
    if (devicePolicyRecord == null) {
      return Optional.empty();
    }
    final Optional<String> settingId = devicePolicyRecord.getSettingId(service);
    return settingId.map(ShardAwareId::fromString);
  }

  @Override
  public void updateName(final ByteString policyId, final String newName) {
    // Renaming also refreshes the edit timestamp and writes the whole record back.
    final DevicePolicyRecord policyRecord = devicePolicyDao.getCheckExists(policyId);

    policyRecord.setName(newName);
    policyRecord.setEditTimestamp(clock.millis());

    devicePolicyDao.update(policyRecord);
  }

  @Override
  public ByteString getDevicePolicyIdByLegacyPolicyId(final ByteString legacyPolicyId) {
    final DevicePolicyRecord devicePolicyRecord = devicePolicyDao.getByLegacyPolicyId(legacyPolicyId);
    return devicePolicyRecord.getId();
  }

  /**
   * Checks that the {@code insteadAssignPolicy} is not in the list of policies to be deleted
   * and that the {@code insteadAssignPolicy} policy exists.
   *
   * @param policyIds policies that will be deleted
   * @param insteadAssignPolicy policy to assess
   */
  private void validateReassignmentBeforeDelete(final List<ByteString> policyIds, final ByteString insteadAssignPolicy) {
    // deletePolicy replaces a null target with the default policy before calling, so null reaches
    // this point only if that lookup itself gave null.
    if (insteadAssignPolicy == null) {
      return;
    }

    // For example, deleting [A, B] with B as the target throws before anything is deleted.
    // Deleting the default policy without naming a replacement also throws here, because the
    // target then defaults to that same policy.
    if (policyIds.stream().anyMatch(insteadAssignPolicy::equals)) {
      throw new BusinessConsoleException(BusinessConsoleInfrastructureErrorCode.CANNOT_DELETE_ENTITY_IN_USE);
    }

    // Called only for its existence check; the returned record is ignored.
    devicePolicyDao.getCheckExists(insteadAssignPolicy);
  }

  @Override
  public void deletePolicy(final List<ByteString> devicePolicyIdList, ByteString insteadUseDevicePolicyId) {
    // Must run first because getDefaultPolicyId reads element zero of the list.
    if (devicePolicyIdList.isEmpty()) {
      return;
    }

    // The default policy is taken from the company of the first listed policy, and that one id
    // serves the whole list.
    ByteString defaultPolicyId = getDefaultPolicyId(devicePolicyIdList);
    if (insteadUseDevicePolicyId == null) {
      // this means we want to reassign devices from these policies to the default one
      insteadUseDevicePolicyId = defaultPolicyId;  // keep in mind that the default policy might be deleted in this method - use with caution
    }

    validateReassignmentBeforeDelete(devicePolicyIdList, insteadUseDevicePolicyId);

    // Order per policy: move its devices to the target, announce the coming deletion with the
    // target id, remove its service settings, delete the record, then announce the deletion.
    for (ByteString devicePolicyId : devicePolicyIdList) {
      final DevicePolicyRecord devicePolicy = devicePolicyDao.getCheckExists(devicePolicyId);

      // Devices are moved before the service settings are deleted, so the settings have fewer
      // users left when the deletion is attempted.
      devicePolicyAssignmentService.reassignPolicy(devicePolicyId, insteadUseDevicePolicyId);

      eventBus.publish(
          new DevicePolicyBeingDeletedEvent(devicePolicy.getCompanyId(), devicePolicy.getId(), insteadUseDevicePolicyId));

      // Receives the default policy's id, not the chosen target, as the fallback for devices still
      // holding the setting.
      deleteSettingInServices(devicePolicy, defaultPolicyId);
      devicePolicyDao.delete(devicePolicy);

      eventBus.publish(new DevicePolicyDeletedEvent(devicePolicy.getCompanyId(), devicePolicyId));
    }
  }

  private ByteString getDefaultPolicyId(final List<ByteString> devicePolicyIdList) {
    final ByteString firstPolicyToDelete = devicePolicyIdList.get(0);
    // The first listed policy must exist; its company's default group supplies the default policy
    // id.
    final DevicePolicyRecord devicePolicyRecord = devicePolicyDao.getCheckExists(firstPolicyToDelete);
    final ByteString companyId = devicePolicyRecord.getCompanyId();

    return groupService.getDefault(companyId).getDevicePolicyId();
  }

  @Override
  public List<DevicePolicyRecord> getByCompanyId(final ByteString companyId) {
    return devicePolicyDao.getByCompanyId(companyId);
  }

  @Override
  public void reassignDevicePolicyOnService(final ByteString deviceId, final EndpointService endpointService) {
    // Re-pushes the device's current policy setting for one service. Nothing happens when the
    // device has no policy, the service has no gateway, or the policy has no setting id for it; no
    // check against the supported services is made here.
    final Device device = deviceDao.getCheckExists(deviceId);

    if (device.getDevicePolicyId() == null) {
      return;
    }

    final DevicePolicyRecord policyRecord = devicePolicyDao.getCheckExists(device.getDevicePolicyId());

    final DeviceServiceGateway serviceGateway = deviceServiceGatewayRegistry.getGateway(endpointService);

    if (serviceGateway == null) {
      return;
    }

    final Optional<String> maybeServiceSettingId = policyRecord.getSettingId(endpointService);

    if (!maybeServiceSettingId.isPresent()) {
      return;
    }

    serviceGateway.assignSetting(maybeServiceSettingId.get(), device.getId());
  }

  private void deleteSettingInServices(DevicePolicyRecord devicePolicy, ByteString defaultPolicyId) {
    // Only services supported at call time are visited, so a setting id stored for a service that
    // is no longer supported is not deleted in that service.
    servicesSupportingSettings()
        .forEach(service ->
            devicePolicy.getSettingId(service)
                .ifPresent(settingId -> deleteSetting(settingId, defaultPolicyId, service))
        );
  }

  /**
   * The registry can return null for a service; wrapping it makes a missing gateway skip the
   * deletion.
   */
  private Optional<DeviceServiceGateway> getDeviceServiceGateway(EndpointService service) {
    return Optional.ofNullable(deviceServiceGatewayRegistry.getGateway(service));
  }

  private void deleteSetting(String settingId, ByteString defaultPolicyId, EndpointService service) {
    getDeviceServiceGateway(service)
        .ifPresent(serviceGateway -> {
          try {
            serviceGateway.deleteSetting(settingId);
          } catch (final EntityInUseException ex) {
            // The exception details list the UUIDs of the devices still attached to the setting.
            final Set<UUID> deviceIds = ex.getError().getDetails().getDeviceIds();

            LOGGER.warn("method=deleteSetting, type=entityInUse, deviceIds=" + deviceIds);

            // move the devices still using the setting to their current policy's setting
            // (or the default policy's setting), then retry the deletion
            getServiceDeviceSetting(deviceIds, defaultPolicyId, service)
                .forEach((k, v) -> serviceGateway.assignSetting(k, v));

            // The retry is not guarded, so a second failure propagates out of deletePolicy before
            // this policy's record is deleted.
            serviceGateway.deleteSetting(settingId);
          }
        });
  }

  private Map<String, List<ByteString>> getServiceDeviceSetting(
      Set<UUID> deviceIds, ByteString defaultPolicyId, EndpointService service
  ) {
    // The default policy must exist and hold a setting for this service, or
    // SERVICE_SETTING_NOT_FOUND is thrown, even when every device would resolve to its own
    // policy's setting.
    final String defaultSettingId = devicePolicyDao.getCheckExists(defaultPolicyId)
        .getSettingId(service)
        .orElseThrow(() -> new BusinessConsoleException(BusinessConsoleErrorCodes.SERVICE_SETTING_NOT_FOUND));

    // Groups devices by the setting they should move to. For example, d1 and d2 whose policy holds
    // setting s2 and an unknown d3 give {s2: [d1, d2], default: [d3]}, which means one
    // assignSetting call per key.
    return deviceIds.stream()
        .map(UUIDByteStringMapper::uuidToByteString)
        .map(deviceId -> getDeviceSettingId(deviceId, defaultSettingId, service))
        .collect(Collectors.groupingBy(
            DeviceSetting::getSettingId,
            Collectors.mapping(DeviceSetting::getDeviceId, Collectors.toList())
        ));
  }

  /**
   * Falls back to the default setting when the device is unknown, has no policy, or its policy has
   * no setting id for the service.
   */
  private DeviceSetting getDeviceSettingId(
      final ByteString deviceId, final String defaultSettingId, final EndpointService service
  ) {
    String newSettingId = defaultSettingId;
    Device device = deviceDao.get(deviceId);

    if (device == null || device.getDevicePolicyId() == null) {
      return new DeviceSetting(newSettingId, deviceId);
    }
    DevicePolicyRecord policyRecord = devicePolicyDao.getCheckExists(device.getDevicePolicyId());
    if (policyRecord != null) {
      final Optional<String> maybeServiceSettingId = policyRecord.getSettingId(service);
      if (maybeServiceSettingId.isPresent()) {
        newSettingId = maybeServiceSettingId.get();
      }
    }
    return new DeviceSetting(newSettingId, deviceId);
  }

  /**
   * Recomputed on every call into a new mutable set: AV always, PATCH when that service is
   * enabled, DEVICE_MANAGEMENT when its feature toggle is active. For example, with PATCH enabled
   * and the toggle off, the result is {AV, PATCH}.
   */
  private Set<EndpointService> servicesSupportingSettings() {
    final Set<EndpointService> supported = new HashSet<>();

    supported.add(EndpointService.AV);

    if (companyServicesService.isServiceEnabled(EndpointService.PATCH)) {
      supported.add(EndpointService.PATCH);
    }

    if (BusinessConsoleFeature.DEVICE_MANAGEMENT_SETTINGS.isActive()) {
      supported.add(EndpointService.DEVICE_MANAGEMENT);
    }

    return supported;
  }

  private String getLocalizedDefaultString(final String key, final Locale locale) {
    final ClassLoader classLoader = this.getClass().getClassLoader();

    return Internationalization.getLocalizedString(RESOURCE_BUNDLE_NAME, key, locale, classLoader);
  }

  /**
   * Immutable pair of a target setting id and a device id, grouped by setting id in
   * getServiceDeviceSetting.
   */
  static class DeviceSetting {
    private final String settingId;
    private final ByteString deviceId;

    public DeviceSetting(String settingId, ByteString deviceId) {
      this.settingId = settingId;
      this.deviceId = deviceId;
    }

    public String getSettingId() {
      return settingId;
    }

    public ByteString getDeviceId() {
      return deviceId;
    }

  }
}
