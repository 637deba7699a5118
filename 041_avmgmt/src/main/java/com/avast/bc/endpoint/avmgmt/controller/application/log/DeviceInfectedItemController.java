/*
 * Lists the infected-item log entries recorded for one device of an account as a paged REST
 * response. The request's device identifier is first resolved to a station id through
 * DeviceIdConverter, and a NotFoundException is thrown when nothing matches. Sort, limit and page
 * are then turned into a ConstrainedQuery for StationLogService, restricted to INFECTION logs.
 * Each returned InfectedItem is mapped by a per-call ModelMapper into a
 * DeviceInfectedItemResource, with its ByteString id rewritten as a shard-aware web id. The items
 * are wrapped with the overall total and the page size.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.log;

import com.avast.bc.endpoint.avmgmt.controller.ShardAwareId;
import com.avast.bc.endpoint.avmgmt.controller.application.BasicConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.ConstrainQueryFactory;
import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.avast.bc.endpoint.avmgmt.controller.application.chest.resource.VirusChestResponse;
import com.avast.bc.endpoint.avmgmt.controller.application.log.resource.DeviceInfectedItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.log.resource.DeviceInfectedItemResponse;
import com.avast.bc.endpoint.avmgmt.exception.NotFoundException;
import com.avast.bc.product.antivirus.StationLogService;
import com.avast.bc.product.antivirus.model.InfectedItem;
import com.avast.bc.product.antivirus.model.StationLog;
import com.avast.bc.product.antivirus.model.StationLogType;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.modelmapper.Converter;
import org.modelmapper.ModelMapper;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Extends BasicConverter for convertToShardAwareWebId, which the id mapping in convertStationLog
 * depends on.
 */
@RestController
@SpringTransactional
@Api
public class DeviceInfectedItemController extends BasicConverter {

    /**
     * Integer.MAX_VALUE written as text, because an annotation default must be a constant string.
     * A request that omits limit therefore asks for as many rows as an int can count.
     */
    private static final String MAX_LIMIT = "2147483647";

    /**
     * Source of station log rows, queried by type, station and paging constraint.
     */
    private final StationLogService stationLogService;
    /**
     * Turns a device identifier of a given DeviceIdType into the station id that the log queries
     * are keyed by.
     */
    private final DeviceIdConverter deviceIdConverter;

    @Inject
    public DeviceInfectedItemController(StationLogService stationLogService, DeviceIdConverter deviceIdConverter) {
        this.stationLogService = stationLogService;
        this.deviceIdConverter = deviceIdConverter;
    }

    @ApiResponses({
            @ApiResponse(code = 200, message = "OK.", response = VirusChestResponse.class),
            @ApiResponse(code = 400, message = "Bad request."),
    })
    @ApiOperation(
            value = "Get virus chest content for specified device. Pagination is allowed.",
            httpMethod = "GET")
    @RequestMapping(
            value = "/accounts/{accountId}/devices/{deviceId}/infected-items",
            method = RequestMethod.GET)
    public ResponseEntity<DeviceInfectedItemResponse> getInfectedItems(
            @ApiParam(value = "Identifier of an account", required = true)
            @PathVariable("accountId")
            @ShardAwareId ByteString accountId,
            @ApiParam(value = "Identifier of an device", required = true)
            @PathVariable("deviceId")
            String deviceId,
            @ApiParam(value = "Identifies device id", required = false)
            @RequestParam(value = "deviceIdType", required = false, defaultValue = "AGENT_UUID")
            DeviceIdType deviceIdType,
            @RequestParam(value = "sort", required = false)
            @ApiParam(value = "Fields and directions to sort by", required = false, example = "name;ASC")
            List<String> sort,
            @RequestParam(value = "limit", required = false, defaultValue = MAX_LIMIT)
            @ApiParam(value = "Number of items to get", required = false, example = "100")
            Integer limit,
            @RequestParam(value = "page", required = false, defaultValue = "1")
            @ApiParam(value = "Page number to get. Starts with 1.", required = false, example = "1")
            Integer page) {

        // The deviceId text is read according to deviceIdType, which defaults to AGENT_UUID. An
        // empty result means no station is known under that identifier.
        Optional<ByteString> maybeStationId = unifyStationId(deviceIdType, deviceId);
        if (!maybeStationId.isPresent()) {
            // Stops before any log query runs, so an unknown device never yields an empty page.
            throw new NotFoundException(String.format("No device with id [%s] was found.", deviceId));
        }

        // Sort entries follow the "field;DIRECTION" form shown in the parameter example, such as
        // "name;ASC". Page numbering starts at 1.
        ConstrainedQuery constrainedQuery = ConstrainQueryFactory.makeConstrainQuery(sort, limit, page);
        // Only INFECTION entries are requested, so the other station log types are never returned
        // here.
        ConstrainedQueryResult<? extends StationLog> stationLogResult = stationLogService.getByStationAndTypeAndConstraint(
                StationLogType.INFECTION,
                maybeStationId.get(),
                constrainedQuery);

        // The wildcard result is narrowed by an unchecked cast. This relies on INFECTION logs
        // coming back as InfectedItem rows, since each element is later read through
        // InfectedItem's type map.
        return ResponseEntity.ok(convertStationLog((ConstrainedQueryResult<InfectedItem>) stationLogResult));
    }



    /**
     * Builds the response body from one page of results: the total across all pages stays as
     * reported, and the item count is the size of this page.
     */
    private DeviceInfectedItemResponse convertStationLog(ConstrainedQueryResult<InfectedItem> stationLogResult) {
        // A fresh mapper is built on every call, so the type map below is never shared between
        // requests. The cost is setting it up again each time.
        ModelMapper modelMapper = new ModelMapper();

        // A null source id stays null instead of being passed to convertToShardAwareWebId.
        Converter<ByteString, String> toShardAware = ctx -> ctx.getSource() == null ? null : convertToShardAwareWebId(ctx.getSource());

        // Only the id needs an explicit rule, because the source id is a ByteString and the target
        // is a String. ModelMapper's implicit name matching fills the other properties. The cast
        // to ByteStringPersistable assumes every InfectedItem implements it.
        modelMapper.createTypeMap(InfectedItem.class, DeviceInfectedItemResource.class)
                .addMappings(mapper -> mapper
                        .using(toShardAware)
                        .map(source -> ((ByteStringPersistable)source).getId(), DeviceInfectedItemResource::setId));

        // Stream order is kept, so items appear in the order the sorted query returned them.
        List<DeviceInfectedItemResource> deviceInfectedItemResources = stationLogResult.getData().stream()
                .map(stationLog -> modelMapper.map(stationLog, DeviceInfectedItemResource.class))
                .collect(Collectors.toList());

        // availableTotal is the count of all matching entries, while count is only this page. With
        // limit 100 on page 1 of 250 matches, for instance, the values would be 250 and 100.
        return new DeviceInfectedItemResponse(
                stationLogResult.getTotal(),
                deviceInfectedItemResources.size(),
                deviceInfectedItemResources);
    }

    /**
     * Falls back to AGENT_UUID when no type is given, the same default the request parameter
     * declares, so direct callers passing null behave like HTTP callers that omit it.
     */
    private Optional<ByteString> unifyStationId(DeviceIdType deviceIdType, String deviceId) {
        DeviceIdType type = deviceIdType != null ? deviceIdType : DeviceIdType.AGENT_UUID;
        return deviceIdConverter.convertDeviceId(type, deviceId);
    }

}
