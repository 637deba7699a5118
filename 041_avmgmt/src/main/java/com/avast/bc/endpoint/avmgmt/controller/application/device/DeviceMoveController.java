/*
 * Exposes two POST endpoints under an account path, and both hand their work to the station move
 * service. One sends the devices listed in the request body toward a target account and returns
 * one result entry per device. The other resolves the account named in the path and imports the
 * devices described in the body into it. The controller keeps no state beyond the two injected
 * services. The account id is bound from the path as a ByteString through the ShardAwareId
 * annotation, and the class is marked transactional at class level.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.device;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.devicemove.ImportedDevicesResource;
import com.avast.avm.stationmove.StationMoveResultResource;
import com.avast.avm.stationmove.StationMoveService;
import com.avast.bc.endpoint.avmgmt.controller.ShardAwareId;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.MoveDevicesResource;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Collection;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@SpringTransactional
@Api(description = "Controller to move devices into another account.")
public class DeviceMoveController {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceMoveController.class);

    /**
     * Used by both endpoints; it does the actual moving and importing, while this class only maps
     * HTTP input to its calls.
     */
    private final StationMoveService stationMoveService;

    /**
     * Used only by importDevices, to turn the path id into an Account before the service call.
     */
    private final AccountService accountService;

    @Inject
      public DeviceMoveController(AccountService accountService, StationMoveService stationMoveService) {
        this.accountService = accountService;
        this.stationMoveService = stationMoveService;
    }

    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK.", response = StationMoveResultResource.class),
            @ApiResponse(code = 404, message = "Account not found.")
    })
    @ApiOperation(value = "Prepares devices to re-register into another account. "
            + "Returns list of devices with their statuses (MOVING, ALREADY_MOVED, NOT_EXISTS).")
    @RequestMapping(value = "/accounts/{accountId}/devices/move",
            method = RequestMethod.POST)
    public ResponseEntity<Collection<StationMoveResultResource>> moveDevices(
            @ShardAwareId @PathVariable("accountId") @ApiParam(value = "Identifier of an account", required = true)
                    ByteString accountId,
            @ApiParam(value = "Describes how to move devices.", required = true)
            @Validated @RequestBody
                    MoveDevicesResource moveDevicesResource) {

        Collection<StationMoveResultResource> result = stationMoveService.moveStations(accountId,
                moveDevicesResource.getTargetAccountKey(),
                moveDevicesResource.getInstallationToken(),
                moveDevicesResource.getDeviceIdList(),
                moveDevicesResource.getTemplateIdList()
        );

        // The service's result collection is returned as is, as the body of a 200 response.
        return ResponseEntity.ok(result);
    }

    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK - Station and related stuff imported."),
            @ApiResponse(code = 404, message = "Account not found.")
    })
    @ApiOperation(value = "Imports station and related stuff with status.")
    @RequestMapping(value = "/accounts/{accountId}/devices/import",
            method = RequestMethod.POST)
    public ResponseEntity<Void> importDevices(
            @ShardAwareId @PathVariable("accountId") @ApiParam(value = "Identifier of an account", required = true)
                    ByteString accountId,
            @RequestBody
                    ImportedDevicesResource importedDevicesResource
    ) {
        // Unlike moveDevices, this handler loads the Account first and passes the object, not the
        // raw id, to the service.
        Account account = accountService.get(accountId);

        stationMoveService.importDevice(account,
                importedDevicesResource.getInstallationToken(),
                importedDevicesResource.getImportedDeviceResources());

        // ok(null) gives a 200 response with an empty body, which matches the Void response type.
        return ResponseEntity.ok(null);
    }
}
