/*
 * Marks a company's devices as running a deprecated operating system and deletes their risk
 * checks. onInitialized runs once the database is ready, but only when its startup feature toggle
 * is on. It enters a shard execution context and a transaction unless a shard context is already
 * active, then calls runTask. runTask passes the active company's id to performHouseKeepTask,
 * which is also the HouseKeepTask entry point and is gated by a second toggle. That method
 * refreshes the deprecated OS list and keeps only entries whose deprecatedSince instant has passed
 * by the injected clock. It then deletes the risk check of each device on a kept OS and marks the
 * device.
 */
package com.avast.bc.appservice.device;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.deprecatedos.DeprecatedOsService;
import com.avast.bc.deprecatedos.model.DeprecatedOsView;
import com.avast.bc.device.DeviceService;
import com.avast.bc.device.DeviceServicesService;
import com.avast.bc.device.model.Device;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.housekeep.HouseKeepTask;
import com.avast.bc.riskcheck.RiskCheckService;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.execution.executor.ExecutionContextExecutor;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.avast.bc.common.config.settings.GlobalShardingBeanSettings;
import com.avast.business.persistence.sharding.impl.DatabaseInitializedListener;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * A component taking care of devices with deprecated operating systems.
 */
@Component
@RequiredArgsConstructor
public class DeprecatedOsHouseKeep implements HouseKeepTask, DatabaseInitializedListener {
  private static final Logger LOGGER = LoggerFactory.getLogger(DeprecatedOsHouseKeep.class);
  private final DeprecatedOsService deprecatedOsService;
  private final RiskCheckService riskCheckService;
  private final DeviceService deviceService;
  private final DeviceServicesService deviceServicesService;
  private final ExecutionContextExecutor executionContextExecutor;
  private final GlobalShardingBeanSettings globalShardingBeanSettings;
  private final TransactionClient transactionClient;
  /**
   * Source of the current instant for isDeprecated, so the cutoff depends on this clock rather
   * than on the system time directly.
   */
  private final Clock clock;
  private final CompanyService companyService;

  @Override
  public void onInitialized() {
    // This toggle only gates the startup run; performHouseKeepTask checks its own toggle, so a
    // startup run does work only when both are active.
    if (!BusinessConsoleFeature.DEPRECATED_OS_HOUSEKEEP_ON_OBC_START.isActive()) {
      LOGGER.info("HouseKeep for deprecated OS - on obc startup disabled by FT");
      return;
    }

    LOGGER.info("HouseKeep for deprecated OS - on obc startup enabled by FT");

    // Inside an existing shard context the task runs as is. Otherwise the context lookup passed to
    // inTransaction is evaluated inside the lambda, after inExecutionContext has entered the
    // context built by getShardContext.
    if (ExecutionEnvironment.isExecutionContext(ShardExecutionContext.class)) {
      runTask();
    } else {
      executionContextExecutor.inExecutionContext(getShardContext(), () ->
        transactionClient.inTransaction(
      () -> runTask(), ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class)));
    }
  }

  /**
   * Always returns an empty string; when no company is active nothing is processed.
   */
  public String runTask() {
    // load the active company, if any, and run the housekeep for it
    Optional<Company> maybeCompany = companyService.getActiveCompanyIfExists();
    maybeCompany.ifPresent(company -> performHouseKeepTask(company.getId()));

    return "";
  }

  /**
   * Returns null when the sharding setting is absent or converts to an empty ByteString, otherwise
   * a context for that company group id.
   */
  private ByteStringShardContext getShardContext() {
    String shardContext = globalShardingBeanSettings.getShardContext();
    if (shardContext == null) {
      return null;
    }
    ByteString companyGroupId = IdUtil.idAsByteString(shardContext);
    if (companyGroupId.isEmpty()) {
      return null;
    }
    return new ByteStringShardContext(companyGroupId);
  }

  @Override
  public void performHouseKeepTask(ByteString companyId) {
    // With the toggle off the method returns before the OS list is downloaded, so no refresh
    // happens either.
    if (!BusinessConsoleFeature.DEPRECATED_OS_HOUSEKEEP.isActive()) {
      return;
    }

    LOGGER.info("HouseKeep task marking devices as deprecated when they use deprecated os; company [{}]", IdUtil.idAsString(companyId));
    // Runs before getDeprecatedOsList below, so the read and filter follow the refresh.
    deprecatedOsService.downloadDeprecatedOsList();

    // get devices with deprecated os, delete their risk check and mark them as deprecated os.
    LOGGER.info("HouseKeep task - reading deprecated os list from db and gathering devices with deprecated os");
    // Example: an entry deprecated since yesterday is kept, one deprecated from tomorrow or with a
    // null date is dropped; only the OS values of kept entries reach the device query.
    List<DeviceOs> deprecatedOsList = deprecatedOsService.getDeprecatedOsList()
      .stream()
      .filter(this::isDeprecated)
      .peek(f -> LOGGER.info("HouseKeep found deprecated os [{}] since [{}]", f.getDeprecatedOs(), f.getDeprecatedSince()))
      .map(DeprecatedOsView::getDeprecatedOs)
      .collect(Collectors.toList());

    // With no OS past its cutoff the device query is skipped entirely.
    if (deprecatedOsList.isEmpty()) {
      LOGGER.info("List of deprecated devices is empty");
      return;
    }

    List<Device> deprecatedDevices = deviceService.getByCompanyIdAndOsList(companyId, deprecatedOsList);
    LOGGER.info("HouseKeep task marking devices as deprecated - {} devices to mark", deprecatedDevices.size());
    for (Device device : deprecatedDevices) {
      deprecateDevice(device);
    }
    LOGGER.info("HouseKeep task marking devices as deprecated is done");
  }

  /**
   * Per device the risk check is deleted first, then the device is marked; a failure in between
   * leaves the risk check gone but the device unmarked.
   */
  private void deprecateDevice(Device device) {
    LOGGER.info("Marking device as Deprecated [{}] while os is deprecated", IdUtil.idAsString(device.getId()));
    riskCheckService.delete(device.getId());
    deviceService.markAsDeprecatedOs(device);
  }

  /**
   * checks whether deprecated since date is in past
   * @param deprecatedOsView object with date
   * @return true if deprecated since is not null and is before current time
   */
  private boolean isDeprecated(DeprecatedOsView deprecatedOsView) {
    if (deprecatedOsView.getDeprecatedSince() == null) {
      return false;
    }
    // isAfter is strict, so an OS whose deprecatedSince equals the current instant is not yet
    // treated as deprecated.
    return clock.instant().isAfter(deprecatedOsView.getDeprecatedSince());
  }
}
