/*
 * Maps the provider status enum between its protobuf and model forms, pairing the two values
 * inactive and started one to one.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status.provider;

import com.avast.bc.common.model.gpbconverter.GpbToModelConverter;
import com.avast.bc.product.antivirus.model.status.provider.ProviderStatus;
import com.avast.bc.proto.AvastStatusAV;

public class ProviderStatusConverter
        implements GpbToModelConverter<AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderStatus, ProviderStatus> {
    @Override
    public ProviderStatus toModel(AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderStatus gpb) {
        // Any constant without a case reaches default and throws IllegalArgumentException; a null
        // argument makes the switch itself throw NullPointerException.
        switch (gpb) {
            case inactive:
                return ProviderStatus.INACTIVE;
            case started:
                return ProviderStatus.STARTED;
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    /**
     * Reverse of toModel.
     */
    public AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderStatus toGpb(ProviderStatus model) {
        // Kept symmetric with toModel: a new model constant needs a case in both methods, or
        // converting it throws.
        switch (model) {
            case INACTIVE:
                return AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderStatus.inactive;
            case STARTED:
                return AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderStatus.started;
            default:
                throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
