/*
 * Serves REST calls that list a device's virus chest items and that delete or restore them. Every
 * handler maps the account id to a company id through AvmAccountCompanyProvider. The path device
 * id is mapped to a station id through DeviceIdConverter, and an unknown device ends in
 * NotFoundException. Listing builds a paged, sorted, optionally file-name-filtered query, runs it
 * through VirusChestService and converts each item to a resource with shard-aware ids and UTC
 * times. Delete and restore share solveVirusChest, which picks the item ids and passes them to a
 * lambda that calls VirusChestService.solveVirusChest.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.chest;

import com.avast.avm.account.AvmAccountCompanyProvider;
import com.avast.bc.endpoint.avmgmt.controller.ShardAwareId;
import com.avast.bc.endpoint.avmgmt.controller.application.BasicConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.ConstrainQueryFactory;
import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.avast.bc.endpoint.avmgmt.controller.application.chest.resource.VirusChestOperationRequest;
import com.avast.bc.endpoint.avmgmt.controller.application.chest.resource.VirusChestResource;
import com.avast.bc.endpoint.avmgmt.controller.application.chest.resource.VirusChestResponse;
import com.avast.bc.endpoint.avmgmt.exception.NotFoundException;
import com.avast.bc.product.antivirus.VirusChestConstrainedResult;
import com.avast.bc.product.antivirus.VirusChestService;
import com.avast.bc.product.antivirus.model.VirusChest;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.filter.Filter;
import com.avast.bc.common.model.web.query.filter.FilterComparison;
import com.avast.bc.common.model.web.query.filter.FilterType;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Virus chest resource controller mapped to /accounts/{accountId}/devices/{deviceId}/virus-chest
 */
@RestController
@SpringTransactional
@Api(description = "An endpoint to retrieving a chest information.")
public class VirusChestController extends BasicConverter {

    /**
     * Default for the limit parameter, kept as a string because RequestParam defaults are strings.
     * It equals Integer.MAX_VALUE, so a request without limit asks for as many items as an int can
     * count in one page.
     */
    private static final String MAX_LIMIT = "2147483647";
    private final VirusChestService virusChestService;
    private final DeviceIdConverter deviceIdConverter;
    private final VirusChestOperationRequestValidator virusChestOperationRequestValidator;
    private final AvmAccountCompanyProvider avmAccountCompanyProvider;

    @Inject
    public VirusChestController(
        final VirusChestOperationRequestValidator virusChestOperationRequestValidator,
        final VirusChestService virusChestService,
        final DeviceIdConverter deviceIdConverter,
        final AvmAccountCompanyProvider avmAccountCompanyProvider
    ) {
        this.virusChestOperationRequestValidator = virusChestOperationRequestValidator;
        this.virusChestService = virusChestService;
        this.deviceIdConverter = deviceIdConverter;
        this.avmAccountCompanyProvider = avmAccountCompanyProvider;
    }

    /**
     * GET /accounts/{accountId}/devices/{deviceId}/virus-chest
     */
    @ApiResponses({
        @ApiResponse(code = 200, message = "OK.", response = VirusChestResponse.class),
        @ApiResponse(code = 400, message = "Bad request."),
    })
    @ApiOperation(
        value = "Get virus chest content for specified device. Pagination is allowed.",
        httpMethod = "GET"
    )
    @RequestMapping(value = "/accounts/{accountId}/devices/{deviceId}/virus-chest", method = RequestMethod.GET)
    public ResponseEntity<VirusChestResponse> getVirusChest(
        @ShardAwareId @PathVariable(value = "accountId") @ApiParam(value = "Identifier of an account", required = true) ByteString accountId,
        @PathVariable(value = "deviceId") @ApiParam(value = "Identifier of an device", required = true) String deviceId,
        @RequestParam(value = "deviceIdType", required = false, defaultValue = "AGENT_UUID") @ApiParam(value = "Identifies device id", required = false) DeviceIdType deviceIdType,
        @RequestParam(value = "fileName", required = false) @ApiParam(value = "Filter By filename", required = false, example = "malware.exe") String fileName,
        @RequestParam(value = "sort", required = false) @ApiParam(value = "Fields and directions to sort by", required = false, example = "name;ASC") List<String> sort,
        @RequestParam(value = "limit", required = false, defaultValue = MAX_LIMIT) @ApiParam(value = "Number of items to get", required = false, example = "100") Integer limit,
        @RequestParam(value = "page", required = false, defaultValue = "1") @ApiParam(value = "Page number to get. Starts with 1.", required = false, example = "1") Integer page
    ) {
        // deviceIdType already defaults to AGENT_UUID in the request binding. A device id that
        // does not convert yields an empty Optional, which becomes the NotFoundException below.
        Optional<ByteString> maybeStationId = unifyStationId(deviceIdType, deviceId);

        if (!maybeStationId.isPresent()) {
            throw new NotFoundException(String.format("No device with id [%s] was found.", deviceId));
        }

        // File name, sort, limit and page all go into one ConstrainedQuery; pages are numbered
        // from 1, which is also the default.
        final ConstrainedQuery query = makeConstrainQuery(fileName, sort, limit, page);

        // The service is queried by company rather than by account, so the account id must be
        // mapped first; the station id then narrows the result to one device.
        ByteString companyId = avmAccountCompanyProvider.companyIdByAvmAccountId(accountId);
        VirusChestConstrainedResult constrainedResult = virusChestService.getByCompanyAndStationAndConstraint(companyId, maybeStationId.get(), query);

        // The response carries the service's real total and total, plus the count of items on this
        // page.
        VirusChestResponse virusChestResponse = resultToResponse(constrainedResult);
        return ResponseEntity.ok(virusChestResponse);
    }

    /**
     * PUT /accounts/{accountId}/devices/{deviceId}/virus-chest/delete
     */
    @ApiResponses({
        @ApiResponse(code = 200, message = "Deleted."),
        @ApiResponse(code = 400, message = "Bad request."),
    })
    @ApiOperation(
        value = "Delete all or specified virus chest items for specified device.",
        httpMethod = "PUT"
    )
    @RequestMapping(value = "/accounts/{accountId}/devices/{deviceId}/virus-chest/delete", method = RequestMethod.PUT)
    public ResponseEntity<Void> deleteVirusChest(
        @ShardAwareId @PathVariable(value = "accountId") @ApiParam(value = "Identifier of an account", required = true) ByteString accountId,
        @PathVariable(value = "deviceId") @ApiParam(value = "Identifier of an device", required = true) String deviceId,
        @RequestBody(required = false) @Valid @ApiParam("An optional payload which specifies list of virus chest items to be deleted. " +
            "And possibly it allows to determine the type of deviceId identifier.") VirusChestOperationRequest request
    ) {
        ByteString companyId = avmAccountCompanyProvider.companyIdByAvmAccountId(accountId);
        // Delete passes the chosen items as the second argument of
        // VirusChestService.solveVirusChest and null as the third. Restore does the reverse, and
        // that is the only difference between the two handlers.
        solveVirusChest(companyId, deviceId, request,
            (stationId, items) -> virusChestService.solveVirusChest(stationId, items, null));
        return ResponseEntity.ok(null);
    }

    /**
     * PUT /accounts/{accountId}/devices/{deviceId}/virus-chest/restore
     */
    @ApiResponses({
        @ApiResponse(code = 200, message = "OK."),
        @ApiResponse(code = 400, message = "Bad request."),
    })
    @ApiOperation(
        value = "Restore all or specified virus chest items for specified device.",
        httpMethod = "PUT"
    )
    @RequestMapping(value = "/accounts/{accountId}/devices/{deviceId}/virus-chest/restore", method = RequestMethod.PUT)
    public ResponseEntity<Void> restoreVirusChest(
        @ShardAwareId @PathVariable(value = "accountId") @ApiParam(value = "Identifier of an account", required = true) ByteString accountId,
        @PathVariable(value = "deviceId") @ApiParam(value = "Identifier of an device", required = true) String deviceId,
        @RequestBody(required = false) @Valid @ApiParam("An optional payload which specifies list of virus chest items to be restored. " +
            "And possibly it allows to determine the type of deviceId identifier.") VirusChestOperationRequest request
    ) {
        ByteString companyId = avmAccountCompanyProvider.companyIdByAvmAccountId(accountId);
        solveVirusChest(companyId, deviceId, request,
            (stationId, items) -> virusChestService.solveVirusChest(stationId, null, items));
        return ResponseEntity.ok(null);
    }

    /**
     * Shared body of delete and restore. It validates the optional request, resolves the station
     * and reads all of that station's chest items. It then narrows them to the requested ids when
     * the request lists any, and passes the result to processor.
     */
    private void solveVirusChest(
        final ByteString companyId,
        final String deviceId,
        final VirusChestOperationRequest request,
        final VirusChestOperationProcessor processor
    ) {
        // Validation runs first, so a present but empty item list fails with BadRequestException
        // before any lookup; a null request passes.
        virusChestOperationRequestValidator.validate(request);

        // The payload is optional; without it the default device id type and all items are used
        Optional<ByteString> maybeStationId = unifyStationId(request != null ? request.getDeviceIdType() : null, deviceId);

        if (!maybeStationId.isPresent()) {
            throw new NotFoundException(String.format("No device with id [%s] was found.", deviceId));
        }

        ByteString stationId = maybeStationId.get();

        // All four constraint arguments are null, so no file-name filter is added and sort, limit
        // and page are whatever ConstrainQueryFactory makes of nulls. This result is the list that
        // requested ids are checked against.
        final ConstrainedQuery query = makeConstrainQuery(null, null, null, null);
        VirusChestConstrainedResult constrainedResult = virusChestService.getByCompanyAndStationAndConstraint(companyId, stationId, query);
        // Only the station's raw item ids are kept, not the shard-aware form sent to clients.
        List<ByteString> stationItems = constrainedResult.getData().stream().map(VirusChest::getId).collect(Collectors.toList());

        List<ByteString> items;
        // Requested ids are converted with pureVirusChestId and kept only if they belong to this
        // station; unknown ids are dropped silently, not rejected. Example: ids for A, B and X
        // against station items A, B and C yield [A, B]. A request whose ids all miss yields an
        // empty list.
        if (request != null && request.hasItemIds()) {
            // A set gives fast membership checks for the filter below.
            final Set<ByteString> stationItemIds = stationItems.stream().collect(Collectors.toSet());
            items = request.getItemIds().stream()
                .map(this::pureVirusChestId)
                .filter(stationItemIds::contains)
                .collect(Collectors.toList());
        } else {
            // With no body, or no item ids, every item read above is processed.
            items = stationItems;
        }

        // Items keep the request's order, or the service's order when all are taken. Duplicate ids
        // in the request are not removed.
        processor.solve(stationId, items);
    }

    private Optional<ByteString> unifyStationId(final DeviceIdType deviceIdType, final String deviceId) {
        // A missing type falls back to AGENT_UUID, matching the GET default, so delete and restore
        // without a body treat deviceId as an agent UUID.
        final DeviceIdType type = (deviceIdType != null) ? deviceIdType : DeviceIdType.AGENT_UUID;
        return deviceIdConverter.convertDeviceId(type, deviceId);
    }

    private ConstrainedQuery makeConstrainQuery(final String fileName, final List<String> sort, final Integer limit, final Integer page) {
        final ConstrainedQuery query = ConstrainQueryFactory.makeConstrainQuery(sort, limit, page);

        // isNoneEmpty is false for null and for an empty string, so only a non-empty fileName adds
        // a filter.
        if (StringUtils.isNoneEmpty(fileName)) {
            final Filter filter = Filter.newBuilder().withComparison(FilterComparison.ILIKE)
            .withType(FilterType.STRING).withField("fileName").withValue(fileName)
            .build();

            Filter[] filters = {filter};
            // The single ILIKE filter on fileName becomes the query's whole filter array.
            query.setFilter(filters);
        }

        return query;
    }

    private VirusChestResponse resultToResponse(final VirusChestConstrainedResult constrainedResult) {
        final List<VirusChestResource> resources = constrainedResult.getData().stream()
            .map(this::mapResource)
            .collect(Collectors.toList());

        final VirusChestResponse response = new VirusChestResponse(
            constrainedResult.getRealTotal(),
            constrainedResult.getTotal(),
            resources.size(),
            resources
        );
        return response;
    }

    private VirusChestResource mapResource(final VirusChest virusChest) {
        // Item ids are sent in the shard-aware web form from BasicConverter, and both timestamps
        // pass through prettyTimeFromTimestamp.
        return new VirusChestResource(
            shardAwareVirusChestId(virusChest.getId()),
            virusChest.getFileName(),
            virusChest.getLocation(),
            virusChest.getVirusName(),
            prettyTimeFromTimestamp(virusChest.getAddedTime()),
            virusChest.getStatus(),
            prettyTimeFromTimestamp(virusChest.getStatusChangedTime())
        );
    }

    private String prettyTimeFromTimestamp(final long timestamp) {
        // The long is read as epoch milliseconds and formatted with ISO_DATE_TIME in the UTC
        // region, which appends the zone id; for example 1500 gives 1970-01-01T00:00:01.5Z[UTC].
        return Instant.ofEpochMilli(timestamp).atZone(ZoneId.of("UTC")).format(DateTimeFormatter.ISO_DATE_TIME);
    }

    private String shardAwareVirusChestId(final ByteString virusChestId) {
        return convertToShardAwareWebId(virusChestId);
    }

    private ByteString pureVirusChestId(final String virusChestId) {
        return extractSimpleIdFromShardedWebId(virusChestId);
    }


    /**
     * Receives the resolved station id and the chosen item ids. Each PUT handler supplies a lambda
     * that puts the items in a different argument of VirusChestService.solveVirusChest.
     */
    private interface VirusChestOperationProcessor {
        void solve(ByteString stationId, List<ByteString> items);
    }
}
