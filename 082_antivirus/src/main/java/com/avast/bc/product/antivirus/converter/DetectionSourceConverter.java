/*
 * Translates the CatchByType of an infected-item protobuf message, which says where a detection
 * came from, into the model DetectionSource. Each listed constant maps to the model constant of
 * the same name: SCAN_TASK plus sixteen SHIELD_ values. The conversion is one-way, because toGpb
 * throws UnsupportedOperationException, so this class can read detections but not build messages.
 */
package com.avast.bc.product.antivirus.converter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.DetectionSource;
import com.avast.bc.proto.AvastInfAV.AvastInfectedItem;

public class DetectionSourceConverter
    implements GpbModelConverter<AvastInfectedItem.CatchByType, DetectionSource>
{
    @Override
    public DetectionSource toModel(AvastInfectedItem.CatchByType gpb)
    {
        // Switching on a null value throws NullPointerException before any case is tried. A
        // constant added to the protobuf enum needs its own case here, or it falls through to
        // default.
        switch (gpb) {
            case SCAN_TASK:
                return DetectionSource.SCAN_TASK;

            case SHIELD_EMAIL:
                return DetectionSource.SHIELD_EMAIL;

            case SHIELD_INST_MESS:
                return DetectionSource.SHIELD_INST_MESS;

            case SHIELD_P2P:
                return DetectionSource.SHIELD_P2P;

            case SHIELD_NETWORK:
                return DetectionSource.SHIELD_NETWORK;

            case SHIELD_FILESYSTEM:
                return DetectionSource.SHIELD_FILESYSTEM;

            case SHIELD_WEB:
                return DetectionSource.SHIELD_WEB;

            case SHIELD_SCRIPT:
                return DetectionSource.SHIELD_SCRIPT;

            case SHIELD_ANTISPAM:
                return DetectionSource.SHIELD_ANTISPAM;

            case SHIELD_BEHAVIOR:
                return DetectionSource.SHIELD_BEHAVIOR;

            case SHIELD_EXCHANGE:
                return DetectionSource.SHIELD_EXCHANGE;

            case SHIELD_SHAREPOINT:
                return DetectionSource.SHIELD_SHAREPOINT;

            case SHIELD_FIREWALL:
                return DetectionSource.SHIELD_FIREWALL;

            case SHIELD_WEBREP:
                return DetectionSource.SHIELD_WEBREP;

            case SHIELD_AUTOSANDBOX:
                return DetectionSource.SHIELD_AUTOSANDBOX;

            case SHIELD_ANTIRANSOMWARE:
                return DetectionSource.SHIELD_ANTIRANSOMWARE;

            case SHIELD_REMOTEACCESS:
                return DetectionSource.SHIELD_REMOTEACCESS;

            // An unlisted value throws IllegalArgumentException and is not mapped to a fallback
            // source. Inside InfectedItemConverter.toModel, this aborts the conversion of the
            // whole item that carries it.
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    @Override
    public AvastInfectedItem.CatchByType toGpb(DetectionSource model)
    {
        throw new UnsupportedOperationException(
            "Converting DetectionSource DTO to GPB is not supported.");
    }
}
