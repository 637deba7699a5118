/*
 * Maps each AV component onto the licence feature of the same name, and maps a name back to its
 * component. getName passes through to the wrapped BCLicenseFeature, and fromName searches those
 * names, so a component named in a request or in stored settings becomes its constant again.
 */
package com.avast.avm.installation.download.model;

import com.avast.bc.common.model.db.BCLicenseFeature;

/**
 * An AV component that an installation enables. Each one is the licence feature of the same name,
 * and is named in requests and settings by that feature's name.
 */
public enum AVFeature {
    ALC_BCC_OPERATING_SYSTEM(BCLicenseFeature.ALC_BCC_OPERATING_SYSTEM),
    ALC_CMP_BPC(BCLicenseFeature.ALC_CMP_BPC),
    ALC_CMP_CORE(BCLicenseFeature.ALC_CMP_CORE),
    ALC_CMP_DEVICE(BCLicenseFeature.ALC_CMP_DEVICE),
    ALC_CMP_FW(BCLicenseFeature.ALC_CMP_FW),
    ALC_CMP_HDS(BCLicenseFeature.ALC_CMP_HDS),
    ALC_CMP_PATCH(BCLicenseFeature.ALC_CMP_PATCH),
    ALC_CMP_PWDMAN(BCLicenseFeature.ALC_CMP_PWDMAN),
    ALC_CMP_RESCUEDISK(BCLicenseFeature.ALC_CMP_RESCUEDISK),
    ALC_CMP_SECDNS(BCLicenseFeature.ALC_CMP_SECDNS),
    ALC_CMP_SECURELINE(BCLicenseFeature.ALC_CMP_SECURELINE),
    ALC_CMP_SFZONE(BCLicenseFeature.ALC_CMP_SFZONE),
    ALC_CMP_SHREDDER(BCLicenseFeature.ALC_CMP_SHREDDER),
    ALC_CMP_SNX(BCLicenseFeature.ALC_CMP_SNX),
    ALC_CMP_SWHEALTH(BCLicenseFeature.ALC_CMP_SWHEALTH),
    ALC_CMP_WEBCAM(BCLicenseFeature.ALC_CMP_WEBCAM),
    ALC_CMP_WEBREP(BCLicenseFeature.ALC_CMP_WEBREP),
    ALC_SHL_EXCH(BCLicenseFeature.ALC_SHL_EXCH),
    ALC_SHL_FIL(BCLicenseFeature.ALC_SHL_FIL),
    ALC_SHL_IDP(BCLicenseFeature.ALC_SHL_IDP),
    ALC_SHL_MAI(BCLicenseFeature.ALC_SHL_MAI),
    ALC_SHL_SHP(BCLicenseFeature.ALC_SHL_SHP),
    ALC_SHL_SPM(BCLicenseFeature.ALC_SHL_SPM),
    ALC_SHL_WEB(BCLicenseFeature.ALC_SHL_WEB);

    /**
     * The licence feature this component stands for; its name is also the component's name
     * everywhere.
     */
    private final BCLicenseFeature bcLicenseFeature;

    AVFeature(BCLicenseFeature bcLicenseFeature) {
        this.bcLicenseFeature = bcLicenseFeature;
    }

    public BCLicenseFeature getBcLicenseFeature() {
        return bcLicenseFeature;
    }

    public String getName() {
        return bcLicenseFeature.getName();
    }

    /**
     * @throws IllegalArgumentException when no feature has the name
     */
    public static AVFeature fromName(String name) {
        // Scans the 24 constants in declaration order and returns the first whose licence feature
        // name equals the argument exactly, so the match is case-sensitive.
        for (AVFeature feature : values()) {
            if (feature.getName().equals(name)) {
                return feature;
            }
        }
        // Reached for any name that no constant carries, including one that differs only in case;
        // the settings reader in ConsoleAvInstallationSettingsService does not catch this, so one
        // unknown stored name fails the whole read.
        throw new IllegalArgumentException("Unknown AV feature: '" + name + "'.");
    }
}
