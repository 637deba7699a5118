/*
 * Kinds of providers in status; inserting or reordering constants would change the ordinals of
 * those after them.
 */
package com.avast.bc.product.antivirus.model.status.provider;

public enum ProviderType {
    FILE_SYSTEM_SHIELD, // 0
    EMAIL_SHIELD, // 1
    WEB_SHIELD, // 2
    SHAREPOINT_SHIELD, // 3
    EXCHANGE_SHIELD, // 4
    BEHAVIOR_SHIELD, // 5
    SECURE_DNS_SHIELD, // 6
    ANTI_RANSOMWARE_SHIELD, // 7
    WEBCAM_SHIELD, // 8
    RDP_SHIELD, // 9
    AVPAP_SHIELD; // 10
}
