/*
 * Adds the model-to-protobuf direction to GpbToModelConverter, with a list form that converts
 * element by element in order.
 */
package com.avast.bc.common.model.gpbconverter;

import java.util.List;

import one.util.streamex.StreamEx;

public interface GpbModelConverter<G, M> extends GpbToModelConverter<G, M> {
    G toGpb(final M model);

    default List<G> toGpb(final List<M> models) {
        // A null list gives an empty list instead of failing.
        if (models == null)
            return java.util.Collections.emptyList();

        return StreamEx.of(models).map(this::toGpb).toList();
    }
}
