package com.avast.bc.common.model.web;

import com.google.common.base.MoreObjects;

import java.util.Collections;
import java.util.List;

/**
 * A list of data objects sent to the web client, with the total number of objects. A single-list
 * result has a total equal to the list size.
 */
public class DataObjectResult<T> {

    private final List<T> data;
    private final int total;

    public DataObjectResult(List<T> data) {
        this(data, data == null ? 0 : data.size());
    }

    public DataObjectResult(List<T> data, int total) {
        this.data = data == null ? Collections.<T>emptyList() : data;
        this.total = total;
    }

    public List<T> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("data", data)
                .add("total", total)
                .toString();
    }
}
