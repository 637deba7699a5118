/*
 * Maps the filter value type (STRING, NUMERIC, BOOLEAN, DATE or LIST) between the protobuf enum
 * and the model enum by matching names in both directions. An unlisted constant falls to the
 * default branch and throws IllegalArgumentException. A null argument fails with
 * NullPointerException at the switch.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.Filters;
import com.avast.bc.common.model.web.query.filter.FilterType;

public class ConstrainedQueryFilterTypeConverter implements GpbModelConverter<Filters.ConstrainedQuery.Filter.FilterType, FilterType> {
    @Override
    public FilterType toModel(Filters.ConstrainedQuery.Filter.FilterType gpb) {
        // A type added to either enum needs a case here and in toGpb; without it, converting that
        // type throws.
        switch (gpb) {
            case STRING:
                return FilterType.STRING;
            case NUMERIC:
                return FilterType.NUMERIC;
            case BOOLEAN:
                return FilterType.BOOLEAN;
            case DATE:
                return FilterType.DATE;
            case LIST:
                return FilterType.LIST;
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    @Override
    public Filters.ConstrainedQuery.Filter.FilterType toGpb(FilterType model) {
        switch (model) {
            case STRING:
                return Filters.ConstrainedQuery.Filter.FilterType.STRING;
            case NUMERIC:
                return Filters.ConstrainedQuery.Filter.FilterType.NUMERIC;
            case BOOLEAN:
                return Filters.ConstrainedQuery.Filter.FilterType.BOOLEAN;
            case DATE:
                return Filters.ConstrainedQuery.Filter.FilterType.DATE;
            case LIST:
                return Filters.ConstrainedQuery.Filter.FilterType.LIST;
            // The message says model rather than gpb, so the failing direction can be told from
            // the text.
            default:
                throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
