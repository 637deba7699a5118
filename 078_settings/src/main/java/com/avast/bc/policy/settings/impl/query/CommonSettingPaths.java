/*
 * Lists setting paths that other code refers to by constant. Each path is parsed once from its
 * dotted compact form into a PolicyValuePath when the enum class is initialised. getPath hands out
 * the parsed path, and byPolicyValuePath goes the other way, turning a path back into a constant
 * or null. Several constants repeat the same string, so the reverse lookup cannot reach all of
 * them, and declaration order decides which one is returned.
 */
package com.avast.bc.policy.settings.impl.query;

import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.common.model.db.BCLicenseFeature;

import java.util.stream.Stream;

import javax.annotation.Nullable;

/**
 * Typed enum containing all setting paths that are commonly used.<br/>
 */
public enum CommonSettingPaths {
    /**
     * Component status paths all follow the pattern avast.active_protection.<component>.status.
     */
    ENABLED_FILE_SYSTEM_SHIELD("avast.active_protection.file_system_shield.status"),
    ENABLED_MAIL_SHIELD("avast.active_protection.mail_shield.status"),
    ENABLED_WEB_SHIELD("avast.active_protection.web_shield.status"),
    ENABLED_BEHAVIOUR_SHIELD("avast.active_protection.behavior_shield.status"),
    ENABLED_SEC_DNS_SHIELD("avast.active_protection.sec_dns.status"),
    ENABLED_WEBCAM_SHIELD("avast.active_protection.webcam_shield.status"),
    ENABLED_FIREWALL("avast.active_protection.firewall.status"),
    ENABLED_ANTISPAM_SHIELD("avast.active_protection.antispam.status"),
    ENABLED_SHAREPOINT("avast.active_protection.sharepoint.status"),
    ENABLED_EXCHANGE("avast.active_protection.exchange.status"),

    // Windows common settings ids
    GENERAL_VPS_UPDATE("avast.general.vps_update"),
    /**
     * The auto and manual entries sit one segment below their parent, for example
     * avast.general.vps_update.automatical_update under avast.general.vps_update; each level is a
     * separate constant.
     */
    GENERAL_VPS_UPDATE_AUTO("avast.general.vps_update.automatical_update"),
    GENERAL_VPS_UPDATE_MANUAL("avast.general.vps_update.manual_update"),
    GENERAL_PROGRAM_UPDATE("avast.general.program_update"),
    GENERAL_PROGRAM_UPDATE_AUTO("avast.general.program_update.automatical_update"),
    GENERAL_PROGRAM_UPDATE_MANUAL("avast.general.program_update.manual_update"),
    GENERAL_ENABLE_STREAMING_UPDATES("avast.general.enable_streaming_updates"),

    //Updates proxy configuration
    UPDATES_SETTINGS_PROXY_TYPE("avast.updates.proxy.type"),
    /**
     * The proxy type choices are nested one segment below UPDATES_SETTINGS_PROXY_TYPE, in the same
     * way as the auth type entries below.
     */
    UPDATES_SETTINGS_PROXY_TYPE_DIRECT("avast.updates.proxy.type.direct"),
    UPDATES_SETTINGS_PROXY_TYPE_HTTP("avast.updates.proxy.type.http"),
    UPDATES_SETTINGS_PROXY_TYPE_SOCKS("avast.updates.proxy.type.socks"),

    UPDATES_SETTINGS_PROXY_PORT("avast.updates.proxy.port"),
    UPDATES_SETTINGS_PROXY_ADDRESS("avast.updates.proxy.address"),
    UPDATES_SETTINGS_PROXY_AUTH_USER("avast.updates.proxy.auth.username"),
    UPDATES_SETTINGS_PROXY_AUTH_PASS("avast.updates.proxy.auth.password"),


    UPDATES_SETTINGS_PROXY_AUTH_TYPE("avast.updates.proxy.auth.type"),
    UPDATES_SETTINGS_PROXY_AUTH_TYPE_NOAUTH("avast.updates.proxy.auth.type.noauth"),
    UPDATES_SETTINGS_PROXY_AUTH_TYPE_PLAIN("avast.updates.proxy.auth.type.plain"),
    UPDATES_SETTINGS_PROXY_AUTH_TYPE_NTLM("avast.updates.proxy.auth.type.ntlm"),

    //Password protection setting
    PASSWORD_PROTECTION_ENABLED("avast.general.enable_password_protection"),
    /**
     * The password value and the two scope flags are children of the password protection path.
     */
    PASSWORD_PROTECTION_PASSWORD("avast.general.enable_password_protection.password_value"),
    PASSWORD_PROTECTION_PROTECT_PROGRAM_SETTING("avast.general.enable_password_protection.program_setting"),
    PASSWORD_PROTECTION_PROTECT_PROTECTION_SETTING("avast.general.enable_password_protection.protection_setting"),

    // Mac and Windows auto update settings ids
    AUTO_UPDATE_VPS_MAC("avast.general.automatically_update_virus_database"),
    /**
     * These WIN strings repeat GENERAL_VPS_UPDATE and GENERAL_VPS_UPDATE_AUTO word for word. If
     * path equality compares content, byPolicyValuePath returns the earlier GENERAL_ constant for
     * them and never this one. getPath on either constant still gives a path parsed from the same
     * string.
     */
    AUTO_UPDATE_VPS_WIN("avast.general.vps_update"),
    AUTO_UPDATE_VPS_WIN_AUTO("avast.general.vps_update.automatical_update"),

    /**
     * The Mac entry has its own path. AUTO_UPDATE_PROGRAM_WIN and its _AUTO child again repeat the
     * GENERAL_ program update strings, so reverse lookup behaves as it does for the VPS pair.
     */
    AUTO_UPDATE_PROGRAM_MAC("avast.general.automatically_update_program"),
    AUTO_UPDATE_PROGRAM_WIN("avast.general.program_update"),
    AUTO_UPDATE_PROGRAM_WIN_AUTO("avast.general.program_update.automatical_update"),

    // This part contains settings for license features installability
    FEATURE_INSTALLABILITY_FILE_SHIELD("avast.feature.installability." + BCLicenseFeature.ALC_SHL_FIL.getName()),
    /**
     * Like the entry above, each installability path is a fixed prefix plus the license feature's
     * getName. The resulting path therefore follows BCLicenseFeature naming and is fixed once the
     * enum initialises.
     */
    FEATURE_INSTALLABILITY_MAIL_SHIELD("avast.feature.installability." + BCLicenseFeature.ALC_SHL_MAI.getName()),
    FEATURE_INSTALLABILITY_WEB_SHIELD("avast.feature.installability." + BCLicenseFeature.ALC_SHL_WEB.getName()),
    FEATURE_INSTALLABILITY_ANTISPAM("avast.feature.installability." + BCLicenseFeature.ALC_SHL_SPM.getName()),
    FEATURE_INSTALLABILITY_FIREWALL("avast.feature.installability." + BCLicenseFeature.ALC_CMP_FW.getName()),
    FEATURE_INSTALLABILITY_SANDBOX("avast.feature.installability." + BCLicenseFeature.ALC_CMP_SNX.getName()),
    FEATURE_INSTALLABILITY_SAFE_ZONE_BROWSER("avast.feature.installability." + BCLicenseFeature.ALC_CMP_SFZONE.getName()),
    FEATURE_INSTALLABILITY_SHREDDER("avast.feature.installability." + BCLicenseFeature.ALC_CMP_SHREDDER.getName()),
    FEATURE_INSTALLABILITY_SOFTWARE_UPDATER("avast.feature.installability." + BCLicenseFeature.ALC_CMP_SWHEALTH.getName()),
    FEATURE_INSTALLABILITY_BROWSER_CLEANUP("avast.feature.installability." + BCLicenseFeature.ALC_CMP_BPC.getName()),
    FEATURE_INSTALLABILITY_BEHAVIOUR_SHIELD("avast.feature.installability." + BCLicenseFeature.ALC_SHL_IDP.getName()),
    FEATURE_INSTALLABILITY_RESCUE_DISK("avast.feature.installability." + BCLicenseFeature.ALC_CMP_RESCUEDISK.getName()),
    FEATURE_INSTALLABILITY_WEBREP("avast.feature.installability." + BCLicenseFeature.ALC_CMP_WEBREP.getName()),
    FEATURE_INSTALLABILITY_WIFI_INSPECTOR("avast.feature.installability." + BCLicenseFeature.ALC_CMP_HDS.getName()),
    FEATURE_INSTALLABILITY_SEC_DNS("avast.feature.installability." + BCLicenseFeature.ALC_CMP_SECDNS.getName()),
    FEATURE_INSTALLABILITY_PASSWORDS("avast.feature.installability." + BCLicenseFeature.ALC_CMP_PWDMAN.getName()),
    FEATURE_INSTALLABILITY_SECURELINE("avast.feature.installability." + BCLicenseFeature.ALC_CMP_SECURELINE.getName()),
    FEATURE_INSTALLABILITY_EXCHANGE("avast.feature.installability." + BCLicenseFeature.ALC_SHL_EXCH.getName()),
    FEATURE_INSTALLABILITY_SHAREPOINT("avast.feature.installability." + BCLicenseFeature.ALC_SHL_SHP.getName()),
    FEATURE_INSTALLABILITY_WEBCAM_SHIELD("avast.feature.installability." + BCLicenseFeature.ALC_CMP_WEBCAM.getName());
    // End of the part containing settings for license features installability

    private final PolicyValuePath path;

    /**
     * Parsing happens once per constant during class initialisation. If fromCompactForm throws for
     * any string, the enum fails with ExceptionInInitializerError and none of its constants can be
     * used.
     */
    CommonSettingPaths(String pathString) {
        this.path = PolicyValuePath.fromCompactForm(pathString);
    }

    public PolicyValuePath getPath() {
        return path;
    }

    /**
     * Scans values() linearly in declaration order, comparing with PolicyValuePath.equals. It
     * returns null rather than throwing when nothing matches, so callers must check the result;
     * for repeated strings the earlier constant wins.
     */
    @Nullable
    public static CommonSettingPaths byPolicyValuePath(PolicyValuePath path) {
        return Stream.of(values())
                     .filter(item -> item.path.equals(path))
                     .findFirst()
                     .orElse(null);
    }
}
