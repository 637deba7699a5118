package com.avast.avm.installation.download.model;

import com.avast.avm.account.Account;

/**
 * The product line an AV installer is built for; it follows the origin of the account.
 */
public enum ProductFamily {
    AVAST_BUSINESS,
    CLOUD_CARE,
    MANAGED_WORKPLACE;

    public static ProductFamily fromOrigin(Account.Origin origin) {
        return valueOf(origin.name());
    }
}
