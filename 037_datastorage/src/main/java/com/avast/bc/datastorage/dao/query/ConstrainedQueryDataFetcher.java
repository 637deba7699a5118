/*
 * Fetches the page of rows that match a prepared ConstrainedParam, without any counts.
 */
package com.avast.bc.datastorage.dao.query;

import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;

import java.util.List;

public interface ConstrainedQueryDataFetcher<T> {

    List<T> getData(ConstrainedParam constrainedParam);
}
