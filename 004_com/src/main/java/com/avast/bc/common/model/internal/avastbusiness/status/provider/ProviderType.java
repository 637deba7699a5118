/*
 * Seven provider kinds as plain constants with no fields or behaviour.
 */
package com.avast.bc.common.model.internal.avastbusiness.status.provider;

public enum ProviderType {
    FILE_SYSTEM_SHIELD,
    EMAIL_SHIELD,
    WEB_SHIELD,
    ANTISPAM_SHIELD,
    SHAREPOINT_SHIELD,
    EXCHANGE_SHIELD,
    BEHAVIOR_SHIELD
}
