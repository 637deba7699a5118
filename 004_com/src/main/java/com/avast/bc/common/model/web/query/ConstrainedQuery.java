/*
 * Describes a paged, filtered and sorted query: a start offset and limit, arrays of filters and
 * sorts, and an optional condition tree. Instances come either from the no-arg constructor plus
 * setters or from the nested Builder. Both routes keep filter and sort non-null by turning null
 * into an empty array. The setters and getters copy the arrays on the way in and out, so callers
 * cannot change the stored arrays. Equality and hashing compare array contents rather than array
 * identity.
 */
package com.avast.bc.common.model.web.query;

import com.avast.bc.common.model.web.query.condition.Condition;
import com.avast.bc.common.model.web.query.filter.Filter;
import com.avast.bc.common.model.web.query.sort.Sort;
import com.google.common.base.Objects;

import java.util.Arrays;
import java.util.List;

public class ConstrainedQuery {

    /**
     * The defaults mean "from the first row, no limit": start 0 and limit Integer.MAX_VALUE.
     */
    private int start = 0;
    private int limit = Integer.MAX_VALUE;

    private Filter[] filter = new Filter[0];
    private Sort[] sort = new Sort[0];
    private Condition condition = null;

    public ConstrainedQuery() {
    }

    private ConstrainedQuery(Builder builder) {
        this.start = builder.start;
        this.limit = builder.limit;
        // The builder leaves filter and sort null until they are set, so null here means never set
        // and becomes an empty array; the builder's own array is taken without a further copy.
        this.filter = builder.filter == null ? new Filter[0] : builder.filter;
        this.sort = builder.sort == null ? new Sort[0] : builder.sort;
        this.condition = builder.condition;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public Filter[] getFilter() {
        // A copy is returned so that writing into the result does not alter this query.
        return Arrays.copyOf(filter, filter.length);
    }

    public void setFilter(Filter[] filter) {
        if (filter == null) {
            this.filter = new Filter[0];
        }
        else {
            this.filter = Arrays.copyOf(filter, filter.length);
        }

    }

    public Sort[] getSort() {
        return Arrays.copyOf(sort, sort.length);
    }

    public void setSort(Sort[] sort) {
        if (sort == null) {
            this.sort = new Sort[0];
        }
        else {
            this.sort = Arrays.copyOf(sort, sort.length);
        }
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ConstrainedQuery{");
        sb.append("start=").append(start);
        sb.append(", limit=").append(limit);
        sb.append(", filter=").append(Arrays.toString(filter));
        final Condition condition = this.condition;
        sb.append(", condition=").append(condition == null ? "null" : condition.toString());
        sb.append(", sort=").append(Arrays.toString(sort));
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes the array contents, matching Arrays.equals in equals; hashing the
        // array references instead would give two queries with equal filters different hashes.
        return Objects.hashCode(start, limit, Arrays.hashCode(filter), Arrays.hashCode(sort), condition);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ConstrainedQuery other = (ConstrainedQuery) obj;
        return Objects.equal(start, other.start) && Objects.equal(limit, other.limit)
                && Arrays.equals(filter, other.filter) && Arrays.equals(sort, other.sort)
                && Objects.equal(condition, other.condition);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private int start = 0;
        private int limit = Integer.MAX_VALUE;
        /**
         * These start as null rather than empty arrays, so an untouched filter or sort can be told
         * apart from one set explicitly; build() turns both cases into an empty array.
         */
        private Filter[] filter = null;
        private Sort[] sort = null;
        private Condition condition = null;

        public Builder withStart(int start) {
            this.start = start;
            return this;
        }

        public Builder withLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * atBegin and unlimited reset start and limit to the same defaults the fields start with.
         */
        public Builder atBegin() {
            return withStart(0);
        }

        public Builder unlimited() {
            return withLimit(Integer.MAX_VALUE);
        }

        public Builder withFilter(Filter[] filter) {
            this.filter = filter == null ? new Filter[0] : Arrays.copyOf(filter, filter.length);
            return this;
        }

        public Builder withFilterAsList(List<Filter> filter) {
            // toArray into a presized array yields a fresh array, so later changes to the list do
            // not reach the query.
            this.filter = filter == null ? new Filter[0] : filter.toArray(new Filter[filter.size()]);
            return this;
        }

        public Builder withCondition(Condition condition) {
            this.condition = condition;
            return this;
        }

        public Builder withSort(Sort[] sort) {
            this.sort = sort == null ? new Sort[0] : Arrays.copyOf(sort, sort.length);
            return this;
        }

        public Builder withSortAsList(List<Sort> sort) {
            this.sort = sort == null ? new Sort[0] : sort.toArray(new Sort[sort.size()]);
            return this;
        }

        public ConstrainedQuery build() {
            return new ConstrainedQuery(this);
        }
    }
}
