/*
 * Business exception carrying MIGRATING_STATION_INVALID_STATUS, either bare or with a message
 * naming the company and station.
 */
package com.avast.bc.appservice.migration.station;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.google.protobuf.ByteString;

public class InvalidStationStatusException extends BusinessConsoleException {

    public InvalidStationStatusException() {
        super(BusinessConsoleErrorCodeCommon.MIGRATING_STATION_INVALID_STATUS);
    }

    public InvalidStationStatusException(ByteString companyId, ByteString stationId) {

        // Both ids are rendered as UUID strings through UUIDByteStringMapper, so each must be a
        // ByteString that mapper can convert.
        super(BusinessConsoleErrorCodeCommon.MIGRATING_STATION_INVALID_STATUS,
                String.format("CompanyId[%s] StationId[%s].", UUIDByteStringMapper.byteStringToUUID(companyId).toString(), UUIDByteStringMapper.byteStringToUUID(stationId).toString()));
    }
}
