package com.avast.bc.common.model.web.query;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the result of a {@link ConstrainedQuery}: the data objects of the page, the number of
 * objects that match the query's filters and conditions (total) and the number of all objects in
 * the query's context, such as all stations of the company (totalInContext).
 */
public class ConstrainedQueryResult<T> {

    private List<T> data = new ArrayList<>();
    private int total;
    private int totalInContext;

    public ConstrainedQueryResult() {
    }

    public ConstrainedQueryResult(List<T> data, int total, int totalInContext) {
        this.data = data;
        this.total = total;
        this.totalInContext = totalInContext;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalInContext() {
        return totalInContext;
    }

    public void setTotalInContext(int totalInContext) {
        this.totalInContext = totalInContext;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ConstrainedQueryResult<?> that = (ConstrainedQueryResult<?>) o;
        return total == that.total && totalInContext == that.totalInContext && Objects.equal(data, that.data);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(data, total, totalInContext);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("data", data)
                .add("total", total)
                .add("totalInContext", totalInContext)
                .toString();
    }
}
