/*
 * Translates the scan-packer setting between the protobuf enum AvastAVTaskStdScan.Packers and the
 * client model enum AvastBusinessScanPackers, one constant at a time. Both directions are plain
 * switches that pair each constant with the constant of the same name in the other enum. For the
 * 28 listed constants, a value converted there and back comes back unchanged. The class holds no
 * state, so it can be created with new at each use, as the sibling converters in this package do
 * with their own enum converters.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanPackers;
import com.avast.bc.proto.AvastTaskAV.AvastAVTaskStdScan;

/**
 * The protobuf type is the first type argument and the model type the second. toModel and toGpb
 * below are the two directions, and both must be edited whenever either enum gains, loses or
 * renames a constant.
 */
public class AvastBusinessScanPackersConverter implements GpbModelConverter<AvastAVTaskStdScan.Packers, AvastBusinessScanPackers> {

    /**
     * Returns the model constant of the same name, so packerRAR in gives
     * AvastBusinessScanPackers.packerRAR out.
     */
    @Override
    public AvastBusinessScanPackers toModel(AvastAVTaskStdScan.Packers gpb) {
        // Switching on a null argument throws NullPointerException before any case is tried.
        // Callers must check presence first, as the message converters in this package do with
        // their hasX() checks before calling an enum converter.
        switch (gpb) {
            // Case labels are unqualified constant names of the switched enum, so a label that is
            // not a Packers constant fails to compile rather than failing at run time.
            case packersAll:
                return AvastBusinessScanPackers.packersAll;
            case packersSfxDos:
                return AvastBusinessScanPackers.packersSfxDos;
            case packersSfxWin:
                return AvastBusinessScanPackers.packersSfxWin;
            case packerDroppers:
                return AvastBusinessScanPackers.packerDroppers;
            case packer7Zip:
                return AvastBusinessScanPackers.packer7Zip;
            case packerACE:
                return AvastBusinessScanPackers.packerACE;
            case packerARC:
                return AvastBusinessScanPackers.packerARC;
            case packerARJ:
                return AvastBusinessScanPackers.packerARJ;
            case packerBZIP2:
                return AvastBusinessScanPackers.packerBZIP2;
            case packerCAB:
                return AvastBusinessScanPackers.packerCAB;
            case packerCHM:
                return AvastBusinessScanPackers.packerCHM;
            case packerCPIO:
                return AvastBusinessScanPackers.packerCPIO;
            case packerGZIP:
                return AvastBusinessScanPackers.packerGZIP;
            case packerInstall:
                return AvastBusinessScanPackers.packerInstall;
            case packerISO:
                return AvastBusinessScanPackers.packerISO;
            case packerLHA:
                return AvastBusinessScanPackers.packerLHA;
            case packerMac:
                return AvastBusinessScanPackers.packerMac;
            case packerMIME:
                return AvastBusinessScanPackers.packerMIME;
            case packerNTFS:
                return AvastBusinessScanPackers.packerNTFS;
            case packerOLE:
                return AvastBusinessScanPackers.packerOLE;
            case packerOutlEA:
                return AvastBusinessScanPackers.packerOutlEA;
            case packerRAR:
                return AvastBusinessScanPackers.packerRAR;
            case packerRPM:
                return AvastBusinessScanPackers.packerRPM;
            case packerSIS:
                return AvastBusinessScanPackers.packerSIS;
            case packerTAR:
                return AvastBusinessScanPackers.packerTAR;
            case packerTNEFS:
                return AvastBusinessScanPackers.packerTNEFS;
            case packerZIP:
                return AvastBusinessScanPackers.packerZIP;
            case packerZOO:
                return AvastBusinessScanPackers.packerZOO;
            // This branch is reached by any Packers constant added to the protobuf enum without a
            // matching case here. The message includes the value, so the unmapped constant can be
            // read from the exception text.
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    /**
     * This is the reverse mapping with the same 28 pairs in the same order. Keeping the two
     * switches in step is what makes toModel(toGpb(x)) equal x.
     */
    @Override
    public AvastAVTaskStdScan.Packers toGpb(AvastBusinessScanPackers model) {
        // As in toModel, a null model value fails with NullPointerException at the switch and
        // never reaches the default branch.
        switch (model) {
            case packersAll:
                return AvastAVTaskStdScan.Packers.packersAll;
            case packersSfxDos:
                return AvastAVTaskStdScan.Packers.packersSfxDos;
            case packersSfxWin:
                return AvastAVTaskStdScan.Packers.packersSfxWin;
            case packerDroppers:
                return AvastAVTaskStdScan.Packers.packerDroppers;
            case packer7Zip:
                return AvastAVTaskStdScan.Packers.packer7Zip;
            case packerACE:
                return AvastAVTaskStdScan.Packers.packerACE;
            case packerARC:
                return AvastAVTaskStdScan.Packers.packerARC;
            case packerARJ:
                return AvastAVTaskStdScan.Packers.packerARJ;
            case packerBZIP2:
                return AvastAVTaskStdScan.Packers.packerBZIP2;
            case packerCAB:
                return AvastAVTaskStdScan.Packers.packerCAB;
            case packerCHM:
                return AvastAVTaskStdScan.Packers.packerCHM;
            case packerCPIO:
                return AvastAVTaskStdScan.Packers.packerCPIO;
            case packerGZIP:
                return AvastAVTaskStdScan.Packers.packerGZIP;
            case packerInstall:
                return AvastAVTaskStdScan.Packers.packerInstall;
            case packerISO:
                return AvastAVTaskStdScan.Packers.packerISO;
            case packerLHA:
                return AvastAVTaskStdScan.Packers.packerLHA;
            case packerMac:
                return AvastAVTaskStdScan.Packers.packerMac;
            case packerMIME:
                return AvastAVTaskStdScan.Packers.packerMIME;
            case packerNTFS:
                return AvastAVTaskStdScan.Packers.packerNTFS;
            case packerOLE:
                return AvastAVTaskStdScan.Packers.packerOLE;
            case packerOutlEA:
                return AvastAVTaskStdScan.Packers.packerOutlEA;
            case packerRAR:
                return AvastAVTaskStdScan.Packers.packerRAR;
            case packerRPM:
                return AvastAVTaskStdScan.Packers.packerRPM;
            case packerSIS:
                return AvastAVTaskStdScan.Packers.packerSIS;
            case packerTAR:
                return AvastAVTaskStdScan.Packers.packerTAR;
            case packerTNEFS:
                return AvastAVTaskStdScan.Packers.packerTNEFS;
            case packerZIP:
                return AvastAVTaskStdScan.Packers.packerZIP;
            case packerZOO:
                return AvastAVTaskStdScan.Packers.packerZOO;
            // This branch is hit by a model constant that has no case, for example one added to
            // AvastBusinessScanPackers alone. The text says model rather than gpb, so the two
            // directions can be told apart in logs.
            default:
                throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
