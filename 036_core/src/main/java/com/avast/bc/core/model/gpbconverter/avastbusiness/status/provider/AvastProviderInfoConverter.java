/*
 * Turns one protobuf provider entry, or a list of them, into model objects and back, passing
 * status and type to their enum converters. The list form drops entries whose type mapped to null,
 * so such providers never reach the model list.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status.provider;

import com.avast.bc.common.model.gpbconverter.GpbToModelConverter;
import com.avast.bc.product.antivirus.model.status.provider.AvastProviderInfo;
import com.avast.bc.proto.AvastStatusAV;

import java.util.Collections;
import java.util.List;

import one.util.streamex.StreamEx;

public class AvastProviderInfoConverter
        implements GpbToModelConverter<AvastStatusAV.AvastProvidersInfo.AvastProviderInfo, AvastProviderInfo> {

    @Override
    public AvastProviderInfo toModel(AvastStatusAV.AvastProvidersInfo.AvastProviderInfo gpb) {
        // A field absent on the wire becomes null; a present status or type goes through its enum
        // converter, which throws IllegalArgumentException for a constant it has no case for.
        AvastProviderInfo.Builder modelBuilder = AvastProviderInfo.newBuilder()
                .withStatus(gpb.hasStatus() ? new ProviderStatusConverter().toModel(gpb.getStatus()) : null)
                .withType(gpb.hasType() ? new ProviderTypeConverter().toModel(gpb.getType()) : null);
        return modelBuilder.build();
    }

    public List<AvastProviderInfo> toModel(List<AvastStatusAV.AvastProvidersInfo.AvastProviderInfo> gpbs) {
        if (gpbs == null) {
            return Collections.emptyList();
        }
        // Example: entries typed WebShield, AntispamShield and EmailShield yield two models, since
        // AntispamShield maps to null; an entry sent with no type at all is dropped as well.
        return StreamEx.of(gpbs).map(this::toModel).filter(provider -> provider.getType() != null).toList();
    }

    /**
     * Reverse of toModel: a null status or type leaves its field unset.
     */
    public AvastStatusAV.AvastProvidersInfo.AvastProviderInfo toGpb(AvastProviderInfo model) {
        AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.Builder gpbBuilder = AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.newBuilder();
        if (model.getStatus() != null) {
            gpbBuilder.setStatus(new ProviderStatusConverter().toGpb(model.getStatus()));
        }
        if (model.getType() != null) {
            gpbBuilder.setType(new ProviderTypeConverter().toGpb(model.getType()));
        }
        return gpbBuilder.build();
    }
}
