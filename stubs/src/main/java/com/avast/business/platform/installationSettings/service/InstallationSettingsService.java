// Small replacement written for this project: stores the installation settings of an account under their installation tokens.
package com.avast.business.platform.installationSettings.service;

import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.business.platform.account.Account;

import java.util.List;

/**
 * @param <T> the kind of installation settings
 */
public interface InstallationSettingsService<T> {

    /**
     * @throws com.avast.business.persistence.exception.EntityNotFoundException when the account has no
     *         settings under the token
     */
    T getSettings(Account account, String installationToken);

    void save(ShardAwareId accountKey, T settings);

    void remove(Account account, List<String> installationTokens);

    /**
     * @throws com.avast.business.persistence.exception.EntityNotFoundException when no settings are stored
     *         under the token
     */
    ShardAwareId getAccountKeyForInstallationToken(String installationToken);
}
