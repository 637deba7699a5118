/*
 * Builds a ConstrainedQuery from optional sort, limit and page request parameters, turning the
 * page number into a start offset and each sort string into a Sort.
 */
package com.avast.bc.endpoint.avmgmt.controller.application;

import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.sort.Sort;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ConstrainQueryFactory {

    public static ConstrainedQuery makeConstrainQuery(final List<String> aSort, final Integer aLimit, final Integer aPage) {

        List<String> realSort = aSort;
        // Integer.MAX_VALUE stands for no limit, and the paging check below compares against it.
        int realLimit = Integer.MAX_VALUE;
        int realStart = 0;

        if (aSort == null) {
            realSort = Collections.emptyList();
        }

        // A limit of 0 is treated like a missing limit, which means unlimited.
        if (aLimit != null && aLimit != 0) {
            realLimit = aLimit;
        }

        // Pages count from 1. A null page, page 1 or a lower number starts at 0, and the page is
        // ignored when there is no limit. Example: page 3 with limit 20 gives start (3-1)*20 = 40.
        if (aPage != null && aPage > 1 && realLimit != Integer.MAX_VALUE) {
            realStart = (aPage - 1) * realLimit;
        }

        ConstrainedQuery query = ConstrainedQuery
                .newBuilder()
                .withLimit(realLimit)
                .withStart(realStart)
                .build();

        List<Sort> sorts = new LinkedList<>();

        for (String sortString : realSort) {

            Sort.Builder sortBuilder = Sort.newBuilder();
            // The format is property;direction, so "name;DESC" sorts by name in descending order.
            // The match is case-sensitive, and any parts after the second are ignored.
            String[] sortStringSplit = sortString.split(";");
            sortBuilder = sortBuilder.withProperty(sortStringSplit[0]);
            // a direction is always set, ascending unless "DESC" is given
            if (sortStringSplit.length > 1 && sortStringSplit[1].equals("DESC")) {
                sortBuilder = sortBuilder.withDirection(Sort.Direction.DESC);
            } else {
                sortBuilder = sortBuilder.withDirection(Sort.Direction.ASC);
            }

            sorts.add(sortBuilder.build());
        }

        Sort[] sortArray = new Sort[0];
        sortArray = sorts.toArray(sortArray);

        query.setSort(sortArray);

        return query;
    }
}
