/*
 * Converts the capability flags, which consist of a single push-notification flag, between
 * protobuf and model form.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status.functionalities;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.product.antivirus.model.status.AvastFunctionalities;
import com.avast.bc.proto.AvastStatusAV;

public class AvastFunctionalitiesConverter implements
        GpbModelConverter<AvastStatusAV.AvastFunctionalities, com.avast.bc.product.antivirus.model.status.AvastFunctionalities> {

    @Override
    public com.avast.bc.product.antivirus.model.status.AvastFunctionalities toModel(AvastStatusAV.AvastFunctionalities gpb) {
        // An unset protobuf field is turned into false explicitly, whatever default the message
        // definition declares, so the model never carries a value the sender did not send.
        com.avast.bc.product.antivirus.model.status.AvastFunctionalities.Builder modelBuilder =
                com.avast.bc.product.antivirus.model.status.AvastFunctionalities.newBuilder()
                        .withSupportPushNotifications(gpb.hasSupportPushNotifications() ? gpb.getSupportPushNotifications() : false);
        return modelBuilder.build();
    }

    @Override
    public AvastStatusAV.AvastFunctionalities toGpb(com.avast.bc.product.antivirus.model.status.AvastFunctionalities model) {
        AvastStatusAV.AvastFunctionalities.Builder gpbBuilder = AvastStatusAV.AvastFunctionalities.newBuilder();
        // The flag is always written, so a message rebuilt from a model reports the field as set
        // even when the original message left it unset. toModel reads both cases as false.
        gpbBuilder.setSupportPushNotifications(model.isSupportPushNotifications());
        return gpbBuilder.build();
    }
}
