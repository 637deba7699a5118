/*
 * Builds LegacyStation values by pairing AvastBusiness records with the legacy licenses of their
 * company from LegacyLicenseProvider. Each station also gets the shard context of the current
 * execution context. A station is identified by its Avast GUID when present, otherwise by its
 * connector GUID. A record with neither GUID throws. The list overload fetches licenses once, for
 * the first record's company, and reuses them for every record.
 */
package com.avast.bc.appservice.migration.station;

import com.avast.bc.appservice.migration.station.model.LegacyStation;
import com.avast.bc.appservice.migration.station.model.LegacyStationBuilder;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.business.platform.license.LegacyLicense;
import com.avast.bc.license.connector.LegacyLicenseProvider;
import com.avast.bc.sharding.model.ShardContext;
import org.springframework.util.StringUtils;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Named;

import org.springframework.beans.factory.annotation.Autowired;

@Named
public class LegacyStationMapper {
    private final LegacyLicenseProvider legacyLicenseProvider;

    @Autowired
    LegacyStationMapper(LegacyLicenseProvider legacyLicenseProvider) {
        this.legacyLicenseProvider = legacyLicenseProvider;
    }

    List<LegacyStation> map(AvastBusiness avastBusiness) {
        List<LegacyLicense> legacyLicenses = legacyLicenseProvider.retrieveLicenses(avastBusiness.getCompanyId());
        return legacyLicenses.stream()
                .map(legacyLicense -> map(avastBusiness, ExecutionContextHolder.getExecutionContext().getShardContext(), legacyLicense))
                .collect(Collectors.toList());
    }

    List<LegacyStation> map(List<AvastBusiness> avastBusinesses) {
        Optional<AvastBusiness> maybeAvastBusiness = avastBusinesses.stream().findFirst();

        // Empty input returns an empty mutable list without calling the license provider.
        if (!maybeAvastBusiness.isPresent()) {
            return Lists.newArrayList();
        }

        // Licenses are fetched only for the first record's company and then applied to every
        // record, so records of any other company in the list still get these licenses.
        ByteString companyId = maybeAvastBusiness.get().getCompanyId();
        List<LegacyLicense> legacyLicenses = legacyLicenseProvider.retrieveLicenses(companyId);
        List<LegacyStation> legacyStations = Lists.newArrayList();

        // The output is the cross product in record-major order. For example, 2 records and 3
        // licenses give 6 stations: the first record's three, then the second's.
        avastBusinesses.stream().forEach((avastBusiness -> {
            legacyLicenses.forEach((legacyLicense -> {
                legacyStations.add(map(avastBusiness, ExecutionContextHolder.getExecutionContext().getShardContext(), legacyLicense));
            }));
        }));

        return legacyStations;
    }

    private LegacyStation map(AvastBusiness avastBusiness, ShardContext<?> shardContext, LegacyLicense legacyLicense) {
        // The shard context is cast unchecked, so it must actually hold ByteString keys.
        LegacyStationBuilder legacyStationBuilder = LegacyStation.newBuilder()
                .setLicenseId(legacyLicense.getId())
                .setShardContext((ShardContext<ByteString>) shardContext)
                .setCompanyId(avastBusiness.getCompanyId());

        // The Avast GUID wins when both are set, and only one GUID is put on the station;
        // hasLength treats null and empty strings alike.
        if (StringUtils.hasLength(avastBusiness.getAvastGuid())) {
            legacyStationBuilder.setAvastGuid(avastBusiness.getAvastGuid());
        } else if (StringUtils.hasLength(avastBusiness.getConnectorGuid())) {
            legacyStationBuilder.setConnectorGuid(avastBusiness.getConnectorGuid());
        } else {
            // One record without any GUID aborts mapping of the whole list; the message shows the
            // company id as a UUID.
            throw new BusinessConsoleException(
                    String.format("Missing guid. licenseId[%s] companyId[%s] stationId[%s]",
                            legacyLicense.getId(),
                            UUIDByteStringMapper.byteStringToUUID(avastBusiness.getCompanyId()),
                            avastBusiness.getStationId()));
        }

        return legacyStationBuilder.build();
    }
}
