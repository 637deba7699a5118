/*
 * Stores installation settings in two places: the console's installation token table, reached
 * inside the token's shard through inShard, and a settings table reached through a namespaced
 * MyBatis DAO. The public methods sort a token with consoleToken (64 hex digits present in the
 * token table) and saved (a row under the lower-cased token). getSettings checks that the token
 * belongs to the account, and remove relies on that check before deleting anything. The settings
 * table is always read and written with the lower-cased token, so tokens that differ only in case
 * share one row.
 */
package com.avast.avm.installation.setting.impl;

import com.avast.avm.installation.download.model.AVFeature;
import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.avm.installation.setting.model.InstallationSettingConfiguration;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.transaction.TransactionWorkUnit;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.installation.impl.dao.InstallationTokenDao;
import com.avast.bc.installation.model.InstallationToken;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.avast.business.persistence.exception.EntityNotFoundException;
import com.avast.business.persistence.mybatis.dao.impl.NamespacedMyBatisDao;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.business.platform.account.Account;
import com.avast.business.platform.installationSettings.service.InstallationSettingsService;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The AV installation settings of the accounts. A console's token is 64 hex digits, the console's
 * token followed by the shard context of its company group (the accounts of a company group share
 * its shard context); it is known while the console's installation_token table holds it (issued at
 * signup, for an installer of the console, or saved here for an installer of the AV management). The
 * UUID text that the service bridge makes for a device's service installation is known once saved
 * here; it names no shard, its saved settings name the account. The settings saved with a token (its
 * account and configuration) are rows of av_installation_setting (AvInstallationSettingsMapper), read
 * and written in the caller's transaction, or without one in the database of the data center, so a
 * token of either form is found after a restart too; a console's token saved without settings has
 * the empty configuration.
 */
@Named
public class ConsoleAvInstallationSettingsService implements InstallationSettingsService<AvInstallationSettings> {

    private final InstallationTokenDao installationTokenDao;
    private final CompanyService companyService;
    private final TransactionClient transactionClient;
    /**
     * Built in the constructor, bound to the mapper namespace, so statement ids such as
     * selectSettings resolve against it.
     */
    private final NamespacedMyBatisDao myBatisDao;

    @Inject
    public ConsoleAvInstallationSettingsService(InstallationTokenDao installationTokenDao, CompanyService companyService,
            TransactionClient transactionClient) {
        this.installationTokenDao = installationTokenDao;
        this.companyService = companyService;
        this.transactionClient = transactionClient;
        this.myBatisDao = new NamespacedMyBatisDao("com.avast.bc.datastorage.mybatis.mapper.AvInstallationSettingsMapper",
                transactionClient);
    }

    @Override
    public AvInstallationSettings getSettings(Account account, String installationToken) {
        Optional<Map<String, Object>> saved = saved(installationToken);
        // A console token is known when the shard context inside the token equals the account's;
        // any other token needs a saved row whose account web id equals the caller's. So a hex
        // token that is in the table but has no row is known to every account in its shard, while
        // a UUID token without a row is never known.
        boolean known = consoleToken(installationToken).isPresent()
                ? shardOf(installationToken).equals(ShardAwareId.fromString(account.id()).getShardContext().getValueAsBytes())
                : saved.isPresent() && accountKey(saved.get()).asWebId().equals(ShardAwareId.fromString(account.id()).asWebId());
        if (!known) {
            throw notFound(installationToken);
        }
        // A saved row wins over the empty configuration for tokens of either form; the Account is
        // cast to this application's Account type.
        return new AvInstallationSettings(installationToken.toLowerCase(), (com.avast.avm.account.Account) account,
                saved.map(ConsoleAvInstallationSettingsService::configuration)
                        .orElseGet(() -> InstallationSettingConfiguration.newConfiguration().get()));
    }

    @Override
    public void save(ShardAwareId accountKey, AvInstallationSettings settings) {
        String installationToken = settings.getInstallationToken().toLowerCase();
        // Registers a hex token that is not yet in the console table, within its shard: it finds
        // the company by the account's web id, then stores the id part of the token with the
        // current time. The lookup and the insert run as two separate shard transactions.
        if (installationToken.matches("[0-9a-f]{64}") && !consoleToken(installationToken).isPresent()) {
            Company company = inShard(installationToken, () -> companyService.getByAvmAccountKey(accountKey.asWebId()))
                    .orElseThrow(() -> EntityNotFoundException.byProperty(Company.class, "avmAccountId", accountKey.asWebId()));
            InstallationToken token = new InstallationToken();
            token.setCompanyId(company.getId());
            token.setToken(com.avast.bc.sharding.model.ShardAwareId.fromHexString(installationToken).getId());
            token.setGenerationTime(System.currentTimeMillis());
            inShard(installationToken, () -> installationTokenDao.create(token));
        }
        InstallationSettingConfiguration configuration = settings.getConfiguration();
        Map<String, Object> row = new HashMap<>();
        row.put("token", installationToken);
        row.put("accountId", accountKey.asWebId());
        row.put("settingId", configuration.settingId().orElse(null));
        row.put("legacy", configuration.isLegacy().orElse(null));
        row.put("product", configuration.product().orElse(null));
        // An empty list is stored as an empty string, which configuration() reads back as no
        // features; an absent list stays null.
        row.put("features", configuration.features()
                .map(features -> features.stream().map(AVFeature::getName).collect(Collectors.joining(","))).orElse(null));
        // Stored by enum name and read back with valueOf, so renaming a constant stops old rows
        // from being read.
        row.put("buildType", configuration.buildType().map(AvBuildType::name).orElse(null));
        myBatisDao.insert("saveSettings", row);
    }

    @Override
    public void remove(Account account, List<String> installationTokens) {
        for (String installationToken : installationTokens) {
            // Called for its exception: a token that does not belong to the account stops the
            // loop, and the tokens before it in the list are already removed.
            getSettings(account, installationToken);
            Optional<InstallationToken> token = consoleToken(installationToken);
            if (token.isPresent()) {
                // Returns null only because inShard needs a work unit that returns a value.
                inShard(installationToken, () -> {
                    installationTokenDao.delete(token.get().getId());
                    return null;
                });
            }
            myBatisDao.delete("deleteSettings", ImmutableMap.of("token", installationToken.toLowerCase()));
        }
    }

    @Override
    public ShardAwareId getAccountKeyForInstallationToken(String installationToken) {
        Optional<InstallationToken> consoleToken = consoleToken(installationToken);
        // Tokens missing from the console table, UUID tokens among them, resolve through the
        // account id on their settings row.
        if (!consoleToken.isPresent()) {
            return saved(installationToken).map(ConsoleAvInstallationSettingsService::accountKey)
                    .orElseThrow(() -> notFound(installationToken));
        }
        InstallationToken token = consoleToken.get();
        // A console token resolves through its company, and a company with no account id counts as
        // not found.
        String accountKey = inShard(installationToken, () -> companyService.getAvmAccountId(token.getCompanyId()));
        if (accountKey == null) {
            throw notFound(installationToken);
        }
        return ShardAwareId.fromString(accountKey);
    }

    private Optional<InstallationToken> consoleToken(String installationToken) {
        // Null, UUID text and anything else that is not exactly 64 hex digits are never looked up,
        // so no shard is derived from them.
        if (installationToken == null || !installationToken.matches("[0-9a-fA-F]{64}")) {
            return Optional.empty();
        }
        com.avast.bc.sharding.model.ShardAwareId token = com.avast.bc.sharding.model.ShardAwareId.fromHexString(installationToken);
        return Optional.ofNullable(inShard(installationToken, () -> installationTokenDao.getByToken(token.getId())));
    }

    private Optional<Map<String, Object>> saved(String installationToken) {
        return installationToken == null ? Optional.empty()
                : Optional.ofNullable(myBatisDao.selectOne("selectSettings", ImmutableMap.of("token", installationToken.toLowerCase())));
    }

    private static ShardAwareId accountKey(Map<String, Object> saved) {
        return ShardAwareId.fromString((String) saved.get("accountId"));
    }

    /**
     * The saved configuration; features are saved by name, comma-separated (empty: none enabled).
     */
    private static InstallationSettingConfiguration configuration(Map<String, Object> saved) {
        // An empty stored string splits into one empty name, which the filter removes, giving an
        // empty list rather than null; an unknown name throws from AVFeature.fromName.
        String features = (String) saved.get("features");
        String buildType = (String) saved.get("buildType");
        return InstallationSettingConfiguration.newConfiguration()
                .settingId((ByteString) saved.get("settingId"))
                .legacy((Boolean) saved.get("legacy"))
                .product((ProductCode) saved.get("product"))
                .features(features == null ? null : Arrays.stream(features.split(","))
                        .filter(name -> !name.isEmpty()).map(AVFeature::fromName).collect(Collectors.toList()))
                .buildType(buildType == null ? null : AvBuildType.valueOf(buildType))
                .get();
    }

    private static com.google.protobuf.ByteString shardOf(String installationToken) {
        // Takes the shard context from the token text itself.
        return com.avast.bc.sharding.model.ShardAwareId.fromHexString(installationToken).getShardContext().getValueAsBytes();
    }

    /**
     * Runs the work in a transaction in the shard of the token's company group.
     */
    private <T> T inShard(String installationToken, TransactionWorkUnit<T> work) {
        // Each caller passes only a token that has already matched 64 hex digits, because the
        // shard comes from parsing it; both the execution context and the transaction are bound to
        // that shard.
        ShardExecutionContextImpl<?> shard = new ShardExecutionContextImpl(
                com.avast.bc.sharding.model.ShardAwareId.fromHexString(installationToken).getShardContext());
        return ExecutionEnvironment.inExecutionContext(shard).call(() -> transactionClient.inTransaction(work, shard));
    }

    private static EntityNotFoundException notFound(String installationToken) {
        // Reports the token as the caller gave it, without lower-casing.
        return EntityNotFoundException.byProperty(AvInstallationSettings.class, "installationToken", installationToken);
    }
}
