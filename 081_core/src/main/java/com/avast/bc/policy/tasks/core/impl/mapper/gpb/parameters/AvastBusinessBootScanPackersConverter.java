/*
 * Maps the boot-scan packer types one to one between the protobuf enum and the model enum, whose
 * constants carry identical names. Both directions list the same twenty-nine constants and throw
 * IllegalArgumentException for anything else.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessBootScanPackers;
import com.avast.bc.proto.AvastTaskAV;

public class AvastBusinessBootScanPackersConverter implements
        GpbModelConverter<AvastTaskAV.AvastAVTaskBootScan.Packers, AvastBusinessBootScanPackers> {
    /**
     * Each case returns the model constant of the same name, so the mapping is a pure rename with
     * no grouping, ordering or fallback value.
     */
    @Override
    public AvastBusinessBootScanPackers toModel(AvastTaskAV.AvastAVTaskBootScan.Packers gpb) {
        // A null argument throws NullPointerException at the switch, before any case is tried.
        switch (gpb) {
        case packStream:
            return AvastBusinessBootScanPackers.packStream;
        case packMime:
            return AvastBusinessBootScanPackers.packMime;
        case packZip:
            return AvastBusinessBootScanPackers.packZip;
        case packArj:
            return AvastBusinessBootScanPackers.packArj;
        case packRar:
            return AvastBusinessBootScanPackers.packRar;
        case packCab:
            return AvastBusinessBootScanPackers.packCab;
        case packTar:
            return AvastBusinessBootScanPackers.packTar;
        case packGz:
            return AvastBusinessBootScanPackers.packGz;
        case packBzip2:
            return AvastBusinessBootScanPackers.packBzip2;
        case packAce:
            return AvastBusinessBootScanPackers.packAce;
        case packArc:
            return AvastBusinessBootScanPackers.packArc;
        case packZoo:
            return AvastBusinessBootScanPackers.packZoo;
        case packLharc:
            return AvastBusinessBootScanPackers.packLharc;
        case packChm:
            return AvastBusinessBootScanPackers.packChm;
        case packCpio:
            return AvastBusinessBootScanPackers.packCpio;
        case packRpm:
            return AvastBusinessBootScanPackers.packRpm;
        case pack7Zip:
            return AvastBusinessBootScanPackers.pack7Zip;
        case packIso:
            return AvastBusinessBootScanPackers.packIso;
        case packTnef:
            return AvastBusinessBootScanPackers.packTnef;
        case packDbx:
            return AvastBusinessBootScanPackers.packDbx;
        case packSis:
            return AvastBusinessBootScanPackers.packSis;
        case packOle:
            return AvastBusinessBootScanPackers.packOle;
        case packMapi:
            return AvastBusinessBootScanPackers.packMapi;
        case packDom:
            return AvastBusinessBootScanPackers.packDom;
        case packExe:
            return AvastBusinessBootScanPackers.packExe;
        case packWinExec:
            return AvastBusinessBootScanPackers.packWinExec;
        case packInstall:
            return AvastBusinessBootScanPackers.packInstall;
        case packWinemu:
            return AvastBusinessBootScanPackers.packWinemu;
        case packMac:
            return AvastBusinessBootScanPackers.packMac;

        // Reached by any protobuf constant without a case above, for example one added to the enum
        // later. The exception text includes the constant's name, so the gap shows up at the first
        // message that carries it.
        default:
            throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    /**
     * Inverse of toModel: both switches hold the same twenty-nine names, so every listed packer
     * converts to the model and back to the identical protobuf constant.
     */
    @Override
    public AvastTaskAV.AvastAVTaskBootScan.Packers toGpb(AvastBusinessBootScanPackers model) {
        // As in toModel, a null model value throws NullPointerException here instead of reaching
        // the default.
        switch (model) {
        case packStream:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packStream;
        case packMime:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packMime;
        case packZip:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packZip;
        case packArj:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packArj;
        case packRar:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packRar;
        case packCab:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packCab;
        case packTar:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packTar;
        case packGz:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packGz;
        case packBzip2:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packBzip2;
        case packAce:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packAce;
        case packArc:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packArc;
        case packZoo:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packZoo;
        case packLharc:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packLharc;
        case packChm:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packChm;
        case packCpio:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packCpio;
        case packRpm:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packRpm;
        case pack7Zip:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.pack7Zip;
        case packIso:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packIso;
        case packTnef:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packTnef;
        case packDbx:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packDbx;
        case packSis:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packSis;
        case packOle:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packOle;
        case packMapi:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packMapi;
        case packDom:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packDom;
        case packExe:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packExe;
        case packWinExec:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packWinExec;
        case packInstall:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packInstall;
        case packWinemu:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packWinemu;
        case packMac:
            return AvastTaskAV.AvastAVTaskBootScan.Packers.packMac;

        // A model constant with no case here fails with IllegalArgumentException naming it. Adding
        // a packer therefore needs a case in this switch and in toModel, or conversion breaks in
        // one direction only.
        default:
            throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
