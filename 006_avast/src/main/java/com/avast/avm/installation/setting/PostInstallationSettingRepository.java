/*
 * Replaces only the setting id stored for an installation token and keeps the rest of its
 * configuration. It resolves the token's account key, loads the Account from that key, reads the
 * current settings, rebuilds the configuration with the new id and saves it under the same key.
 */
package com.avast.avm.installation.setting;

import com.avast.avm.account.Account;
import com.avast.avm.account.AccountService;
import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.avm.installation.setting.model.InstallationSettingConfiguration;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.business.platform.installationSettings.service.InstallationSettingsService;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Changes the stored installation settings of a token.
 */
@Named
public class PostInstallationSettingRepository {

    private final InstallationSettingsService<AvInstallationSettings> installationSettingsService;
    private final AccountService accountService;

    @Inject
    public PostInstallationSettingRepository(InstallationSettingsService<AvInstallationSettings> installationSettingsService,
                                             AccountService accountService) {
        this.installationSettingsService = installationSettingsService;
        this.accountService = accountService;
    }

    /**
     * Makes the token apply the given setting (policy); null removes the token's setting. The
     * other parts of the token's configuration stay.
     *
     * @throws com.avast.business.persistence.exception.EntityNotFoundException when no settings are
     *         stored under the token
     */
    public void updateSettingIdByToken(String installationToken, ByteString settingId) {
        // Must come first: getSettings needs the Account, and the Account is looked up by the
        // key's id as bytes; in ConsoleAvInstallationSettingsService an unknown token already
        // fails at this step.
        ShardAwareId accountKey = installationSettingsService.getAccountKeyForInstallationToken(installationToken);
        Account account = accountService.get(IdUtil.idAsByteString(accountKey.getId()));
        AvInstallationSettings settings = installationSettingsService.getSettings(account, installationToken);

        InstallationSettingConfiguration configuration = settings.getConfiguration();
        // Copies legacy, product, features and buildType, turning empty Optionals back into null,
        // so only settingId changes; a field that is added to the configuration but not copied
        // here would be lost on every update.
        InstallationSettingConfiguration updated = InstallationSettingConfiguration.newConfiguration()
                .settingId(settingId)
                .legacy(configuration.isLegacy().orElse(null))
                .product(configuration.product().orElse(null))
                .features(configuration.features().orElse(null))
                .buildType(configuration.buildType().orElse(null))
                .get();
        // Saves under the key resolved at the start, with the token and Account from the lookup.
        installationSettingsService.save(accountKey, new AvInstallationSettings(installationToken, account, updated));
    }
}
