package com.avast.bc.datastorage.dao.query;

import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;

import java.util.List;

/**
 * Interface representing methods to fetch data, which will be used in constrained queries.
 *
 * @param <T> Type of the data.
 */
public interface ConstrainedQueryFetcher<T> {

    List<T> getData(ConstrainedParam constrainedParam);

    int getConstrainedCount(ConstrainedParam constrainedParam);

    /**
     * Takes no ConstrainedParam, so the result cannot depend on the query's conditions or paging.
     */
    int getTotalCount();
}
