package com.avast.bc.releaseinfo.model;

/**
 * Maps each kind of release to the class that holds its info; several kinds share the same class.
 */
public enum ReleaseInfoClassifier {

    ANTIVIRUS_LATEST(AntivirusReleaseInfo.class),
    VPS_LATEST(VpsReleaseInfo.class),
    VPS_MAC_VPS5(VpsReleaseInfo.class),
    ANTIVIRUS_WIN_2K15(AntivirusReleaseInfo.class);

    private final Class<?> clazz;

    private ReleaseInfoClassifier(Class<?> clazz) {
        this.clazz = clazz;
    }

    public Class<?> getClazz() {
        return clazz;
    }
}
