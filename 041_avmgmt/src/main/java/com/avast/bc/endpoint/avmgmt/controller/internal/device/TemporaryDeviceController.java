/*
 * Provides internal endpoints that find a device by a caller-supplied id and either read or change
 * its mirror exclusion value. Both endpoints go through getStation. It turns the id of the given
 * type into a station id and loads the station. If either step finds nothing, it throws
 * NotFoundException, which ErrorHandlingControllerAdvice answers with 404. The update endpoint
 * never saves the station itself. It passes the loaded station and an edited copy to
 * MirrorExclusionService.
 */
package com.avast.bc.endpoint.avmgmt.controller.internal.device;

import com.avast.bc.endpoint.avmgmt.controller.ShardAwareId;
import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.avast.bc.endpoint.avmgmt.exception.NotFoundException;
import com.avast.bc.group.model.MirrorExclusion;
import com.avast.bc.masteragent.MirrorExclusionService;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Optional;

import javax.inject.Inject;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "Temporary endpoint for operations on device - INTERNAL ONLY")
@SpringTransactional
@RestController
public class TemporaryDeviceController {

    private final StationDao stationDao;
    private final DeviceIdConverter deviceIdConverter;
    private final MirrorExclusionService mirrorExclusionService;

    @Inject
    public TemporaryDeviceController(
            final StationDao stationDao,
            final DeviceIdConverter deviceIdConverter,
            final MirrorExclusionService mirrorExclusionService
    ) {
        this.stationDao = stationDao;
        this.deviceIdConverter = deviceIdConverter;
        this.mirrorExclusionService = mirrorExclusionService;
    }

    @ApiResponses({
            @ApiResponse(code = 200, message = "OK."),
            @ApiResponse(code = 404, message = "No device with requested id was found.")
    })
    @RequestMapping(
            value = "/accounts/{accountId}/devices/{deviceId}/solve-mirror-exclusion",
            method = RequestMethod.POST
    )
    @ApiOperation(
            value = "Solve mirror exclusion of device.",
            httpMethod = "POST"
    )
    public ResponseEntity<Void> solveMirrorExclusion(
            @ShardAwareId
            @PathVariable(value = "accountId")
            @ApiParam(value = "Identifier of an account")
                    ByteString accountId,
            @PathVariable("deviceId")
            @ApiParam(
                    value = "Identifier of an device",
                    required = true)
                    String deviceId,
            @RequestParam(value = "deviceIdType", required = false, defaultValue = "AGENT_UUID")
            @ApiParam(value = "Identifies device id", required = true)
                    DeviceIdType deviceIdType,
            @RequestParam("mirrorExclusion")
            @ApiParam(value = "New mirror exclusion value", required = true)
                    MirrorExclusion mirrorExclusion
    ) {
        // Fails with NotFoundException before anything is touched. When the deviceIdType query
        // parameter is absent, the id is read as AGENT_UUID.
        final Station existing = getStation(deviceId, deviceIdType);

        // The new value is set on a copy, and existing is passed untouched alongside it. The
        // service therefore gets both the previous and the requested mirror exclusion in one call.
        final Station updated = existing.copy();
        updated.setMirrorExclusion(mirrorExclusion);

        mirrorExclusionService.solveMirrorExclusionOnStationUpdate(
                existing,
                updated
        );

        // Answers 200 with no body.
        return ResponseEntity.ok(null);
    }

    @ApiResponses({
            @ApiResponse(code = 200, message = "OK."),
            @ApiResponse(code = 404, message = "No device with requested id was found.")
    })
    @RequestMapping(
            value = "/accounts/{accountId}/devices/{deviceId}/get-mirror-exclusion",
            method = {RequestMethod.GET, RequestMethod.POST}
    )
    @ApiOperation(
            value = "Get mirror exclusion value of device.",
            httpMethod = "GET"
    )
    public ResponseEntity<MirrorExclusion> getMirrorExclusion(
            @ShardAwareId
            @PathVariable(value = "accountId")
            @ApiParam(value = "Identifier of an account")
                    ByteString accountId,
            @PathVariable("deviceId")
            @ApiParam(
                    value = "Identifier of an device",
                    required = true)
                    String deviceId,
            @RequestParam(value = "deviceIdType", required = false, defaultValue = "AGENT_UUID")
            @ApiParam(value = "Identifies device id", required = true)
                    DeviceIdType deviceIdType
    ) {
        // This endpoint is mapped for both GET and POST and uses the same lookup and 404 behaviour
        // as the update endpoint. It returns the stored mirror exclusion unchanged.
        Station station = getStation(deviceId, deviceIdType);

        return ResponseEntity.ok(station.getMirrorExclusion());
    }

    /**
     * This is the shared lookup for both endpoints. It first converts deviceId according to
     * deviceIdType, then loads the station by the resulting id. The two ways to fail are an empty
     * Optional from the converter and a null from the DAO. Both produce the same message, so the
     * caller cannot tell them apart. For example, an unknown id "abc" gives "No device with id
     * [abc] was found." whichever step failed.
     */
    private Station getStation(String deviceId, DeviceIdType deviceIdType) {
        final Optional<ByteString> maybeStationId = deviceIdConverter.convertDeviceId(deviceIdType, deviceId);

        if (!maybeStationId.isPresent()) {
            throw new NotFoundException(String.format("No device with id [%s] was found.", deviceId));
        }

        final ByteString stationId = maybeStationId.get();

        // The DAO result is checked for null below; this is the second way the lookup can fail.
        final Station station = stationDao.get(stationId);

        if (station == null) {
            throw new NotFoundException(String.format("No device with id [%s] was found.", deviceId));
        }

        return station;
    }
}
