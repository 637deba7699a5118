/*
 * Declares twenty-nine constants with no fields or methods. Declaration order fixes each ordinal
 * and the order values() returns, so inserting a constant shifts the ordinals of all later ones.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

public enum AvastBusinessBootScanPackers {

    packStream,
    packMime,
    packZip,
    packArj,
    packRar,
    packCab,
    packTar,
    packGz,
    packBzip2,
    packAce,
    packArc,
    packZoo,
    packLharc,
    packChm,
    packCpio,
    packRpm,
    pack7Zip,
    packIso,
    packTnef,
    packDbx,
    packSis,
    packOle,
    packMapi,
    packDom,
    packExe,
    packWinExec,
    packInstall,
    packWinemu,
    packMac
}
