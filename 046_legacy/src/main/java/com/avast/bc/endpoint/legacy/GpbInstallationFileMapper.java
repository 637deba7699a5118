/*
 * Converts between raw protobuf bytes of the legacy installation-file protocol and domain objects.
 * One map parses an InstallationFileRequest into a LegacyStation. The other serializes an
 * InstallationFile's URL into a success response, and the two mapError methods build a failure
 * response. Unparsable bytes and requests with neither GUID both end as
 * InstallationFileMapperException, which LegacyEndpointDataMapper.mapError turns back into bytes
 * through this class. The class keeps no state.
 */
package com.avast.bc.endpoint.legacy;

import com.avast.bc.appservice.migration.station.model.InstallationFile;
import com.avast.bc.appservice.migration.station.model.LegacyStation;
import com.avast.bc.appservice.migration.station.model.LegacyStationBuilder;
import com.avast.bc.common.exception.ErrorCode;
import com.avast.bc.proto.Legacy;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import javax.inject.Named;

/**
 * GPB implementation of {@link InstallationFileMapper}.
 *
 */
@Named
class GpbInstallationFileMapper implements InstallationFileMapper {

    @Override
    public LegacyStation map(final ByteString data) {
        // Declared before the try so it is definitely assigned afterwards; the catch always
        // throws, so a null request never reaches the checks below.
        final Legacy.InstallationFileRequest installationFileRequest;
        try {
            installationFileRequest = Legacy.InstallationFileRequest.parseFrom(data);
        } catch (final InvalidProtocolBufferException e) {
            throw new InstallationFileMapperException(e);
        }
        // Rejects the request only when both GUIDs are absent; for example, a request carrying
        // just a connector GUID passes and leaves avastGuid unset on the station.
        if (!(installationFileRequest.hasAvastGuid() || installationFileRequest.hasConnectorGuid())) {
            throw new InstallationFileMapperException("Expects at least one guid.");
        }

        // Splits the account key into shard context and company id; the shard context is later
        // copied into the execution context by LegacyEndpointDataMapper.mapRequest.
        final ShardAwareId shardAwareCompanyId = ShardAwareId.fromString(installationFileRequest.getAccountKey());

        final LegacyStationBuilder legacyStationBuilder = LegacyStation.newBuilder();
        legacyStationBuilder.setLicenseId(installationFileRequest.getLicId());
        legacyStationBuilder.setShardContext(shardAwareCompanyId.getShardContext());
        legacyStationBuilder.setCompanyId(shardAwareCompanyId.getId());
        // Optional fields are copied only when present, so an absent hostname or GUID is not
        // replaced by protobuf's default value.
        if (installationFileRequest.hasHostname()) {
            legacyStationBuilder.setHostname(installationFileRequest.getHostname());
        }
        if (installationFileRequest.hasAvastGuid()) {
            legacyStationBuilder.setAvastGuid(installationFileRequest.getAvastGuid());
        }
        if (installationFileRequest.hasConnectorGuid()) {
            legacyStationBuilder.setConnectorGuid(installationFileRequest.getConnectorGuid());
        }

        final LegacyStation legacyStation = legacyStationBuilder.build();
        return legacyStation;
    }

    @Override
    public ByteString map(final InstallationFile installationFile) {
        // Checked before getUrl so a null result fails with a named argument instead of a bare
        // NullPointerException.
        ArgumentAssertion.mustNotBeNull(installationFile, "InstallationFile");

        final Legacy.InstallationFileResponse installationFileResponse = Legacy.InstallationFileResponse.newBuilder()
                .setSuccess(true)
                .setUrl(installationFile.getUrl())
                .build();
        final ByteString rawResponse = installationFileResponse.toByteString();
        return rawResponse;
    }

    @Override
    public ByteString mapError(final ErrorCode errorCode) {
        ArgumentAssertion.mustNotBeNull(errorCode, "ErrorCode");
        // Passes the numeric key and the message key itself as the message text; no translation
        // into a readable message happens here.
        return mapError(errorCode.getKey(), errorCode.getMessageKey());
    }

    @Override
    public ByteString mapError(final int errorCode, final String message) {
        final Legacy.InstallationFileResponse.ErrorData errorData = Legacy.InstallationFileResponse.ErrorData.newBuilder()
                .setCode(String.valueOf(errorCode))
                .setMessage(message == null ? "" : message)
                .build();
        final Legacy.InstallationFileResponse installationFileResponse = Legacy.InstallationFileResponse.newBuilder()
                .setSuccess(false)
                .setErrorData(errorData)
                .build();
        final ByteString rawResponse = installationFileResponse.toByteString();
        return rawResponse;
    }

}
