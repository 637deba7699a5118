/*
 * Converts one sort entry, a direction plus a property name, between protobuf and model,
 * delegating the direction to its own enum converter.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.Filters;
import com.avast.bc.common.model.web.query.sort.Sort;

public class ConstrainedQuerySortConverter implements GpbModelConverter<Filters.ConstrainedQuery.Sort, Sort> {
    @Override
    public Sort toModel(Filters.ConstrainedQuery.Sort gpb) {
        // A message without a direction sorts ascending, and a missing property stays null.
        Sort.Builder modelBuilder = Sort.newBuilder()
                .withDirection((gpb.hasDirection() ? new ConstrainedQuerySortDirectionConverter().toModel(gpb.getDirection()) : Sort.Direction.ASC))
                .withProperty((gpb.hasProperty() ? gpb.getProperty() : null))
                ;
        return modelBuilder.build();
    }

    @Override
    public Filters.ConstrainedQuery.Sort toGpb(Sort model) {
        Filters.ConstrainedQuery.Sort.Builder gpbBuilder = Filters.ConstrainedQuery.Sort.newBuilder();
        // Null fields are left unset, so a model with a null direction reads back as ASC.
        if (model.getDirection() != null)
            gpbBuilder.setDirection(new ConstrainedQuerySortDirectionConverter().toGpb(model.getDirection()));
        if (model.getProperty() != null)
            gpbBuilder.setProperty(model.getProperty());
        return gpbBuilder.build();
    }
}
