/*
 * Thirteen kinds of scan area, used as the type of one area entry in the scan settings.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

public enum AvastBusinessScanScanPropsScanAreasAreaType {
    areaUserDefined,

    areaAllHardisks,

    areaSystemDisk,

    areaQuickMemory,

    areaQuickStartup,

    areaQuickStartupMem,

    areaStartup,

    areaInteractive,

    areaAllMedia,

    areaMediaCDDVD,

    areaRtkQuick,

    areaRtkFull,

    areaRtkSuperQuick

}
