/*
 * Registers and unregisters antivirus devices for an account. registerDevice reuses the stored
 * record for the device id or creates one, and makes sure that record carries an auth token. It
 * then compiles a configuration file from the account's installation settings and the global
 * server connection, and returns the token, the server public key and the config together.
 * unRegisterDevice combines the presented token with the current shard, finds the record and
 * deletes it. Token creation and token lookup both read the shard from the current
 * ShardExecutionContext, so both are expected to run inside an execution environment that provides
 * one.
 */
package com.avast.bc.endpoint.avmgmt.controller.device.registration;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.config.settings.ServerClientSettings;
import com.avast.avm.installation.download.impl.ConfigFileCompiler;
import com.avast.avm.installation.download.impl.ServerPublicKeyService;
import com.avast.avm.installation.download.model.ServerConnection;
import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.avast.avm.station.AvService;
import com.avast.avm.station.model.Av;
import com.avast.bc.endpoint.avmgmt.controller.device.registration.resource.AvmDeviceBccRegistrationParameters;
import com.avast.bc.endpoint.avmgmt.controller.device.registration.resource.RegisteredDevice;
import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.idgenerator.IdGenerator;
import com.avast.business.platform.installationSettings.service.InstallationSettingsService;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DeviceRegistrationService {
    private final InstallationSettingsService<AvInstallationSettings> installationSettingsService;
    private final AccountService accountService;
    private final ConfigFileCompiler configFileCompiler;
    private final AvService avService;
    /**
     * Source of the raw identifiers that become auth tokens once they are combined with the shard.
     */
    private final IdGenerator<ByteString> idGenerator;
    /**
     * Supplies the global host and port written into every compiled configuration.
     */
    private final ServerClientSettings endpointSettings;
    private final ServerPublicKeyService publicKeyService;

    @Inject
    public DeviceRegistrationService(
            InstallationSettingsService<AvInstallationSettings> installationSettingsService,
            AccountService accountService,
            ConfigFileCompiler configFileCompiler,
            AvService avService,
            IdGenerator<ByteString> idGenerator,
            ServerClientSettings endpointSettings,
            ServerPublicKeyService publicKeyService) {
        this.installationSettingsService = installationSettingsService;
        this.accountService = accountService;
        this.configFileCompiler = configFileCompiler;
        this.avService = avService;
        this.idGenerator = idGenerator;
        this.endpointSettings = endpointSettings;
        this.publicKeyService = publicKeyService;
    }

    /**
     * Only deviceId is checked up front, and the account is fetched before the device lookup.
     * installationToken is passed on as the installation id when settings are read. Example: a
     * known device with a stored token keeps that token, so registering again returns the same
     * one. A known device with a null token gets a fresh token saved on its record. An unknown
     * device gets a new record.
     */
    RegisteredDevice registerDevice(ByteString accountId, ByteString deviceId, String installationToken) {
        if (deviceId == null) {
            throw new BadRequestException("Registered device has no identifier!");
        }
        Account account = accountService.get(accountId);
        Optional<Av> maybeDevice = avService.getByDeviceId(deviceId, false, false);

        String authToken;
        // An existing device keeps the token already stored for it instead of receiving a new one.
        if (maybeDevice.isPresent()) {
            Av av = maybeDevice.get();
            authToken = av.getAuthToken();
            if (authToken == null) {
                authToken = createAuthToken();
                // The new token is saved on the existing record before it is returned; otherwise a
                // later lookup by this token would not find the record.
                avService.updateAuthToken(av.getId(), authToken);
            }
        } else {
            authToken = createAuthToken();
            createAvRecord(account, authToken, deviceId);
        }
        // The config file is compiled on every call, whether the device was new or already known.
        AvmDeviceBccRegistrationParameters configuration =
            prepareConfigFile(account, deviceId, installationToken);
       return RegisteredDevice.builder()
            .withAuthToken(authToken)
            .withPubKey(configuration.getPubKey())
            .withConfigFile(configuration.getConfigFile())
            .build();
    }

    /**
     * The token is looked up only after being combined with the current shard. An unknown token
     * becomes a BadRequestException rather than a silent no-op.
     */
    void unRegisterDevice(ByteString authToken) {
        Optional<Av> maybeAv = avService.getByAuthToken(getShareAwareAuthToken(authToken), true);
        if(!maybeAv.isPresent()) {
            throw new BadRequestException("Authorization token is not valid.");
        }
        // Deletion uses the record's id, not the token.
        avService.delete(maybeAv.get().getId());
    }

    /**
     * The PostInstallationSetting takes the installation id stored in the returned settings, not
     * the incoming argument.
     */
    private AvmDeviceBccRegistrationParameters prepareConfigFile(Account account, ByteString deviceId, String installationId) {
        AvInstallationSettings avInstallationSettings =
            installationSettingsService.getSettings(account, installationId);
        PostInstallationSetting setting =
                new PostInstallationSetting(avInstallationSettings.getInstallationId(), avInstallationSettings.getConfiguration());

        return compileConfigFile(setting, deviceId);
    }

    /**
     * The record is linked to the account through the account's database entity id and stored by
     * registerAv.
     */
    private void createAvRecord(Account account, String authToken, ByteString deviceId) {
        Av av = new Av();
        av.setDeviceId(deviceId);
        av.setAccountId(account.dbEntityId());
        av.setAuthToken(authToken);
        avService.registerAv(av);

    }

    /**
     * The public key returned is read from the same ServerConnection value that the config was
     * compiled with, so within one call the two match.
     */
    private AvmDeviceBccRegistrationParameters compileConfigFile(PostInstallationSetting setting, ByteString deviceId) {
        String host = endpointSettings.getGlobal().getHost();
        int port = endpointSettings.getGlobal().getPort();

        ServerConnection serverConnection =
            new ServerConnection(host, port, publicKeyService.getServerPublicKey());
        ByteString configFile =
            configFileCompiler.compileConfigFileForServiceBridgeFlow(setting, serverConnection, deviceId);
        return AvmDeviceBccRegistrationParameters.builder()
                .withConfigFile(configFile)
                .withPubKey(serverConnection.publicKey())
                .build();
    }

    /**
     * Combines a freshly generated id with the current shard and returns its string form; that
     * string is stored on Av records and handed back to the device.
     */
    private String createAuthToken() {
        ByteString generatedId = idGenerator.generate();
        ShardAwareId authToken = ShardAwareId.create(generatedId,
                ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext());
        return authToken.asString();
    }

    // Qualifies the raw token with the current shard so it matches the stored form.
    private String getShareAwareAuthToken(ByteString authToken) {
        // Built the same way as in createAuthToken, from the shard of the current
        // ShardExecutionContext.
        ShardContext<?> shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
        ShardAwareId shardAwareToken = ShardAwareId.create(authToken, shardContext);
        return shardAwareToken.asString();
    }
}
