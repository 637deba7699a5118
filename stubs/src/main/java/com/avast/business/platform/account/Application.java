// Small replacement written for this project: the applications of the platform that an account is created for.
package com.avast.business.platform.account;

public enum Application {
    AVAST_BUSINESS,
    CLOUD_CARE,
    MANAGED_WORKPLACE
}
