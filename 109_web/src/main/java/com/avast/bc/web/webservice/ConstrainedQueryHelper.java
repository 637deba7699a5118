package com.avast.bc.web.webservice;

import com.avast.bc.common.model.web.query.ConstrainedQuery;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Turns ConstrainedQuery sort entries into "property;DIRECTION" strings.
 */
public class ConstrainedQueryHelper {

    /**
     * helper which convert sort array from ConstrainedQuery to list of string
     * @param query the constrainedQuery
     * @return list of sort
     */
    public static List<String> getSortsFromConstrainedQuery(ConstrainedQuery query) {
        // Entries keep their original order. An empty sort array gives an empty list. A null array
        // throws NullPointerException.
        return Arrays.stream(query.getSort())
                .map(sort -> {
                    StringBuilder stringSort = new StringBuilder(sort.getProperty());
                    // For example, name with ASC gives "name;ASC". With a null direction it gives
                    // just "name", with no separator.
                    if (sort.getDirection() != null) {
                        stringSort.append(";");
                        stringSort.append(sort.getDirection().name());
                    }
                    return stringSort.toString();
                })
                .collect(Collectors.toList());
    }
}
