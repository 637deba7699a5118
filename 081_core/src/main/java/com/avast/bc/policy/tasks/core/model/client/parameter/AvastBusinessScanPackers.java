/*
 * Declares twenty-eight constants with no fields or methods. packersAll is just one constant among
 * them; nothing here expands it into the others or checks combinations.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

public enum AvastBusinessScanPackers {

    packersAll,
    packersSfxDos,
    packersSfxWin,
    packerDroppers,
    packer7Zip,
    packerACE,
    packerARC,
    packerARJ,
    packerBZIP2,
    packerCAB,
    packerCHM,
    packerCPIO,
    packerGZIP,
    packerInstall,
    packerISO,
    packerLHA,
    packerMac,
    packerMIME,
    packerNTFS,
    packerOLE,
    packerOutlEA,
    packerRAR,
    packerRPM,
    packerSIS,
    packerTAR,
    packerTNEFS,
    packerZIP,
    packerZOO
}
