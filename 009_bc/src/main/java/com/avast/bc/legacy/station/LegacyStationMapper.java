/*
 * Converts an AvastBusiness record into a LegacyStation that carries the company id, exactly one
 * GUID and an optional installation request. The migration path passes a generated request, and
 * the deletion paths pass none.
 */
package com.avast.bc.legacy.station;

import com.avast.bc.legacy.connector.station.LegacyStation;
import com.avast.bc.legacy.connector.station.LegacyStationBuilder;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;

import org.springframework.util.StringUtils;

class LegacyStationMapper {

    /**
     * Maps without an installation request.
     */
    static LegacyStation map(AvastBusiness avastBusiness) {
        // Passes a null installation request; the delete handlers in LegacyStationService use this
        // form only to identify the station.
        return map(avastBusiness, null);
    }

    static LegacyStation map(AvastBusiness avastBusiness, ConfiguredAgentInstallationRequest installationRequest) {
        return createLegacyStation(avastBusiness, installationRequest);
    }

    private static LegacyStation createLegacyStation(AvastBusiness avastBusiness,
        ConfiguredAgentInstallationRequest installationRequest) {
        ArgumentAssertion.mustNotBeNull(avastBusiness, "avastBusiness");

        LegacyStationBuilder legacyStationBuilder = LegacyStation.newBuilder()
            .setCompanyId(avastBusiness.getCompanyId())
            .setInstallationRequest(installationRequest);

        // The Avast GUID takes priority, so a record with both GUIDs produces a LegacyStation with
        // only the Avast GUID set. hasLength treats null and "" as missing, but a whitespace-only
        // GUID counts as present.
        if (StringUtils.hasLength(avastBusiness.getAvastGuid())) {
            legacyStationBuilder.setAvastGuid(avastBusiness.getAvastGuid());
        } else if (StringUtils.hasLength(avastBusiness.getConnectorGuid())) {
            legacyStationBuilder.setConnectorGuid(avastBusiness.getConnectorGuid());
        } else {
            // With neither GUID present there is nothing to identify the legacy station by. The
            // error names the company as UUID text and the raw station id.
            throw new BusinessConsoleException(String.format(
                "Missing guid. companyId[%s] stationId[%s]", UUIDByteStringMapper.byteStringToUUID(avastBusiness.getCompanyId()),
                avastBusiness.getStationId()));
        }

        return legacyStationBuilder.build();
    }
}
