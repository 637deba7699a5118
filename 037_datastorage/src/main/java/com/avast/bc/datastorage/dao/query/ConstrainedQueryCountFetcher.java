/*
 * Counts the rows that match a prepared ConstrainedParam, without fetching them.
 */
package com.avast.bc.datastorage.dao.query;

import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;

public interface ConstrainedQueryCountFetcher<T> {

    int getConstrainedCount(ConstrainedParam constrainedParam);
}
