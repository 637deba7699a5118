/*
 * Handles POST /register. It decrypts and maps the request bytes, parses the installation id as
 * both a new-format token and a legacy token, and refuses blacklisted ids. It then resolves the
 * shard and redirects to another data center when needed. Otherwise it runs the registration
 * worker inside that shard's execution context and serializes the result. Exception handlers turn
 * a token that cannot be found into 401 and pass every other exception to the station error
 * handler.
 */
package com.avast.bc.core.clientsync.endpoint.registration;

import com.avast.avm.installation.setting.model.AvInstallationId;
import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.core.clientsync.endpoint.DataCenterRedirectClientSync;
import com.avast.bc.core.clientsync.endpoint.registration.model.ClientRegistrationRequest;
import com.avast.bc.core.clientsync.endpoint.registration.model.ClientRegistrationResponse;
import com.avast.bc.core.clientsync.endpoint.registration.serializer.ClientRegistrationResponseSerializer;
import com.avast.bc.core.clientsync.exception.InstallationTokenNotFoundException;
import com.avast.bc.core.clientsync.logging.StationErrorHandler;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.avast.business.persistence.exception.EntityNotFoundException;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.business.platform.installationSettings.service.InstallationSettingsService;
import com.avast.business.web.configuration.scheme.EnableHttpScheme;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@EnableHttpScheme
public class ClientRegistrationController {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientRegistrationController.class);

    private final StationErrorHandler stationErrorHandler;
    private final ClientRegistrationResponseSerializer serializer;
    private final ClientRegistrationWorker clientRegistrationWorker;
    private final ClientRegistrationRequestMapper clientRegistrationRequestMapper;
    private final ClientRegistrationBlacklist blacklist;
    private final InstallationSettingsService<AvInstallationSettings> installationSettingsService;
    private final DataCenterRedirectClientSync dataCenterRedirect;
    private final ExecutionContextExecutor executionContextExecutor;

    @Inject
    public ClientRegistrationController(StationErrorHandler stationErrorHandler,
                                        ClientRegistrationResponseSerializer serializer,
                                        ClientRegistrationWorker clientRegistrationWorker,
                                        ClientRegistrationRequestMapper clientRegistrationRequestMapper,
                                        ClientRegistrationBlacklist blacklist,
                                        InstallationSettingsService<AvInstallationSettings> installationSettingsService,
                                        DataCenterRedirectClientSync dataCenterRedirect,
                                        ExecutionContextExecutor executionContextExecutor) {
        this.serializer = serializer;
        this.stationErrorHandler = stationErrorHandler;
        this.clientRegistrationWorker = clientRegistrationWorker;
        this.clientRegistrationRequestMapper = clientRegistrationRequestMapper;
        this.blacklist = blacklist;
        this.installationSettingsService = installationSettingsService;
        this.dataCenterRedirect = dataCenterRedirect;
        this.executionContextExecutor = executionContextExecutor;
    }

    @RequestMapping(value = "/register", method = RequestMethod.POST, produces = "application/octet-stream")
    public ResponseEntity<byte[]> register(@RequestBody byte[] message) throws Throwable {
        // Mapping failures, such as malformed protobuf or bad frame integrity, propagate to
        // handleException.
        ClientRegistrationRequest request = clientRegistrationRequestMapper.map(ByteString.copyFrom(message));
        Optional<String> installationId = AvInstallationId.parseToken(request.getInstallationId());
        String legacyInstallId = AvInstallationId.parseLegacyToken(request.getInstallationId());

        // Either form being blacklisted is enough. isBlacklisted treats null as blacklisted, so a
        // null legacyInstallId is refused here.
        if ((installationId.isPresent() && blacklist.isBlacklisted(installationId.get())) || blacklist.isBlacklisted(legacyInstallId)) {
            return blacklist.blacklistedResponse();
        }

        ShardContext shardContext;
        // A new-format token is first looked up through installation settings. Without one, the
        // shard can only come from decoding the legacy token.
        if (installationId.isPresent()) {
            shardContext = getShardContextFromToken(installationId.get(), legacyInstallId);
        } else {
            shardContext = getShardContextFromLegacyToken(legacyInstallId);
        }

        // The redirect check runs before any worker call, so a request for another data center
        // does no registration work here.
        Optional<ResponseEntity> redirect = dataCenterRedirect.shouldRedirect(shardContext);
        if (redirect.isPresent()) {
            // Must use the same shard context, so the Location header points at the data center
            // that shouldRedirect chose.
            dataCenterRedirect.setResponseHeadersInRequestContextHolder(shardContext);

            return redirect.get();
        }

        try {
            // The worker runs inside the shard's execution context so its data access goes to that
            // shard; the datastorage-generation code that its handlers call runs in that shard context too.
            ClientRegistrationResponse clientRegistrationResponse = executionContextExecutor.inExecutionContextChecked(null, shardContext,
                () -> ExecutionEnvironment.inExecutionContext(new ShardExecutionContextImpl(shardContext))
                .call(() -> clientRegistrationWorker.processRequest(request)));

            byte[] registrationResponse = serializer.serialize(clientRegistrationResponse).toByteArray();

            return new ResponseEntity<>(registrationResponse, HttpStatus.OK);
        } catch (InstallationTokenNotFoundException e) {
            LOGGER.info("Installation token not found during AV registration.", e);

            return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
        }
    }

    /**
     * Resolution order: the account key for the token, then the token decoded as a shard-aware hex
     * id, then the legacy token decoded the same way. If all three fail it throws
     * InstallationTokenNotFoundException. The lookup's EntityNotFoundException is what triggers
     * the fallbacks.
     */
    ShardContext getShardContextFromToken(String token, String legacyToken) {
        try {
            ShardAwareId accountKey = installationSettingsService.getAccountKeyForInstallationToken(token);

            return accountKey.getShardContext();
        } catch (EntityNotFoundException e) {
            Optional<ShardContext> shardContextFromToken = tryTokenAsShardAwareId(token);
            return shardContextFromToken.orElseGet(() -> tryTokenAsShardAwareId(legacyToken)
                    .orElseThrow(() -> new InstallationTokenNotFoundException(
                            String.format("Installation token not found for token [%s] or legacy token [%s].", token, legacyToken))));
        }
    }

    /**
     * The legacy path has only one option, and it throws when the token is not a shard-aware id.
     */
    private ShardContext getShardContextFromLegacyToken(String legacyToken) {
        return tryTokenAsShardAwareId(legacyToken).orElseThrow(
                () -> new InstallationTokenNotFoundException(String.format("Installation token not found for legacy token [%s].", legacyToken)));
    }

    /**
     * Only IllegalArgumentException from fromHexString is treated as "not a shard-aware id". Any
     * other exception propagates.
     */
    private Optional<ShardContext> tryTokenAsShardAwareId(String token) {
        try {
            com.avast.bc.sharding.model.ShardAwareId shardAwareToken = com.avast.bc.sharding.model.ShardAwareId.fromHexString(token);

            return Optional.of(shardAwareToken.getShardContext());
        } catch (IllegalArgumentException ex) {
            LOGGER.debug("Token [{}] is not a ShardAwareId.", token, ex);
            return Optional.empty();
        }
    }

    /**
     * Spring chooses the most specific matching handler, so this one receives every exception
     * except InstallationTokenNotFoundException.
     */
    @ExceptionHandler(Exception.class)
    public ResponseEntity<String> handleException(Exception e) {
        return stationErrorHandler.resolveResponse(e);
    }

    /**
     * A token that no lookup finds is refused as in the registration itself, also when the shard is
     * resolved before it.
     */
    @ExceptionHandler(InstallationTokenNotFoundException.class)
    public ResponseEntity<byte[]> handleInstallationTokenNotFound(InstallationTokenNotFoundException e) {
        LOGGER.info("Installation token not found during AV registration.", e);

        return new ResponseEntity<>(HttpStatus.UNAUTHORIZED);
    }

}
