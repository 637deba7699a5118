/*
 * Mutable pair of a station id and a count. It is filled either by the two-argument constructor or
 * by the no-argument constructor and setters, and equality and hashing use both values.
 */
package com.avast.bc.station.model;

import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

/**
 * Pairs a station id with a count, such as the number of infections found on the station.
 */
public class StationStatCounter {

    private ByteString id;

    private long count;

    public StationStatCounter() {
    }

    public StationStatCounter(ByteString id, long count) {
        this.id = id;
        this.count = count;
    }

    public ByteString getId() {
        return id;
    }

    public void setId(ByteString id) {
        this.id = id;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StationStatCounter that = (StationStatCounter) o;

        if (count != that.count) return false;
        // A null id equals only another null id.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        // Folds the 64-bit count into an int by XORing its high and low halves. A count of 5 gives
        // 5 and a count of 2^32 gives 1, so with a null id the hashes are 5 and 1.
        result = 31 * result + (int) (count ^ (count >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", IdUtil.idAsString(id))
                .add("count", count)
                .toString();
    }
}
