/*
 * Holds one page of result elements together with total element and page counts, built directly or
 * from count strings.
 */
package com.avast.bc.patch;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class OpenStackResult<T>  {

    private int totalElements;

    private int totalPages;

    private List<T> elements;

    public OpenStackResult(List<T> elements, int totalElements, int totalPages) {
        this.elements = elements;
        this.totalElements = totalElements;
        this.totalPages = totalPages;
    }

    /**
     * Counts that are null or not integers become 0, e.g. "42" gives 42 and "n/a" gives 0.
     */
    public static <T> OpenStackResult<T> from(List<T> elements, String totalElements, String totalPages) {
        return new OpenStackResult<>(elements, NumberUtils.toInt(totalElements, 0), NumberUtils.toInt(totalPages, 0));
    }

    public Integer getTotalElements() {
        return totalElements;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public List<T> getElements() {
        return elements;
    }

    public static <T> OpenStackResult<T> empty() {
        return new OpenStackResult<>(Collections.emptyList(), 0, 0);
    }

    /**
     * Looks only at the elements, so a result with zero elements but nonzero totals is still
     * empty.
     */
    public boolean isEmpty() {
            return elements == null || elements.isEmpty();
    }
}
