/*
 * Registers a client device and returns its client id, the matching device id when one is known,
 * and the shard context of the current execution. The request's installation token is checked
 * first against the current account's installation settings, trying the parsed token and then its
 * legacy form. A device id in the request is used to find an already registered Av, whose id
 * becomes the client id. If a BcClient with that id exists, it is updated; otherwise a new client
 * is created through the legacy, moving-station or ordinary path, and a found Av is then marked
 * installed.
 */
package com.avast.bc.core.clientsync.endpoint.registration;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.installation.setting.model.AvInstallationId;
import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.avm.station.AvService;
import com.avast.avm.station.model.Av;
import com.avast.bc.core.clientsync.endpoint.registration.model.ClientRegistrationRequest;
import com.avast.bc.core.clientsync.endpoint.registration.model.ClientRegistrationResponse;
import com.avast.bc.core.clientsync.exception.InstallationTokenNotFoundException;
import com.avast.bc.core.clientsync.service.ClientService;
import com.avast.bc.endpoint.worker.ExecutionWorker;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.station.model.BcClient;
import com.avast.bc.station.model.Station;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.persistence.exception.EntityNotFoundException;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.platform.installationSettings.service.InstallationSettingsService;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class represents client registration worker
 *
 * <h3>Responsibility:</h3>
 *
 * This class is responsible for single point of client registration.
 */
@Named
@SpringTransactional
public class ClientRegistrationWorker implements ExecutionWorker<ClientRegistrationRequest, ClientRegistrationResponse> {

    public static final Logger LOGGER = LoggerFactory.getLogger(ClientRegistrationWorker.class);
    private final ClientService clientService;
    private final InstallationSettingsService<AvInstallationSettings> installationSettingsService;
    private final AccountService accountService;
    private final AvService avService;

    @Inject
    public ClientRegistrationWorker(final ClientService clientService,
                                    final InstallationSettingsService<AvInstallationSettings> installationSettingsService,
                                    final AccountService accountService,
                                    final AvService avService) {
        this.clientService = clientService;
        this.installationSettingsService = installationSettingsService;
        this.accountService = accountService;
        this.avService = avService;
    }

    /**
     * Register minimal device entity in database, based on params parsed out of message
     */
    public ClientRegistrationResponse processRequest(final ClientRegistrationRequest clientRegistrationRequest) throws Exception {
        // Token validation runs before any lookup or write, so a request whose token matches no
        // installation settings of the current account ends with
        // InstallationTokenNotFoundException and nothing is stored.
        String installationToken = validateAndGetToken(clientRegistrationRequest);
        // Stays null when the request carries no origin client id, and that null is then written
        // to both updated and newly created clients.
        ByteString originClientId = null;
        if (clientRegistrationRequest.getOriginClientId().isPresent()) {
            originClientId = clientRegistrationRequest.getOriginClientId().get();
        }

        // With no device id in the request, or no Av found for it, registeredAv and clientId are
        // both null, so the update branch is skipped and a new client is built with a null id.
        Av registeredAv = findServiceBridgeRegisteredAv(clientRegistrationRequest);
        ByteString clientId = clientIdFromRegisteredAv(registeredAv);

        // An existing client is reused only when the Av is found and a BcClient already has the
        // Av's id. A repeated registration of the same device id then rewrites that client's key,
        // type, origin, reason and token, and returns existingClient as true, so the Av is not
        // marked installed again.
        if (clientId != null) {
            Optional<BcClient> maybeBcClient = clientService.getByClientId(clientId);
            if (maybeBcClient.isPresent()) {
                BcClient existingClient = maybeBcClient.get();
                updateExistingClient(existingClient, clientRegistrationRequest, originClientId, installationToken);
                return response(clientId, registeredAv, true);
            }
        }


        // The client starts with the Av id or null, 0L, and the request's key, device type, origin
        // and reason. The create calls below return the stored client, and the response takes its
        // id from there rather than from clientId.
        BcClient client = new BcClient(clientId,
                                       0L,
                                       clientRegistrationRequest.getSymmetricKey(),
                                       null,
                                       clientRegistrationRequest.getClientDeviceType(),
                                       originClientId,
                                       clientRegistrationRequest.getRegistrationReason());
        BcClient createdClient = null;
        // The three creation paths run in order, and each later one runs only while createdClient
        // is still null. A legacy request whose createLegacy call returns null therefore falls
        // through to the moving-station path and then to ordinary creation.
        if (clientRegistrationRequest.isLegacy()) {
            createdClient = clientService.createLegacy(client,
                                                       installationToken,
                                                       clientRegistrationRequest.getStationInfo(),
                                                       clientRegistrationRequest.getHardwareGuid(),
                                                       clientRegistrationRequest.getAntivirusGuid());
        }
        // The moving-station path needs an antivirus GUID and a Station returned for it by
        // getMovingStation; without either, ordinary creation runs, which is the only path given
        // the remote deployment device id.
        if (createdClient == null && clientRegistrationRequest.getAntivirusGuid().isPresent()) {
            Optional<Station> maybeMovingStation = clientService.getMovingStation(clientRegistrationRequest.getAntivirusGuid().get());
            if (maybeMovingStation.isPresent()) {
                createdClient = clientService.createMoving(maybeMovingStation.get(),
                                                           client,
                                                           installationToken,
                                                           clientRegistrationRequest.getStationInfo(),
                                                           clientRegistrationRequest.getHardwareGuid());
            }
        }
        if (createdClient == null) {
            createdClient = clientService.create(client,
                                                 installationToken,
                                                 clientRegistrationRequest.getStationInfo(),
                                                 clientRegistrationRequest.getHardwareGuid(),
                                                 clientRegistrationRequest.getRemoteDeploymentDeviceId());
        }
        return response(createdClient.getId(), registeredAv, false);
    }

    /**
     * Works on a copy of the stored client, overwriting its symmetric key, device type, origin
     * client id, registration reason and installation token from the request. It then passes the
     * copy with the station info, hardware GUID and remote deployment device id to
     * updateRegisteredClient.
     */
    private BcClient updateExistingClient(final BcClient existing,
                                          final ClientRegistrationRequest clientRegistrationRequest,
                                          final ByteString originClientId,
                                          final String installationToken) {
        BcClient clientToUpdate = existing.copy();
        clientToUpdate.setSymmetricKey(clientRegistrationRequest.getSymmetricKey());
        clientToUpdate.setDeviceType(clientRegistrationRequest.getClientDeviceType());
        clientToUpdate.setOriginClientId(originClientId);
        clientToUpdate.setRegistrationReason(clientRegistrationRequest.getRegistrationReason());
        clientToUpdate.setInstallationToken(installationToken);
        return clientService.updateRegisteredClient(clientToUpdate,
                                                    clientRegistrationRequest.getStationInfo(),
                                                    clientRegistrationRequest.getHardwareGuid(),
                                                    clientRegistrationRequest.getRemoteDeploymentDeviceId());
    }

    private ByteString clientIdFromRegisteredAv(final Av registeredAv) {
        return registeredAv != null ? registeredAv.getId() : null;
    }

    /**
     * Returns null, not an empty Optional, when the request has no device id or no Av matches it.
     */
    private Av findServiceBridgeRegisteredAv(final ClientRegistrationRequest clientRegistrationRequest) {
        if (!clientRegistrationRequest.getDeviceId().isPresent()) {
            return null;
        }
        ByteString deviceId = clientRegistrationRequest.getDeviceId().get();
        Optional<Av> maybeAv = avService.getByDeviceId(deviceId, false, false);
        return maybeAv.orElse(null);
    }

    /**
     * Must run inside a ShardExecutionContext, because the current execution context is cast to
     * that type to read the shard context placed in every response.
     */
    private ClientRegistrationResponse response(final ByteString clientId,
                                                final Av registeredAv,
                                                final boolean existingClient) {
        final ShardContext shardContext
                = ((ShardExecutionContext<?>)ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class)).getShardContext();
        // avInstalled is called only for a found Av with a newly created client. Either way, the
        // response carries the Av's device id.
        if (registeredAv != null) {
            if (!existingClient) {
                avService.avInstalled(registeredAv);
            }
            return ClientRegistrationResponse.newInstance(clientId, registeredAv.getDeviceId(), shardContext);
        } else {
            return ClientRegistrationResponse.newInstance(clientId, shardContext);
        }
    }

    /**
     * Needs an actual account. A token that parseToken accepts is returned if settings exist for
     * it; when parsing yields nothing or the lookup throws EntityNotFoundException, the legacy
     * parse of the same bytes is tried instead. The settings result itself is discarded, so the
     * lookup serves only as an existence check.
     */
    private String validateAndGetToken(final ClientRegistrationRequest request) {
        Optional<Account> maybeAccount = accountService.actual();
        if (!maybeAccount.isPresent()) {
            throw new InstallationTokenNotFoundException("Account was not found, so the installation token not found too!");
        }

        Account account = maybeAccount.get();

        Optional<String> installationId = AvInstallationId.parseToken(request.getInstallationId());
        if (installationId.isPresent()) {
            try {
                installationSettingsService.getSettings(account, installationId.get());
                return installationId.get();
            } catch (EntityNotFoundException e) {
                return validateLegacyToken(account, request);
            }
        }
        return validateLegacyToken(account, request);
    }

    /**
     * Last step of validation: the legacy-parsed id is returned only if settings exist for it, and
     * otherwise InstallationTokenNotFoundException is thrown with the lookup failure as its cause.
     */
    private String validateLegacyToken(final Account account, final ClientRegistrationRequest request) {
        final String legacyInstallId = AvInstallationId.parseLegacyToken(request.getInstallationId());

        try {
            installationSettingsService.getSettings(account, legacyInstallId);
            return legacyInstallId;
        } catch (EntityNotFoundException e) {
            throw new InstallationTokenNotFoundException("Installation token not found", e);
        }
    }
}
