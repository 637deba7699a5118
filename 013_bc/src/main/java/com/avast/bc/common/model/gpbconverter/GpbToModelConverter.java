/*
 * Converts one protobuf value to a model; the default list form maps each element in order and
 * turns a null list into an empty one.
 */
package com.avast.bc.common.model.gpbconverter;

import java.util.List;

import one.util.streamex.StreamEx;

public interface GpbToModelConverter<G, M> {
    M toModel(final G gpb);

    default List<M> toModel(final List<G> gpbs) {
        if (gpbs == null)
            return java.util.Collections.emptyList();

        return StreamEx.of(gpbs).map(this::toModel).toList();
    }
}
