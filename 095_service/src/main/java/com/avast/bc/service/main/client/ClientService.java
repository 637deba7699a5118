package com.avast.bc.service.main.client;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.model.db.BcClient;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.common.service.CrudService;
import com.avast.bc.service.main.client.model.ClientSequenceNumberAndSymmetricKey;
import com.avast.bc.service.main.client.model.ClientSequenceNumberStatusAndSymmetricKey;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * Client CRUD service that also pairs each outgoing or incoming sequence number with the client's
 * symmetric key, so a message can be checked or built in one call. It offers two registration
 * paths: create always makes a regular client, while createLegacy may reuse an existing station
 * awaiting migration. Both resolve the company from the installation token.
 */
@Intercept
@Transactional
public interface ClientService extends CrudService<BcClient> {

    /**
     * Gets client's symmetric key and then verifies incoming sequence number.
     *
     * @param clientId        clientId to verify for
     * @param sequenceNumber  incoming sequence number to verify
     * @return VerificationStatus/SymmetricKey
     */
    ClientSequenceNumberStatusAndSymmetricKey getSymmetricKeyAndVerifySequenceNumber(ByteString clientId,
            long sequenceNumber);

    /**
     * Gets client's symmetric key and generates outgoing sequence number.
     *
     * @param clientId clientId to process for
     * @return GeneratorInfo/SymmetricKey
     */
    ClientSequenceNumberAndSymmetricKey getSequenceNumberAndSymmetricKey(ByteString clientId);

    /**
     * Registers new device with installation token
     *
     * @return created BcClient entity
     *
     * @param client entity BcClient
     * @param installationToken installation token
     * @param optStationInfo optional Optional StationInfoResponse - not mandatory for register device
     * @param optHardwareGuid optional Optional hardwareGuid - not mandatory for register device
     */
    BcClient create(BcClient client, ByteString installationToken, Optional<StationInfoResponse> optStationInfo,
            Optional<String> optHardwareGuid);

    /**
     * Registers new LEGACY device with installation token
     *
     * @return created BcClient entity
     *
     * @param client entity BcClient
     * @param installationToken installation token
     * @param optStationInfo Optional StationInfoResponse - not mandatory for register device.
     * @param optHardwareGuid Optional hardwareGuid - not mandatory for register device
     * @param optAntivirusGuid Optional avastGuid - not mandatory for register device
     */
    BcClient createLegacy(BcClient client, ByteString installationToken, Optional<StationInfoResponse> optStationInfo,
            Optional<String> optHardwareGuid, Optional<String> optAntivirusGuid);
}
