/*
 * Converts device ids between their request forms (web ids or UUID strings, chosen by the
 * DevicesResource flag or by a DeviceIdType) and ByteString ids. convertDeviceId also resolves a
 * request id to a stored id: DEVICE_ kinds go through the obsolete station service, and AGENT_
 * kinds go through AvService by device id. It returns empty when the input is invalid or no match
 * is found.
 */
package com.avast.bc.endpoint.avmgmt.controller.application;

import com.avast.avm.station.AvService;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.DevicesResource;
import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;
import com.avast.bc.product.antivirus.StationServiceObsolete;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DeviceIdConverter extends BasicConverter {

    private final StationServiceObsolete stationServiceObsolete;
    private final AvService avService;

    @Inject
    public DeviceIdConverter(StationServiceObsolete stationServiceObsolete, AvService avService) {
        this.stationServiceObsolete = stationServiceObsolete;
        this.avService = avService;
    }

    public Map<ByteString, String> convertDeviceIds(final DevicesResource aDevices) {
        if (aDevices.isInUUID()) {
            // Keys are the decoded ids and values are the original strings, so results can be
            // mapped back; Collectors.toMap throws IllegalStateException if two strings decode to
            // the same id.
            return aDevices.getIds().stream().collect(Collectors.toMap(IdUtil::idAsByteString, Function.identity()));
        } else {
            return aDevices.getIds().stream().collect(Collectors.toMap(IdUtil::webIdAsByteStringId, Function.identity()));
        }
    }

    /**
     * The reverse direction: encodes each id in the same form, UUID or web id, that the request
     * used, in the collection's iteration order.
     */
    public List<String> convertDeviceIds(final Collection<ByteString> aAgentIds, final DevicesResource aDevices) {
        if (aDevices.isInUUID()) {
            return aAgentIds.stream().map(IdUtil::idAsString).collect(Collectors.toList());
        } else {
            return aAgentIds.stream().map(IdUtil::byteStringIdAsWebId).collect(Collectors.toList());
        }
    }

    public Optional<ByteString> convertDeviceId(final DeviceIdType aDeviceIdType, final String aDeviceId) {
        ArgumentAssertion.mustNotBeNull(aDeviceIdType, "DeviceIdType");

        ByteString stationId;
        switch (aDeviceIdType) {
            case DEVICE_ID:
            case DEVICE_UUID:
                // For DEVICE_ kinds the lookup only confirms that the station exists and returns
                // its id.
                stationId = stationIdToStationId(aDeviceIdType.asByteString(aDeviceId));
                break;

            case AGENT_ID:
            case AGENT_UUID:
                // For AGENT_ kinds, AvService finds a record by device id and that record's id is
                // used.
                stationId = deviceIdToStationId(aDeviceIdType.asByteString(aDeviceId));
                break;

            // Only reached if a DeviceIdType constant is added without a case here.
            default:
                throw new BadRequestException("Unknown device id type");
        }

        // Both helpers return null when the input id is invalid or the lookup finds nothing, and
        // that null reaches this check.
        if (!IdUtil.isValid(stationId)) {
            return Optional.empty();
        }

        return Optional.of(stationId);
    }

    private ByteString deviceIdToStationId(final ByteString aDeviceId) {
        if (!IdUtil.isValid(aDeviceId)) {
            return null;
        }

        return avService.getByDeviceId(aDeviceId)
                .map(ByteStringPersistable::getId)
                .orElse(null);
    }

    private ByteString stationIdToStationId(final ByteString aStationId) {
        if (!IdUtil.isValid(aStationId)) {
            return null;
        }

        Station station = stationServiceObsolete.get(aStationId);
        if (station == null) {
            return null;
        }

        return station.getId();
    }
}
