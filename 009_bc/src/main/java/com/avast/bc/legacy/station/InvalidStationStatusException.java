/*
 * Exception for a station whose status or import source does not allow migration; both
 * constructors use the MIGRATING_STATION_INVALID_STATUS error code.
 */
package com.avast.bc.legacy.station;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.google.protobuf.ByteString;

public class InvalidStationStatusException extends BusinessConsoleException {

    public InvalidStationStatusException() {
        super(BusinessConsoleErrorCodeCommon.MIGRATING_STATION_INVALID_STATUS);
    }

    /**
     * The message shows both ids converted to UUID text, as CompanyId[<uuid>] StationId[<uuid>],
     * so the station can be found in logs.
     */
    public InvalidStationStatusException(ByteString companyId, ByteString stationId) {
        super(BusinessConsoleErrorCodeCommon.MIGRATING_STATION_INVALID_STATUS,
            String.format("CompanyId[%s] StationId[%s].", UUIDByteStringMapper.byteStringToUUID(companyId).toString(),
                UUIDByteStringMapper.byteStringToUUID(stationId).toString()));
    }
}
