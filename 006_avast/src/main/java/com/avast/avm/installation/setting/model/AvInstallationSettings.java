/*
 * Holds one installation token with its account and configuration, all fixed at construction. The
 * token stays raw text and is parsed only when getInstallationId is called.
 */
package com.avast.avm.installation.setting.model;

import com.avast.avm.account.Account;
import com.google.common.base.MoreObjects;

/**
 * The settings stored for one installation token of an account.
 */
public final class AvInstallationSettings {

    private final String installationToken;
    private final Account account;
    private final InstallationSettingConfiguration configuration;

    public AvInstallationSettings(String installationToken, Account account, InstallationSettingConfiguration configuration) {
        this.installationToken = installationToken;
        this.account = account;
        this.configuration = configuration;
    }

    public String getInstallationToken() {
        return installationToken;
    }

    /**
     * The token parsed, in the current (non-legacy) form.
     */
    public AvInstallationId getInstallationId() {
        // Parses anew on each call and caches nothing, so whatever the parse does with a malformed
        // token happens here, not in the constructor.
        return AvInstallationId.fromString(installationToken);
    }

    public InstallationSettingConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String toString() {
        // Prints only the account's id, not the whole account; a null account prints as null.
        return MoreObjects.toStringHelper(this)
                .add("installationToken", installationToken)
                .add("account", account == null ? null : account.id())
                .add("configuration", configuration)
                .toString();
    }
}
