/*
 * Turns the InfectionType of an infected-item protobuf message into the model InfectionType:
 * IT_ERROR, IT_PUP, IT_SUSPICIOUS and IT_MALWARE become ERROR, PUP, SUSPICIOUS and MALWARE. The
 * reverse toGpb is not supported and always throws.
 */
package com.avast.bc.product.antivirus.converter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.InfectionType;
import com.avast.bc.proto.AvastInfAV.AvastInfectedItem;

public class InfectionTypeConverter
    implements GpbModelConverter<AvastInfectedItem.InfectionType, InfectionType>
{

    @Override
    public InfectionType toModel(AvastInfectedItem.InfectionType gpb)
    {
        // Null input throws NullPointerException. Any other unlisted constant reaches default and
        // raises IllegalArgumentException with the value in its message.
        switch (gpb) {
            case IT_ERROR:
                return InfectionType.ERROR;

            case IT_PUP:
                return InfectionType.PUP;

            case IT_SUSPICIOUS:
                return InfectionType.SUSPICIOUS;

            case IT_MALWARE:
                return InfectionType.MALWARE;

            default:
                throw new IllegalArgumentException(
                    String.format("Unknown InfectionType [%s]", gpb));
        }
    }

    @Override
    public AvastInfectedItem.InfectionType toGpb(InfectionType model)
    {
        throw new UnsupportedOperationException(
            "Converting InfectionType DTO to GPB is not supported.");
    }
}
