package com.avast.bc.station.cargo;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Range representation in form <from,to> which is interpreted as <from, to> for from < to and as <element> for from == to.
 *
 */
public class Range {
    /**
     * Both bounds are inclusive. If from is greater than to, the range is kept as given and
     * inRange is false for every number.
     */
    protected final long from;
    protected final long to;

    /**
     * Create range with a single element.
     * @param singleElement
     */
    public Range(long singleElement) {
        this.from = singleElement;
        this.to = singleElement;
    }

    /**
     * Create range <from, to>
     * @param from  from
     * @param to    to
     */
    public Range(long from, long to) {
        this.from = from;
        this.to = to;
    }

    /**
     * Get range from.
     *
     * @return range from
     */
    public long getFrom() {
        return from;
    }

    /**
     * Get range to.
     *
     * @return range to
     */
    public long getTo() {
        return to;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Range range = (Range) o;

        if (from != range.from) return false;
        if (to != range.to) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of each long into the int hash.
        int result = (int) (from ^ (from >>> 32));
        result = 31 * result + (int) (to ^ (to >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // A single element prints as <5>, a wider range as <1,3>.
        if (from == to) return "<"+from+">";
        else return "<"+from+","+to+">";
    }

    /**
     * Check if the number is within the range.
     * @param num
     * @return true if number is in the range range
     */
    public boolean inRange(long num) {
        return num >= from && num <= to;
    }

    /**
     * Get all numbers within the range as the numbers array.
     * @return all numbers within the range as the numbers array.
     */
    public long[] getAll() {
        // Length is to-from+1, so <3,5> gives [3,4,5].
        long[] res = new long[(int) (to-from+1)];
        int index = 0;
        for (long l=from; l <= to; ++l) {
            res[index] = l;
            ++index;
        }
        return res;
    }

    /**
     * Get all numbers within the range grouped by blocks of given size.
     * @param blockSize size of one numbers block
     * @return all numbers within the range grouped by blocks of given size.
     */
    public long[][] getAllByBlocks(int blockSize) {
        // With <1,7> and block size 3: len 7, two full blocks plus a tail of 1, giving
        // [1,2,3],[4,5,6],[7].
        int len = (int) (to-from+1);
        int blocks = len/blockSize;
        int tail = len%blockSize;
        if (tail != 0) blocks++;    // last block is filled only to "tail" elements
        long[][] res = new long[blocks][];
        long idx = from;
        for (int block = 0; block < blocks; block++) {
            // Only the last block is shortened, and only when there is a tail.
            int bl = (block+1 < blocks || tail == 0) ? blockSize : tail;
            res[block] = new long[bl];
            for (int b = 0; b < bl; b++) {
                res[block][b] = idx++;
            }
        }
        return res;
    }

    /**
     * Create list of ranges from the list of values, i.e. [ 1,2,4,5 ] -> [ <1,2>, <4,5> ]
     * NOTE: the given list is sorted in place
     * @param values    list of values (possibly unsorted and with duplicates)
     * @return list of ranges
     */
    public static List<Range> ranges(List<Long> values) {
        // Sorts the caller's list in place. [5,1,2,2,4] becomes [1,2,2,4,5] and gives <1,2>,<4,5>.
        // An empty list gives an empty result.
        Collections.sort(values);
        List<Range> result = new LinkedList<Range>();
        long from = 0L, to = 0L;
        for (int i = 0; i < values.size(); ++i) {
            long elem = values.get(i);
            // Both bounds start at the first element, so the gap test below never fires on it.
            if (i == 0) {   // first element -> initialize both from and to with it
                from = elem;
                to = elem;
            }
            // A gap of at least one missing number opens a new range. Duplicates and the next
            // consecutive number extend the current one.
            if (elem > to + 1) {    // new range
                result.add(new Range(from, to));   // close the old one
                from = elem;
            }
            to = elem;
            // The last range is closed inside the loop, since no element follows to close it.
            if (i == values.size()-1) {   // last element, close the last range
                result.add(new Range(from, to));
            }
        }
        return result;
    }
}
