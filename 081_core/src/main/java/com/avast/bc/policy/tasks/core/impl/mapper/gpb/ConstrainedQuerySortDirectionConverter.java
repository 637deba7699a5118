/*
 * Maps the two sort directions, ASC and DESC, between the protobuf enum and the model's
 * Sort.Direction by name. Any other constant, such as one added to only one enum, reaches the
 * default branch and throws IllegalArgumentException. A null argument throws NullPointerException
 * at the switch.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.Filters;
import com.avast.bc.common.model.web.query.sort.Sort;

public class ConstrainedQuerySortDirectionConverter implements GpbModelConverter<Filters.ConstrainedQuery.Sort.Direction, Sort.Direction> {
    @Override
    public Sort.Direction toModel(Filters.ConstrainedQuery.Sort.Direction gpb) {
        switch (gpb) {
            case ASC:
                return Sort.Direction.ASC;
            case DESC:
                return Sort.Direction.DESC;
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    @Override
    public Filters.ConstrainedQuery.Sort.Direction toGpb(Sort.Direction model) {
        switch (model) {
            case ASC:
                return Filters.ConstrainedQuery.Sort.Direction.ASC;
            case DESC:
                return Filters.ConstrainedQuery.Sort.Direction.DESC;
            default:
                throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
