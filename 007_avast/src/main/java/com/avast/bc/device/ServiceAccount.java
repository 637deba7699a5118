package com.avast.bc.device;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.dm.model.EndpointService;

public class ServiceAccount {

    /**
     * Service account key which can be stored to db, must be uniquely identified
     */
    private final String accountKey;

    /**
     * Service account type
     */
    private final EndpointService type;

    /**
     * ID of default setting assigned to account on DM service side
     */
    private final String defaultSettingId;

    public ServiceAccount(String accountKey, EndpointService type, String defaultSettingId) {
        this.type = type;
        this.defaultSettingId = defaultSettingId;
        // Only accountKey is validated; type and defaultSettingId are stored as given, including
        // null, and they are assigned before the check runs.
        ArgumentAssertion.mustNotBeNullOrEmpty(accountKey, "mustNotBeNull");
        this.accountKey = accountKey;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public EndpointService getType() {
        return type;
    }

    public String getDefaultSettingId() {
        return defaultSettingId;
    }
}
