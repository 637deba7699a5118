/*
 * Builds the model InfectedItem from one infected-item protobuf message and adds the company id,
 * station id and cargo ack given at construction. One converter instance is therefore tied to a
 * single station and cargo, and every toModel call stamps those same three values onto its item.
 * Enum fields are handed to ActionTypeConverter, InfectionTypeConverter and
 * DetectionSourceConverter, and like them the conversion runs only from protobuf to model.
 */
package com.avast.bc.product.antivirus.converter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.ActionType;
import com.avast.bc.product.antivirus.model.InfectedItem;
import com.avast.bc.proto.AvastInfAV.AvastInfectedItem;
import com.avast.bc.common.util.StringUtil;
import com.google.protobuf.ByteString;

public class InfectedItemConverter
    implements GpbModelConverter<AvastInfectedItem, InfectedItem>
{

    /**
     * Set once in the constructor and never reassigned. They are copied into every item this
     * converter produces.
     */
    private ByteString companyId;
    private ByteString stationId;
    private Long cargoAck;

    public InfectedItemConverter( ByteString companyId,
        ByteString stationId, Long cargoAck )
    {
        this.companyId = companyId;
        this.stationId = stationId;
        this.cargoAck = cargoAck;
    }

    @Override
    public InfectedItem toModel( AvastInfectedItem gpb )
    {

        // Each optional protobuf field is read only when its has-method reports it set; otherwise
        // the model gets null, except the action type, which defaults to NONE. The infection name
        // goes through StringUtil.trimcrop with 260, and the file name with 2048. If a nested
        // converter meets an unknown enum value, its IllegalArgumentException propagates out of
        // toModel.
        InfectedItem.Builder modelInfectedItem =
            InfectedItem.newInfectedItem().withCompanyId( companyId ).withStationId( stationId )
            .withCargoAck( cargoAck )
            .withInfectionName( gpb.hasInfectionName() ?
                StringUtil.trimcrop( gpb.getInfectionName(), 260 ) :
                null )
            .withFileName( gpb.hasFileName() ?
                StringUtil.trimcrop( gpb.getFileName(), 2048 ) :
                null )
            .withDetectionTime( gpb.hasTime() ? gpb.getTime() : null )
            .withActionType(
                gpb.hasActionType() ? new ActionTypeConverter().toModel( gpb.getActionType() ) :
                    ActionType.NONE )
            .withInfectionType( gpb.hasInfectionType() ?
                new InfectionTypeConverter().toModel( gpb.getInfectionType() ) :
                null )
            .withDetectionSource( gpb.hasCatchByType() ?
                new DetectionSourceConverter().toModel( gpb.getCatchByType() ) :
                null )
            .withTaskInstanceId( gpb.hasInstance() ? gpb.getInstance() : null )
            .withErrorCode( gpb.hasErrorCode() ? gpb.getErrorCode() : null )
            .withDelayToReboot( gpb.hasDelayToReboot() ? gpb.getDelayToReboot() : null );

        return modelInfectedItem.build();
    }

    @Override
    public AvastInfectedItem toGpb( InfectedItem model )
    {
        throw new UnsupportedOperationException(
            "Converting InfectedItem DTO to GPB is not supported." );
    }
}
