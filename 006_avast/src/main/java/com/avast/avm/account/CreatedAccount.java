/*
 * Pairs a newly created account with the web-id text of its default setting, which createAccount
 * builds from the setting id and shard context.
 */
package com.avast.avm.account;

public class CreatedAccount {
    private final Account account;
    private final String defaultSettingId;

    public CreatedAccount(Account account, String defaultSettingId) {
        this.account = account;
        this.defaultSettingId = defaultSettingId;
    }

    public Account getAccount() {
        return account;
    }

    public String getDefaultSettingId() {
        return defaultSettingId;
    }
}
