package com.avast.bc.endpoint.legacy;

import com.avast.bc.appservice.migration.station.model.InstallationFile;
import com.avast.bc.appservice.migration.station.model.LegacyStation;
import com.avast.bc.common.exception.ErrorCode;
import com.google.protobuf.ByteString;

/**
 * Maps request and response data for LegacyEndpoint execution into binary format.
 *
 */
public interface InstallationFileMapper {

    /**
     * Maps data to request object.
     *
     * @param data Data in specific format (e.g. ByteString [GPB])
     * @return {@code LegacyStation}
     */
    LegacyStation map(ByteString data);

    /**
     * Maps execution result to response binary format data.
     *
     * @param installationFile Mapped entity to response.
     * @return Data in specific format (e.g. ByteString [GPB])
     */
    ByteString map(InstallationFile installationFile);

    /**
     * Maps error to response binary format data.
     *
     * @param errorCode Error code to return.
     * @return Data in specific format (e.g. ByteString [GPB])
     */
    ByteString mapError(ErrorCode errorCode);

    /**
     * Maps error to response binary format data.
     *
     * @param errorCode Custom error code (should be one of ErrorCode)
     * @param message Error message.
     * @return Data in specific format (e.g. ByteString [GPB])
     */
    ByteString mapError(int errorCode, final String message);
}
