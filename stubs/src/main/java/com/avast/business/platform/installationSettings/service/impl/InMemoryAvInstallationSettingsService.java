// Small replacement written for this project: keeps the AV installation settings of the accounts in memory, for the life of the process.
package com.avast.business.platform.installationSettings.service.impl;

import com.avast.avm.installation.setting.model.AvInstallationSettings;
import com.avast.business.persistence.exception.EntityNotFoundException;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.business.platform.account.Account;
import com.avast.business.platform.installationSettings.service.InstallationSettingsService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Named;

/**
 * Settings are keyed by installation token and belong to the account whose key they were saved with; an
 * account sees only its own. Nothing survives a restart.
 */
@Named
public class InMemoryAvInstallationSettingsService implements InstallationSettingsService<AvInstallationSettings> {

    private final Map<String, Stored> settingsByToken = new ConcurrentHashMap<>();

    @Override
    public AvInstallationSettings getSettings(Account account, String installationToken) {
        Stored stored = installationToken == null ? null : settingsByToken.get(installationToken);
        if (stored == null || !stored.accountKey.asWebId().equals(ShardAwareId.fromString(account.id()).asWebId())) {
            throw EntityNotFoundException.byProperty(AvInstallationSettings.class, "installationToken", installationToken);
        }
        return stored.settings;
    }

    @Override
    public void save(ShardAwareId accountKey, AvInstallationSettings settings) {
        settingsByToken.put(settings.getInstallationToken(), new Stored(accountKey, settings));
    }

    @Override
    public void remove(Account account, List<String> installationTokens) {
        String accountKey = ShardAwareId.fromString(account.id()).asWebId();
        for (String token : installationTokens) {
            settingsByToken.computeIfPresent(token, (key, stored) -> stored.accountKey.asWebId().equals(accountKey) ? null : stored);
        }
    }

    @Override
    public ShardAwareId getAccountKeyForInstallationToken(String installationToken) {
        Stored stored = installationToken == null ? null : settingsByToken.get(installationToken);
        if (stored == null) {
            throw EntityNotFoundException.byProperty(AvInstallationSettings.class, "installationToken", installationToken);
        }
        return stored.accountKey;
    }

    private static final class Stored {

        private final ShardAwareId accountKey;
        private final AvInstallationSettings settings;

        private Stored(ShardAwareId accountKey, AvInstallationSettings settings) {
            this.accountKey = accountKey;
            this.settings = settings;
        }
    }
}
