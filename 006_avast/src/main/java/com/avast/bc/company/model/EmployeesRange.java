/*
 * Enumerates company-size buckets with their display text and maps an upper bound back to its
 * bucket.
 */
package com.avast.bc.company.model;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Map;

/**
 * Ranges of employees.
 */
public enum EmployeesRange {
    
    /**
     * Open-ended bucket; its bound is stored as 0, so valueOf(0) returns it.
     */
    _1000_plus(0, "1000 +"),

    _501__1000(1000, "501 - 1000"),

    _251__500(500, "251 - 500"),

    _101__250(250, "101 - 250"),

    _51__100(100, "51 - 100"),

    _26__50(50, "26 - 50"),

    _11__25(25, "11 - 25"),

    _6__10(10, "6 - 10"),

    _1__5(5, "1 - 5");

    private int upperBoundary;

    private String text;
    
    /**
     * Filled after all constants exist; every bound is distinct, so no entry overwrites another.
     */
    private static final Map<Integer, EmployeesRange> ALL = Maps.newHashMap();
    static {
        Arrays.stream(EmployeesRange.values())
              .forEach(employeeRange -> ALL.put(employeeRange.getUpperBoundary(), employeeRange));
    }

    EmployeesRange(int upperBoundary, String text) {
        this.upperBoundary = upperBoundary;
        this.text = text;
    }

    /**
     * Overloads the generated valueOf(String). For example, valueOf(50) gives _26__50, while
     * valueOf(7) throws IllegalArgumentException because only the listed bounds are keys.
     */
    public static EmployeesRange valueOf(int upperBoundary) {
        EmployeesRange employeesRange = ALL.get(upperBoundary);
        if (employeesRange == null) {
            throw new IllegalArgumentException(String.format("No mapping for value [%d]", upperBoundary));
        }
        return employeesRange;
    }

    public int getUpperBoundary() {
        return upperBoundary;
    }
    
    public String getText() {
        return text;
    }
}
