/*
 * Enumerates provider kinds and gives Jackson a lenient factory that maps an unrecognised name to
 * UNKNOWN instead of failing.
 */
package com.avast.bc.product.antivirus.status.info;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum StatusInfoContainerProviderTypes {
    UNKNOWN,
    FILE_SYSTEM_SHIELD,
    EMAIL_SHIELD,
    WEB_SHIELD,
    SHAREPOINT_SHIELD,
    EXCHANGE_SHIELD,
    BEHAVIOR_SHIELD,
    SECURE_DNS_SHIELD,
    ANTI_RANSOMWARE_SHIELD,
    WEBCAM_SHIELD,
    RDP_SHIELD,
    AVPAP_SHIELD;

    /**
     * This map is built once at class initialisation from every constant's exact name, so lookup
     * is case-sensitive. WEB_SHIELD maps to WEB_SHIELD, while web_shield maps to UNKNOWN.
     */
    private static final Map<String, StatusInfoContainerProviderTypes> VALUES = Arrays.stream( values() ).collect( Collectors.toMap( Enum::name, Function.identity() ) );

    /**
     * Behaves like {@code StatusInfoContainerProviderTypes.valueOf}, but returns {@code StatusInfoContainerProviderTypes#UNKNOWN} if it cannot find suitable option.
     */
    @JsonCreator
    public static StatusInfoContainerProviderTypes safeValueOf( String string ) {
        return VALUES.getOrDefault( string, UNKNOWN );
    }
}
