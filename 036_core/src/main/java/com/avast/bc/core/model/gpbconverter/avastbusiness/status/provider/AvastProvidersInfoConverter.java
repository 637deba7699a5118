/*
 * Converts the container of provider entries between protobuf and model form by handing each entry
 * to the per-provider converter.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status.provider;

import com.avast.bc.common.model.gpbconverter.GpbToModelConverter;
import com.avast.bc.product.antivirus.model.status.provider.AvastProviderInfo;
import com.avast.bc.product.antivirus.model.status.provider.AvastProvidersInfo;
import com.avast.bc.proto.AvastStatusAV;

public class AvastProvidersInfoConverter
        implements GpbToModelConverter<AvastStatusAV.AvastProvidersInfo, AvastProvidersInfo> {
    @Override
    public AvastProvidersInfo toModel(AvastStatusAV.AvastProvidersInfo gpb) {
        // The protobuf list getter yields an empty list when there are no entries, and the list
        // converter filters out entries without a mapped type, so the model list may be shorter
        // than the wire list.
        AvastProvidersInfo.Builder modelBuilder = AvastProvidersInfo.newBuilder()
                .withProvidersList(
                        new AvastProviderInfoConverter().toModel(gpb.getAvastProviderInfoList()));

        return modelBuilder.build();
    }

    /**
     * Reverse of toModel, keeping the order of the providers.
     */
    public AvastStatusAV.AvastProvidersInfo toGpb(AvastProvidersInfo model) {
        AvastStatusAV.AvastProvidersInfo.Builder gpbBuilder = AvastStatusAV.AvastProvidersInfo.newBuilder();
        // A null model list produces a message with no entries rather than failing.
        if (model.getProvidersList() != null) {
            for (AvastProviderInfo provider : model.getProvidersList()) {
                gpbBuilder.addAvastProviderInfo(new AvastProviderInfoConverter().toGpb(provider));
            }
        }
        return gpbBuilder.build();
    }
}
