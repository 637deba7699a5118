package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.Filters;
import com.avast.bc.common.model.web.query.filter.Filter;

public class ConstrainedQueryFilterConverter implements GpbModelConverter<Filters.ConstrainedQuery.Filter, Filter> {
    /**
     * takes gpb model as input and returns java object
     *
     * @param gpb model to convert
     * @return java model object
     */
    @Override
    public Filter toModel(Filters.ConstrainedQuery.Filter gpb) {
        // Absent proto fields become null rather than proto defaults. Type and comparison are
        // converted only when present, so an unset enum never reaches those converters' default
        // branch.
        Filter.Builder modelBuilder = Filter.newBuilder()
                .withField((gpb.hasField() ? gpb.getField() : null))
                .withType((gpb.hasType()) ? new ConstrainedQueryFilterTypeConverter().toModel(gpb.getType()) : null)
                .withValue((gpb.hasValue() ? gpb.getValue() : null))
                .withComparison((gpb.hasComparison()) ? new ConstrainedQueryFilterComparisonConverter().toModel(gpb.getComparison()) : null)
                ;
        return modelBuilder.build();
    }

    /**
     * takes java model as input and returns gpb model
     *
     * @param model java object to convert
     * @return gpb object
     */
    @Override
    public Filters.ConstrainedQuery.Filter toGpb(Filter model) {
        Filters.ConstrainedQuery.Filter.Builder gpbBuilder = Filters.ConstrainedQuery.Filter.newBuilder();
        // Null model fields stay unset, so toModel on the result gives null again and a round trip
        // keeps them null.
        if (model.getField() != null)
            gpbBuilder.setField(model.getField());
        if (model.getType() != null)
            gpbBuilder.setType(new ConstrainedQueryFilterTypeConverter().toGpb(model.getType()));
        if (model.getValue() != null)
            gpbBuilder.setValue(model.getValue());
        if (model.getComparison() != null)
            gpbBuilder.setComparison(new ConstrainedQueryFilterComparisonConverter().toGpb(model.getComparison()));
        return gpbBuilder.build();
    }
}
