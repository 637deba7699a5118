/*
 * Names each kind of published release (antivirus lines, VPS lines and agent channels) and binds
 * it to the record class that carries its data, which getClazz returns. Several classifiers share
 * one class.
 */
package com.avast.bc.releaseinfo.model;

import com.avast.business.platform.releaseinfo.model.AgentReleaseInfo;

public enum ReleaseInfoClassifier {

    ANTIVIRUS_LATEST(AntivirusReleaseInfo.class),
    VPS_LATEST(VpsReleaseInfo.class),
    VPS_MAC_VPS5(VpsReleaseInfo.class),
    ANTIVIRUS_WIN_2K15(AntivirusReleaseInfo.class),
    ANTIVIRUS_WIN_XP(AntivirusReleaseInfo.class),
    ANTIVIRUS_BETA(AntivirusReleaseInfo.class),
    AGENT_STABLE(AgentReleaseInfo.class),
    AGENT_RELEASE(AgentReleaseInfo.class),
    AGENT_BETA(AgentReleaseInfo.class);

    private final Class<?> clazz;

    private ReleaseInfoClassifier(Class<?> clazz) {
        this.clazz = clazz;
    }

    public Class<?> getClazz() {
        return clazz;
    }
}
