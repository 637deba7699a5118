/*
 * Translates a query with paging, filters and sort orders between its protobuf message and the web
 * model. Each filter and sort entry is handed to its own converter in both directions.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.Filters;
import com.avast.bc.common.model.web.query.ConstrainedQuery;

import java.util.Arrays;

public class ConstrainedQueryConverter implements GpbModelConverter<Filters.ConstrainedQuery, ConstrainedQuery> {
    @Override
    public ConstrainedQuery toModel(Filters.ConstrainedQuery gpb) {
        // Absent paging fields become start 0 and limit Integer.MAX_VALUE, so a message with
        // neither field set asks for every row from the first.
        ConstrainedQuery.Builder modelBuilder = ConstrainedQuery.newBuilder()
                .withStart((gpb.hasStart() ? gpb.getStart() : 0))
                .withLimit((gpb.hasLimit() ? gpb.getLimit() : Integer.MAX_VALUE))
                .withFilterAsList(new ConstrainedQueryFilterConverter().toModel(gpb.getFilterList()))
                .withSortAsList(new ConstrainedQuerySortConverter().toModel(gpb.getSortList()))
                ;
        return modelBuilder.build();
    }

    @Override
    public Filters.ConstrainedQuery toGpb(ConstrainedQuery model) {
        Filters.ConstrainedQuery.Builder gpbBuilder = Filters.ConstrainedQuery.newBuilder();
        gpbBuilder.setStart(model.getStart());
        gpbBuilder.setLimit(model.getLimit());
        // The model holds filters and sorts as arrays. A null array adds nothing and leaves the
        // repeated field empty.
        if (model.getFilter() != null)
            gpbBuilder.addAllFilter(new ConstrainedQueryFilterConverter().toGpb(Arrays.asList(model.getFilter())));
        if (model.getSort() != null)
            gpbBuilder.addAllSort(new ConstrainedQuerySortConverter().toGpb(Arrays.asList(model.getSort())));
        return gpbBuilder.build();
    }
}
