package com.avast.avm.installation.setting.impl;

import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.avm.installation.setting.model.InstallationSettingConfiguration;
import com.avast.bc.common.transaction.TransactionWorkUnit;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.installation.impl.dao.InstallationTokenDao;
import com.avast.bc.installation.model.InstallationToken;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.avast.business.persistence.exception.EntityNotFoundException;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.business.platform.account.Account;
import com.avast.business.platform.installationSettings.service.InstallationSettingsService;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The AV installation settings of the accounts, on the console's installation tokens: a token is
 * known while the console's installation_token table holds it (issued at signup, for an installer of
 * the console, or saved here for an installer of the AV management), so it is found after a restart
 * too. A token is 64 hex digits, the console's token followed by the shard context of its company
 * group; the accounts of a company group share its shard context. The configuration saved with a
 * token is kept for the life of the process; without one a token has the empty configuration. A
 * token of another form (the UUID text that the service bridge makes for a device's installation)
 * is no console token: saving it keeps its configuration only.
 */
@Named
public class ConsoleAvInstallationSettingsService implements InstallationSettingsService<AvInstallationSettings> {

    private final InstallationTokenDao installationTokenDao;
    private final CompanyService companyService;
    private final TransactionClient transactionClient;
    private final Map<String, InstallationSettingConfiguration> configurations = new ConcurrentHashMap<>();

    @Inject
    public ConsoleAvInstallationSettingsService(InstallationTokenDao installationTokenDao, CompanyService companyService,
            TransactionClient transactionClient) {
        this.installationTokenDao = installationTokenDao;
        this.companyService = companyService;
        this.transactionClient = transactionClient;
    }

    @Override
    public AvInstallationSettings getSettings(Account account, String installationToken) {
        Optional<InstallationToken> token = consoleToken(installationToken);
        if (!token.isPresent() || !shardOf(installationToken).equals(ShardAwareId.fromString(account.id()).getShardContext()
                .getValueAsBytes())) {
            throw notFound(installationToken);
        }
        return new AvInstallationSettings(installationToken.toLowerCase(), (com.avast.avm.account.Account) account,
                configurations.getOrDefault(installationToken.toLowerCase(), InstallationSettingConfiguration.newConfiguration().get()));
    }

    @Override
    public void save(ShardAwareId accountKey, AvInstallationSettings settings) {
        String installationToken = settings.getInstallationToken().toLowerCase();
        if (installationToken.matches("[0-9a-f]{64}") && !consoleToken(installationToken).isPresent()) {
            Company company = inShard(installationToken, () -> companyService.getByAvmAccountKey(accountKey.asWebId()))
                    .orElseThrow(() -> EntityNotFoundException.byProperty(Company.class, "avmAccountId", accountKey.asWebId()));
            InstallationToken token = new InstallationToken();
            token.setCompanyId(company.getId());
            token.setToken(com.avast.bc.sharding.model.ShardAwareId.fromHexString(installationToken).getId());
            token.setGenerationTime(System.currentTimeMillis());
            inShard(installationToken, () -> installationTokenDao.create(token));
        }
        configurations.put(installationToken, settings.getConfiguration());
    }

    @Override
    public void remove(Account account, List<String> installationTokens) {
        for (String installationToken : installationTokens) {
            getSettings(account, installationToken);
            inShard(installationToken, () -> {
                installationTokenDao.delete(consoleToken(installationToken).get().getId());
                return null;
            });
            configurations.remove(installationToken.toLowerCase());
        }
    }

    @Override
    public ShardAwareId getAccountKeyForInstallationToken(String installationToken) {
        InstallationToken token = consoleToken(installationToken).orElseThrow(() -> notFound(installationToken));
        String accountKey = inShard(installationToken, () -> companyService.getAvmAccountId(token.getCompanyId()));
        if (accountKey == null) {
            throw notFound(installationToken);
        }
        return ShardAwareId.fromString(accountKey);
    }

    private Optional<InstallationToken> consoleToken(String installationToken) {
        if (installationToken == null || !installationToken.matches("[0-9a-fA-F]{64}")) {
            return Optional.empty();
        }
        com.avast.bc.sharding.model.ShardAwareId token = com.avast.bc.sharding.model.ShardAwareId.fromHexString(installationToken);
        return Optional.ofNullable(inShard(installationToken, () -> installationTokenDao.getByToken(token.getId())));
    }

    private static com.google.protobuf.ByteString shardOf(String installationToken) {
        return com.avast.bc.sharding.model.ShardAwareId.fromHexString(installationToken).getShardContext().getValueAsBytes();
    }

    /**
     * Runs the work in a transaction in the shard of the token's company group.
     */
    private <T> T inShard(String installationToken, TransactionWorkUnit<T> work) {
        ShardExecutionContextImpl<?> shard = new ShardExecutionContextImpl(
                com.avast.bc.sharding.model.ShardAwareId.fromHexString(installationToken).getShardContext());
        return ExecutionEnvironment.inExecutionContext(shard).call(() -> transactionClient.inTransaction(work, shard));
    }

    private static EntityNotFoundException notFound(String installationToken) {
        return EntityNotFoundException.byProperty(AvInstallationSettings.class, "installationToken", installationToken);
    }
}
