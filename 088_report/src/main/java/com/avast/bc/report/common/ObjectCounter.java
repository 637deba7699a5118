package com.avast.bc.report.common;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Counts occurrences of objects. Objects keep the order in which they were first counted (or
 * seeded), which also orders objects with equal counts in the sorted views.
 *
 * @param <T> counted object; equal objects are counted together
 */
public final class ObjectCounter<T> {

    private final Map<T, Long> counts = new LinkedHashMap<>();

    private ObjectCounter() {
    }

    public static <T> ObjectCounter<T> newEmptyInstance() {
        return new ObjectCounter<>();
    }

    /**
     * A counter holding each of the values with count 0.
     */
    @SafeVarargs
    public static <T> ObjectCounter<T> newInitializedInstance(T... values) {
        ObjectCounter<T> counter = new ObjectCounter<>();
        for (T value : values) {
            counter.counts.put(value, 0L);
        }
        return counter;
    }

    public void increment(T object) {
        counts.merge(object, 1L, Long::sum);
    }

    public long totalCount() {
        return counts.values().stream().mapToLong(Long::longValue).sum();
    }

    /**
     * The counts, in the order in which the objects were first counted.
     */
    public Map<T, Long> asMap() {
        return new LinkedHashMap<>(counts);
    }

    /**
     * The counts, highest first.
     */
    public Map<T, Long> asSortedMapDesc() {
        return sortDescAndLimit(counts, Integer.MAX_VALUE);
    }

    /**
     * The limit highest counts, highest first.
     */
    public Map<T, Long> asSortedMapDesc(int limit) {
        return sortDescAndLimit(counts, limit);
    }

    /**
     * The limit entries with the highest counts, highest first. Entries with equal counts keep the
     * order of the given map.
     */
    public static <K> Map<K, Long> sortDescAndLimit(Map<K, Long> counts, long limit) {
        return counts.entrySet().stream()
                .sorted(Map.Entry.<K, Long>comparingByValue(Comparator.reverseOrder()))
                .limit(limit)
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (a, b) -> a, LinkedHashMap::new));
    }

    @Override
    public String toString() {
        return counts.toString();
    }
}
