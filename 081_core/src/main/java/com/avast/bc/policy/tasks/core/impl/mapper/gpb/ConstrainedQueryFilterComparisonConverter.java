/*
 * Maps filter comparison operators between the protobuf enum and the model enum, pairing constants
 * of the same name one to one in each direction. Both switches list the same ten operators. Any
 * constant outside that list reaches the default branch and raises IllegalArgumentException naming
 * the value, so an operator added to either enum must get a case in both methods here.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.Filters;
import com.avast.bc.common.model.web.query.filter.FilterComparison;

public class ConstrainedQueryFilterComparisonConverter implements GpbModelConverter<Filters.ConstrainedQuery.Filter.FilterComparison, FilterComparison> {
    @Override
    public FilterComparison toModel(Filters.ConstrainedQuery.Filter.FilterComparison gpb) {
        // A null argument fails with NullPointerException before any case is tried, since
        // switching on a null enum reference does so in Java.
        switch (gpb) {
            case EQUAL:
                return FilterComparison.EQUAL;
            case NOT_EQUAL:
                return FilterComparison.NOT_EQUAL;
            case GREATER_THAN:
                return FilterComparison.GREATER_THAN;
            case GREATER_OR_EQUAL:
                return FilterComparison.GREATER_OR_EQUAL;
            case LOWER_THAN:
                return FilterComparison.LOWER_THAN;
            case LOWER_OR_EQUAL:
                return FilterComparison.LOWER_OR_EQUAL;
            case LIKE:
                return FilterComparison.LIKE;
            case ILIKE:
                return FilterComparison.ILIKE;
            case LIKE_START:
                return FilterComparison.LIKE_START;
            case LIKE_END:
                return FilterComparison.LIKE_END;
            // Reached by a protobuf constant that has no model counterpart listed above; the error
            // text includes the offending value.
            default:
                throw new IllegalArgumentException("Invalid FilterComparison instance: " + gpb);
        }
    }

    @Override
    public Filters.ConstrainedQuery.Filter.FilterComparison toGpb(FilterComparison model) {
        // Mirror of toModel. Keep the two case lists identical so that every operator survives a
        // round trip unchanged.
        switch (model) {
            case EQUAL:
                return Filters.ConstrainedQuery.Filter.FilterComparison.EQUAL;
            case NOT_EQUAL:
                return Filters.ConstrainedQuery.Filter.FilterComparison.NOT_EQUAL;
            case GREATER_THAN:
                return Filters.ConstrainedQuery.Filter.FilterComparison.GREATER_THAN;
            case GREATER_OR_EQUAL:
                return Filters.ConstrainedQuery.Filter.FilterComparison.GREATER_OR_EQUAL;
            case LOWER_THAN:
                return Filters.ConstrainedQuery.Filter.FilterComparison.LOWER_THAN;
            case LOWER_OR_EQUAL:
                return Filters.ConstrainedQuery.Filter.FilterComparison.LOWER_OR_EQUAL;
            case LIKE:
                return Filters.ConstrainedQuery.Filter.FilterComparison.LIKE;
            case ILIKE:
                return Filters.ConstrainedQuery.Filter.FilterComparison.ILIKE;
            case LIKE_START:
                return Filters.ConstrainedQuery.Filter.FilterComparison.LIKE_START;
            case LIKE_END:
                return Filters.ConstrainedQuery.Filter.FilterComparison.LIKE_END;
            default:
                throw new IllegalArgumentException("Invalid FilterComparison instance: " + model);
        }
    }
}
