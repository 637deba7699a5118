/*
 * Builds AV installation packages for an account. Either overload of getInstallationPackage
 * resolves the account and obtains AvInstallationSettings: the first reads settings stored under
 * an existing token, the second mints a token in the account's shard and saves new settings under
 * it. Both then go through the private overload. It combines the settings with the public client
 * endpoint, the server public key and the current request's correlation id and remote address, and
 * hands them to PublicInstallationPackageService.
 */
package com.avast.avm.installation.download.impl;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.config.settings.ServerClientSettings;
import com.avast.avm.installation.download.InstallationPackageException;
import com.avast.avm.installation.download.InstallationPackageService;
import com.avast.avm.installation.download.model.DiagnosticInfo;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.InstallationPackageFile;
import com.avast.avm.installation.download.model.ServerConnection;
import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.avm.installation.setting.model.InstallationSettingConfiguration;
import com.avast.avm.installation.setting.model.PostInstallationSetting;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.bc.common.idgenerator.IdGenerator;
import com.avast.business.platform.installationSettings.service.InstallationSettingsService;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;

/**
 * Installation packages of an account's AV that connect to this server's public client endpoint.
 * A package is bound to an installation token whose settings are applied to the device once the
 * AV registers.
 */
@Named("avmInstallationPackageServiceImpl")
public class InstallationPackageServiceImpl implements InstallationPackageService {

    private final AccountService accountService;
    private final InstallationSettingsService<AvInstallationSettings> installationSettingsService;
    private final PublicInstallationPackageService publicInstallationPackageService;
    private final ServerClientSettings serverClientSettings;
    private final ServerPublicKeyService serverPublicKeyService;
    /**
     * Supplies the random part of each new installation token.
     */
    private final IdGenerator<ByteString> idGenerator;

    @Inject
    public InstallationPackageServiceImpl(AccountService accountService,
                                          InstallationSettingsService<AvInstallationSettings> installationSettingsService,
                                          PublicInstallationPackageService publicInstallationPackageService,
                                          ServerClientSettings serverClientSettings,
                                          ServerPublicKeyService serverPublicKeyService,
                                          IdGenerator<ByteString> idGenerator) {
        this.accountService = accountService;
        this.installationSettingsService = installationSettingsService;
        this.publicInstallationPackageService = publicInstallationPackageService;
        this.serverClientSettings = serverClientSettings;
        this.serverPublicKeyService = serverPublicKeyService;
        this.idGenerator = idGenerator;
    }

    @Override
    public InstallationPackageFile getInstallationPackage(ByteString accountId, InstallationPackageDefinition definition,
                                                          String installationToken) throws InstallationPackageException {
        // Looks up the account first; the settings service needs the Account object, not just its
        // id.
        Account account = accountService.get(accountId);
        // Settings previously saved under this token for the account; nothing new is stored on
        // this path.
        AvInstallationSettings settings = installationSettingsService.getSettings(account, installationToken);
        return getInstallationPackage(account, definition, settings);
    }

    @Override
    public InstallationPackageFile getInstallationPackage(ByteString accountId, InstallationPackageDefinition definition,
                                                          InstallationSettingConfiguration configuration) throws InstallationPackageException {
        Account account = accountService.get(accountId);
        // A new token lives in the account's shard, so that a registering AV finds its account.
        ShardAwareId accountKey = ShardAwareId.fromString(account.id());
        // Keeps the account's shard context in the token, so the token's bytes show which shard
        // holds the account.
        ShardAwareId token = ShardAwareId.create(idGenerator.generate(), accountKey.getShardContext());
        // The token's bytes as lowercase hex, for example bytes 0x0A 0xFF give "0aff". This string
        // is the key the settings are saved under and later looked up by.
        String installationToken = Hex.encodeHexString(token.toByteString().toByteArray());

        AvInstallationSettings settings = new AvInstallationSettings(installationToken, account, configuration);
        // The settings are saved before the package is built, so a token placed in a package
        // already has stored settings. The save takes the account key through a second
        // ShardAwareId class, parsed from the same account id string.
        installationSettingsService.save(com.avast.business.persistence.sharding.ShardAwareId.fromString(account.id()), settings);
        return getInstallationPackage(account, definition, settings);
    }

    private InstallationPackageFile getInstallationPackage(Account account, InstallationPackageDefinition definition,
                                                           AvInstallationSettings settings) throws InstallationPackageException {
        // Only the installation id and configuration of the stored settings go into the package.
        PostInstallationSetting setting = new PostInstallationSetting(settings.getInstallationId(), settings.getConfiguration());
        // Host and port come from server.client.global; the public key from ServerPublicKeyService
        // is passed along with them into the package configuration.
        ServerConnection serverConnection = new ServerConnection(
                serverClientSettings.getGlobal().getHost(),
                serverClientSettings.getGlobal().getPort(),
                serverPublicKeyService.getServerPublicKey());
        // Read from the execution context of the current call, so this must run on a thread where
        // ExecutionEnvironment holds that context.
        DiagnosticInfo diagnosticInfo = new DiagnosticInfo(
                ExecutionEnvironment.getExecutionContext().getCorrelationId(),
                ExecutionEnvironment.getExecutionContext().getRemoteAddress());
        // The account's origin selects the product family; whether the package is embedded or
        // static depends on the definition, not on anything here.
        return publicInstallationPackageService.getInstallationPackage(account.origin(), definition, setting, serverConnection,
                diagnosticInfo);
    }
}
