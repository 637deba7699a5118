/*
 * Serves the REST endpoints for one account's devices, backed by station storage, policy settings,
 * task assignments and antivirus services. Most handlers first turn the path deviceId into a
 * station id with DeviceIdConverter. The id type comes from the deviceIdType query parameter,
 * which defaults to AGENT_UUID, or from the request body. A failed conversion becomes
 * NotFoundException, and the handler then passes the station id to one service. Listing and
 * single-device reads share the private helpers resource, tasks and shardAwareId. These render a
 * station view with shard-aware web ids taken from the current execution context.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.device;

import com.avast.avm.account.AvmAccountCompanyProvider;
import com.avast.avm.station.AvService;
import com.avast.avm.station.model.Av;
import com.avast.bc.endpoint.avmgmt.controller.ShardAwareId;
import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.avast.bc.endpoint.avmgmt.controller.application.device.converter.DeviceComponentsConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.device.converter.DeviceStatusConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.AutoUpdateSettingResource;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.DeviceChangeResource;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.DeviceComponents;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.DeviceResource;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.DeviceStatusResource;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.ShieldsStatusesResource;
import com.avast.bc.endpoint.avmgmt.exception.NotFoundException;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.tasks.ManagedTasks;
import com.avast.bc.policy.tasks.impl.repository.dao.TaskTemplateAssignmentDao;
import com.avast.bc.policy.tasks.impl.repository.dao.TaskTemplateAssignmentRecord;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.product.antivirus.StationReleaseInfoStore;
import com.avast.bc.product.antivirus.StationServiceObsolete;
import com.avast.bc.product.antivirus.component.aggregator.model.StationProtectionStatus;
import com.avast.bc.product.antivirus.component.shields.ShieldsStatusProvider;
import com.avast.bc.product.antivirus.component.shields.model.ShieldStatuses;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.station.AvView;
import com.avast.bc.station.StationLifecycleManager;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.releaseinfo.model.AntivirusReleaseInfo;
import com.avast.bc.releaseinfo.model.VpsReleaseInfo;
import com.google.protobuf.ByteString;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@SpringTransactional
@Api(
        description = "An endpoint for retrieving information about devices.")
public class DeviceController {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceController.class);

    /**
     * Loads stations in two forms: full Station rows for status, auto-update and task
     * unassignment, and AvView projections for device rendering.
     */
    private final StationDao stationDao;
    /**
     * Read only by tasks(), once for each device that is rendered.
     */
    private final TaskTemplateAssignmentDao assignmentDao;
    /**
     * Shared by every handler except deleteDevice to map a caller's device id and id type to an
     * optional station id.
     */
    private final DeviceIdConverter deviceIdConverter;
    private final DeviceComponentsConverter deviceComponentsConverter;
    /**
     * Supplies the protection status for the components read, and stores the override flag and
     * feature changes for the components write.
     */
    private final StationServiceObsolete stationServiceObsolete;
    /**
     * Used only by deleteDevice, which looks up the Av record itself instead of going through
     * DeviceIdConverter.
     */
    private final AvService avService;
    private final ManagedTasks managedTasks;
    private final ManagedSettings managedSettings;
    /**
     * Approves or suspends a station for updateDevice.
     */
    private final StationLifecycleManager stationLifecycleManager;
    private final ShieldsStatusProvider shieldsStatusProvider;
    private final AvastBusinessManager avastBusinessManager;
    /**
     * Maps the path accountId to the company id that getDevices and getStatus need.
     */
    private final AvmAccountCompanyProvider avmAccountCompanyProvider;
    /**
     * Gives the latest VPS and program release info for a station, used only by getStatus.
     */
    private final StationReleaseInfoStore stationReleaseInfoStore;

    /**
     * Every dependency is injected once and never reassigned, so the controller keeps no
     * per-request state in its fields.
     */
    @Inject
    public DeviceController(
            final StationDao stationDao,
            final TaskTemplateAssignmentDao assignmentDao,
            final StationServiceObsolete stationServiceObsolete,
            final DeviceComponentsConverter deviceComponentsConverter,
            final DeviceIdConverter deviceIdConverter,
            final AvService avService,
            final ManagedTasks managedTasks,
            final ManagedSettings managedSettings,
            final StationLifecycleManager stationLifecycleManager,
            final ShieldsStatusProvider shieldsStatusProvider,
            final AvastBusinessManager avastBusinessManager,
            final StationReleaseInfoStore stationReleaseInfoStore,
            final AvmAccountCompanyProvider avmAccountCompanyProvider) {
        this.stationDao = stationDao;
        this.assignmentDao = assignmentDao;
        this.stationServiceObsolete = stationServiceObsolete;
        this.deviceComponentsConverter = deviceComponentsConverter;
        this.deviceIdConverter = deviceIdConverter;
        this.avService = avService;
        this.managedTasks = managedTasks;
        this.managedSettings = managedSettings;
        this.stationLifecycleManager = stationLifecycleManager;
        this.shieldsStatusProvider = shieldsStatusProvider;
        this.avastBusinessManager = avastBusinessManager;
        this.stationReleaseInfoStore = stationReleaseInfoStore;
        this.avmAccountCompanyProvider = avmAccountCompanyProvider;
    }

    @ApiResponses({
            @ApiResponse(code = 200, message = "OK.", response = DeviceResource.class),
            @ApiResponse(code = 404, message = "Not found any devices by account id.") })
    @RequestMapping(
            value = "/accounts/{accountId}/devices",
            method = RequestMethod.GET)
    @ApiOperation(
            value = "Get all devices by account identifier.")
    public ResponseEntity<Collection<DeviceResource>> getDevices(@ShardAwareId @PathVariable("accountId")
                                                                 @ApiParam(
                                                                         value = "Identifier of an account",
                                                                         required = true) final ByteString accountId) {
        // Stations are queried by company, so the account id from the path is first turned into
        // the company id.
        final ByteString companyId = avmAccountCompanyProvider.companyIdByAvmAccountId(accountId);
        // An empty ConstrainedQuery adds no filter, so every station view of the company comes
        // back. A company with no stations gives an empty list and a 200 with an empty collection,
        // because this handler throws no NotFoundException itself.
        final List<AvView> devices = stationDao.getViewByCompanyAndConstraint(companyId, ConstrainedQuery
                .newBuilder()
                .build());

        // Each view goes through resource(), which runs one task-assignment query per device. With
        // 50 devices, for example, that is one station query plus 50 assignment queries.
        final List<DeviceResource> resources = devices
                .stream()
                .map(this::resource)
                .collect(Collectors.toList());

        return ResponseEntity.ok(resources);
    }

    @ApiResponses({
            @ApiResponse(code = 200, message = "OK.", response = DeviceStatusResource.class),
            @ApiResponse(code = 404, message = "Device was not found by accountId and deviceId.") })
    @RequestMapping(
            value = "/accounts/{accountId}/devices/{deviceId}/status",
            method = RequestMethod.GET)
    @ApiOperation(
            value = "Get antivirus status on a device",
            httpMethod = "GET")
    public ResponseEntity<DeviceStatusResource> getStatus(@ShardAwareId @PathVariable("accountId")
                                                                @ApiParam("Identifier of an account") final ByteString accountId,
                                                          @PathVariable("deviceId")
                                                          @ApiParam(
                                                                  value = "Identifier of an device",
                                                                  required = true) final String deviceId,
                                                          @RequestParam(value = "deviceIdType", required = false,
                                                                  defaultValue = "AGENT_UUID")
                                                          @ApiParam(
                                                                  value = "Identifies device id",
                                                                  required = false) final DeviceIdType deviceIdType) {

        // An empty Optional means the id could not be mapped to a station for the given type. With
        // no query parameter, the string is read as an AGENT_UUID.
        final Optional<ByteString> maybeStationId = deviceIdConverter.convertDeviceId(deviceIdType, deviceId);
        if (!maybeStationId.isPresent()) {
            throw new NotFoundException(String.format("No device with id [%s] was found.", deviceId));
        }
        final ByteString stationId = maybeStationId.get();
        // A converted id must also have a stored station. A missing row gets the same not-found
        // message as a failed conversion, so callers cannot tell the two cases apart.
        final Station station = stationDao.get(stationId);
        if (station == null) {
            throw new NotFoundException(String.format("No device with id [%s] was found.", deviceId));
        }

        // The company from the account and the station id together select the AvastBusiness record
        // that the status and release lookups use.
        final ByteString companyId = avmAccountCompanyProvider.companyIdByAvmAccountId(accountId);
        final AvastBusiness avastBusiness = avastBusinessManager.getByStation(stationId, companyId);
        // Both release lookups return Optional. An empty result is passed on unchanged, so
        // DeviceStatusConverter decides how a missing VPS or program release appears in the
        // resource.
        final Optional<VpsReleaseInfo> releaseInfoVps = stationReleaseInfoStore.latestVPS(station, avastBusiness);
        final Optional<AntivirusReleaseInfo> releaseInfoAntivirus = stationReleaseInfoStore.latestAntivirus(station, avastBusiness);
        // The resource carries the caller's deviceId and deviceIdType rather than the internal
        // station id, plus the platform reported on the station row.
        final DeviceStatusResource deviceStatusResource = DeviceStatusConverter.from(deviceId, deviceIdType,
                station.getPlatform().getDevicePlatform(), avastBusiness, releaseInfoVps, releaseInfoAntivirus);

        return ResponseEntity.ok(deviceStatusResource);
    }

    @ApiResponses({
            @ApiResponse(code = 200, message = "OK.", response = DeviceStatusResource.class),
            @ApiResponse(code = 404, message = "Device was not found by accountId and deviceId.") })
    @RequestMapping(
            value = "/accounts/{accountId}/devices/{deviceId}/status/auto-update-setting",
            method = RequestMethod.GET)
    @ApiOperation(
            value = "Get antivirus status on a device",
            httpMethod = "GET")
    public ResponseEntity<AutoUpdateSettingResource> getAutoUpdateSetting(
            @ShardAwareId @PathVariable("accountId") @ApiParam("Identifier of an account") final ByteString accountId,
            @PathVariable("deviceId")
            @ApiParam(
                    value = "Identifier of an device", required = true) final String deviceId,
            @RequestParam(value = "deviceIdType", required = false, defaultValue = "AGENT_UUID")
            @ApiParam(value = "Identifies device id",
                    required = false) final DeviceIdType deviceIdType) {

        // Uses the same two-step lookup as getStatus: a failed conversion and a missing station
        // row both end in NotFoundException.
        final Optional<ByteString> maybeStationId = deviceIdConverter.convertDeviceId(deviceIdType, deviceId);
        if (!maybeStationId.isPresent()) {
            throw new NotFoundException(String.format("No device with id [%s] was found.", deviceId));
        }
        final ByteString stationId = maybeStationId.get();
        final Station station = stationDao.get(stationId);
        if (station == null) {
            throw new NotFoundException(String.format("No device with id [%s] was found.", deviceId));
        }

        // Both flags come from the station's effective policy and platform through
        // ManagedSettings. They report what the assigned settings configure, not anything read
        // back from the device.
        final boolean vpsAutoUpdate = managedSettings.query()
                .isVpsAutoUpdateConfigured(station.getEffectivePolicyId(), station.getPlatform());
        final boolean programAutoUpdate = managedSettings.query()
                .isProgramAutoUpdateConfigured(station.getEffectivePolicyId(), station.getPlatform());

        // The response echoes the caller's id and id type, so a client can match it to its request
        // without knowing station ids.
        final AutoUpdateSettingResource autoUpdateSettingResource = AutoUpdateSettingResource.builder()
                .withDeviceId(deviceId)
                .withDeviceIdType(deviceIdType)
                .withAutoUpdateVps(vpsAutoUpdate)
                .withAutoUpdateProgram(programAutoUpdate)
                .build();

        return ResponseEntity.ok(autoUpdateSettingResource);
    }

    @ApiResponses({
            @ApiResponse(code = 200, message = "OK.", response = ShieldsStatusesResource.class),
            @ApiResponse(code = 404, message = "Device was not found by accountId and deviceId.") })
    @RequestMapping(
            value = "/accounts/{accountId}/devices/{deviceId}/shields",
            method = RequestMethod.GET)
    @ApiOperation(
            value = "Get shields statuses on a device",
            httpMethod = "GET")
    public ResponseEntity<ShieldsStatusesResource> getShields(@ShardAwareId @PathVariable("accountId")
                                                              @ApiParam("Identifier of an account") final ByteString accountId,
                                                              @PathVariable("deviceId")
                                                              @ApiParam(
                                                                      value = "Identifier of an device",
                                                                      required = true) final String deviceId,
                                                              @RequestParam(value = "deviceIdType", required = false,
                                                                      defaultValue = "AGENT_UUID")
                                                              @ApiParam(
                                                                      value = "Identifies device id",
                                                                      required = false) final DeviceIdType
                                                                      deviceIdType) {

        // Only the conversion is checked here. Unlike getStatus, no station row is loaded, so any
        // id that converts goes straight to the shields provider.
        final Optional<ByteString> maybeStationId = deviceIdConverter.convertDeviceId(deviceIdType, deviceId);
        if (!maybeStationId.isPresent()) {
            throw new NotFoundException(String.format("No device with id [%s] was found.", deviceId));
        }
        final ShieldStatuses shieldStatuses = shieldsStatusProvider.provide(maybeStationId.get());
        // The provider's ShieldStatuses are placed into the resource as returned, next to the
        // caller's id and id type.
        final ShieldsStatusesResource shieldsStatusesResource = ShieldsStatusesResource.builder()
                .withDeviceId(deviceId)
                .withDeviceIdType(deviceIdType)
                .withShieldStatuses(shieldStatuses)
                .build();

        return ResponseEntity.ok(shieldsStatusesResource);
    }

    @ApiResponses({
            @ApiResponse(code = 200, message = "OK.", response = DeviceComponents.class),
            @ApiResponse(code = 404, message = "Device was not found by accountId and deviceId.") })
    @RequestMapping(
            value = "/accounts/{accountId}/devices/{deviceId}/components",
            method = RequestMethod.GET)
    @ApiOperation(
            value = "Get components on a device, including information whether components are setup by settings "
                    + "or directly on the device.",
            httpMethod = "GET")
    public ResponseEntity<DeviceComponents> getComponents(@ShardAwareId @PathVariable("accountId")
                                                          @ApiParam("Identifier of an account") final ByteString accountId,
                                                          @PathVariable("deviceId")
                                                          @ApiParam(
                                                                  value = "Identifier of an device",
                                                                  required = true) final String deviceId,
                                                          @RequestParam(value = "deviceIdType", required = false, defaultValue = "AGENT_UUID")
                                                          @ApiParam(
                                                                  value = "Identifies device id",
                                                                  required = false) final DeviceIdType deviceIdType) {

        final Optional<ByteString> maybeStationId = deviceIdConverter.convertDeviceId(deviceIdType, deviceId);
        // As with shields, only a failed conversion gives 404 here; no station row is checked
        // before the protection status is read.
        if (!maybeStationId.isPresent()) {
            throw new NotFoundException(String.format("No device with id [%s] was found.", deviceId));
        }
        // The protection status is read by the resolved station id. The converter then builds
        // DeviceComponents from it, together with the caller's original id and id type.
        final StationProtectionStatus stationProtectionStatus = stationServiceObsolete.getProtectionStatusByStationId(
                maybeStationId.get());
        final DeviceComponents deviceComponents = deviceComponentsConverter.convert(deviceId, deviceIdType,
                stationProtectionStatus);

        return ResponseEntity.ok(deviceComponents);
    }

    @ApiResponses({
            @ApiResponse(code = 200, message = "OK."),
            @ApiResponse(code = 400, message = "No device with requested id was found.") })
    @RequestMapping(
            value = "/accounts/{accountId}/devices/{deviceId}",
            method = RequestMethod.PUT)
    @ApiOperation(
            value = "Update device enabled/disabled status. ",
            httpMethod = "PUT")
    public ResponseEntity<Void> updateDevice(
            @ShardAwareId @PathVariable("accountId") @ApiParam("Identifier of an account") final ByteString accountId,
            @PathVariable("deviceId")
            @ApiParam(
                    value = "Identifier of an device",
                    required = true) final String deviceId,
            @RequestBody
            @ApiParam(
                    value = "Components which are going to be installed or uninstalled.",
                    required = true) final DeviceChangeResource changeResource) {

        // The id type is read from the request body, not from a query parameter, so the body
        // decides how deviceId is interpreted. A failed conversion throws NotFoundException
        // through orElseThrow.
        final ByteString stationId = deviceIdConverter.convertDeviceId(changeResource.getDeviceIdType(), deviceId)
                .orElseThrow(() -> new NotFoundException(String.format("No device with id [%s] was found.", deviceId)));

        // Only ENABLED approves the station. Any other status value, including null, takes the
        // suspend branch.
        if (changeResource.getStatus() == DeviceChangeResource.Status.ENABLED) {
            // approve works on a list of ids, so the single station id is wrapped in a one-element
            // immutable list.
            stationLifecycleManager.approve(Collections.singletonList(stationId));
        } else {
            stationLifecycleManager.suspendStation(stationId);
        }

        // Both branches return 200 with an empty body; nothing from the lifecycle manager is
        // passed back to the caller.
        return ResponseEntity.ok(null);
    }

    @ApiResponses({
            @ApiResponse(code = 200, message = "OK."),
            @ApiResponse(code = 400, message = "No device with requested id was found.") })
    @RequestMapping(
            value = "/accounts/{accountId}/devices/{deviceId}/components",
            method = RequestMethod.PUT)
    @ApiOperation(
            value = "Update device component state.",
            httpMethod = "PUT")
    public ResponseEntity<Void> updateComponents(
            @ShardAwareId @PathVariable("accountId") @ApiParam("Identifier of an account") final ByteString accountId,
            @PathVariable("deviceId")
            @ApiParam(
                    value = "Identifier of an device",
                    required = true) final String deviceId,
            @RequestBody
            @ApiParam(
                    value = "Components which are going to be installed or uninstalled.",
                    required = true) final DeviceComponents deviceComponents) {

        // As in updateDevice, the id type comes from the request body, so a missing or wrong type
        // there changes which station is resolved.
        final Optional<ByteString> maybeStationId = deviceIdConverter.convertDeviceId(
                deviceComponents.getDeviceIdType(), deviceId);

        if (!maybeStationId.isPresent()) {
            throw new NotFoundException(String.format("No device with id [%s] was found.", deviceId));
        }
        final ByteString stationId = maybeStationId.get();
        // The override flag is written on every call, before any feature change. Sending false
        // stores false and skips the feature update below.
        stationServiceObsolete.updateOverridePolicyComponents(stationId, deviceComponents.isOverrideStatus());

        // Features change only while overriding. The converter derives separate install and
        // uninstall lists from the same resource, and both go to the service in a single call.
        if (deviceComponents.isOverrideStatus()) {
            final List<BCLicenseFeature> featuresToInstall =
                    deviceComponentsConverter.getFeaturesToInstall(deviceComponents);

            final List<BCLicenseFeature> featuresToUnInstall =
                    deviceComponentsConverter.getFeaturesToUnInstall(deviceComponents);

            stationServiceObsolete.updateStationFeatures(stationId, featuresToInstall, featuresToUnInstall);
        }
        return ResponseEntity.ok(null);
    }

    @ApiResponses({
            @ApiResponse(code = 200, message = "OK.", response = DeviceResource.class),
            @ApiResponse(code = 404, message = "No device with requested id was found.") })
    @RequestMapping(
            value = "/accounts/{accountId}/devices/{deviceId}",
            method = RequestMethod.GET)
    @ApiOperation(
            value = "Get information about device.",
            httpMethod = "GET")
    public ResponseEntity<DeviceResource> getDevice(@ShardAwareId @PathVariable("accountId")
                                                    @ApiParam("Identifier of an account") final ByteString accountId,
                                                    @PathVariable("deviceId")
                                                    @ApiParam(
                                                            value = "Identifier of an device",
                                                            required = true) final String deviceId,
                                                    @RequestParam(
                                                            value = "deviceIdType",
                                                            required = false,
                                                            defaultValue = "AGENT_UUID")
                                                    @ApiParam(
                                                            value = "Identifies device id",
                                                            required = false) final DeviceIdType deviceIdType) {
        // A failed conversion and a missing view both give 404 with the same message, as in the
        // other lookups.
        final Optional<ByteString> maybeStationId = deviceIdConverter.convertDeviceId(deviceIdType, deviceId);
        if (!maybeStationId.isPresent()) {
            throw new NotFoundException(String.format("No device with id [%s] was found.", deviceId));
        }
        // Reads the same AvView projection that getDevices lists, so a single device is rendered
        // the same way as in the list.
        final AvView stationView = stationDao.getViewByStationId(maybeStationId.get());
        if (stationView == null) {
            throw new NotFoundException(String.format("No device with id [%s] was found.", deviceId));
        }

        // resource() here also runs the task-assignment query and shard-aware id conversion for
        // this one device.
        return ResponseEntity.ok(resource(stationView));
    }

    @ApiResponses({
            @ApiResponse(code = 200, message = "Deleted."),
            @ApiResponse(code = 404, message = "No device with requested id was found.") })
    @RequestMapping(
            value = "/accounts/{accountId}/devices/{deviceId}",
            method = RequestMethod.DELETE)
    @ApiOperation(
            value = "Requests AV un-installation.",
            httpMethod = "DELETE")
    public ResponseEntity<Void> deleteDevice(@ShardAwareId @PathVariable("accountId")
                                             @ApiParam("Identifier of an account") final ByteString accountId,
                                             @PathVariable("deviceId")
                                             @ApiParam(
                                                     value = "Identifier of an device",
                                                     required = true) final String deviceId,
                                             @RequestParam(
                                                     value = "deviceIdType",
                                                     required = false,
                                                     defaultValue = "AGENT_UUID")
                                             @ApiParam(
                                                     value = "Identifies device id",
                                                     required = false) final DeviceIdType deviceIdType) {

        // deleteDevice does not use DeviceIdConverter. The id type itself turns the raw string
        // into bytes, and isByAgent() decides whether those bytes are looked up as an agent device
        // id or as a station id.
        final ByteString deviceIdBytes = deviceIdType.asByteString(deviceId);
        final Optional<Av> maybeAv;
        if (deviceIdType.isByAgent()) {
            maybeAv = avService.getByDeviceId(deviceIdBytes);
        } else {
            maybeAv = avService.getByStationId(deviceIdBytes);
        }
        // A missing Av record becomes NotFoundException. Otherwise deletion uses the Av record's
        // own id, not the bytes from the path.
        final Av av = maybeAv
                .orElseThrow(() -> new NotFoundException(String.format("No device with id [%s] was found.", deviceId)));
        avService.delete(av.getId());

        // The response is 200 with no body once the delete call returns; avService.delete gives
        // the caller nothing further.
        return ResponseEntity.ok(null);
    }

    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK."),
            @ApiResponse(code = 404, message = "No device with requested id was found.")})
    @RequestMapping(
            value = "/accounts/{accountId}/devices/{deviceId}/unassign-all-tasks",
            method = RequestMethod.POST)
    @ApiOperation(
            value = "Unassign all task from device.",
            httpMethod = "POST")
    public ResponseEntity<Void> unassignAllTasks(
            @ShardAwareId @PathVariable("accountId") @ApiParam("Identifier of an account") final ByteString accountId,
            @PathVariable("deviceId")
            @ApiParam(
                    value = "Identifier of an device",
                    required = true) final String deviceId,
            @RequestParam(
                    value = "deviceIdType",
                    required = false,
                    defaultValue = "AGENT_UUID")
            @ApiParam(
                    value = "Identifies device id",
                    required = false) final DeviceIdType deviceIdType) {

        // Same lookup as getStatus: the id must convert and the station must exist before any
        // assignment is touched.
        final Optional<ByteString> maybeStationId = deviceIdConverter.convertDeviceId(deviceIdType, deviceId);
        if (!maybeStationId.isPresent()) {
            throw new NotFoundException(String.format("No device with id [%s] was found.", deviceId));
        }
        final ByteString stationId = maybeStationId.get();
        // The loaded station serves only as an existence check; none of its fields are read.
        final Station station = stationDao.get(stationId);
        if (station == null) {
            throw new NotFoundException(String.format("No device with id [%s] was found.", deviceId));
        }

        // Removes the station's task-template assignments through ManagedTasks, keyed by the
        // resolved station id.
        managedTasks.unassignDeviceFromTaskTemplates(stationId);

        return ResponseEntity.ok(null);
    }

    /**
     * Renders one station view. The station id and the agent device id each appear twice, once as
     * a web id and once as a UUID string. The effective policy id and every assigned task template
     * id become shard-aware web ids, and the sixth constructor argument is passed as null.
     */
    private DeviceResource resource(final AvView device) {

        final String id = IdUtil.byteStringIdAsWebId(device.getId());
        final String uuid = IdUtil.idAsString(device.getId());
        final String agentId = IdUtil.byteStringIdAsWebId(device.getDeviceId());
        final String agentUuid = IdUtil.idAsString(device.getDeviceId());
        // The policy id goes through shardAwareId rather than byteStringIdAsWebId directly, so it
        // carries the current shard like the task ids do.
        final String settingId = shardAwareId(device.getEffectivePolicyId());
        final Collection<String> tasks = tasks(device);

        return new DeviceResource(id, uuid, agentId, agentUuid, device.getLabel(), null, device.getStatus(), settingId, tasks);
    }

    private Collection<String> tasks(final AvView device) {

        // Runs one DAO query per device. Template ids are kept in the order the DAO returns them,
        // with any duplicates kept. A device with no assignments gets an empty collection, not
        // null.
        final List<TaskTemplateAssignmentRecord> assignments = assignmentDao.getByDevice(device.getId());
        return assignments
                .stream()
                .map(TaskTemplateAssignmentRecord::getTaskTemplateId)
                .map(this::shardAwareId)
                .collect(Collectors.toList());
    }

    private String shardAwareId(final ByteString simpleId) {

        // The shard context comes from the ShardExecutionContext of the current execution
        // environment. This helper therefore works only inside a request that has one set up, and
        // every rendered device calls it at least once for its policy id.
        final ShardContext<?> shardContext = ExecutionEnvironment
                .getExecutionContext(ShardExecutionContext.class).getShardContext();
        // The fully qualified name is needed because the imported ShardAwareId is the parameter
        // annotation of the same simple name. Here the plain id and the shard context are combined
        // into one id, whose bytes are then web-encoded.
        final com.avast.bc.sharding.model.ShardAwareId id = com.avast.bc.sharding.model.ShardAwareId
                .create(simpleId, shardContext);
        return IdUtil.byteStringIdAsWebId(id.toByteString());
    }
}
