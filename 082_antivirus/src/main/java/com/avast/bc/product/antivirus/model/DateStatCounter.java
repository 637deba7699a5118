package com.avast.bc.product.antivirus.model;

/**
 * Number of detections within one day, the day given as [dayFrom, dayTo) in epoch milliseconds.
 * The DAO takes a list of days with zero counts and returns it with the counts filled in.
 */
public class DateStatCounter {
    private long dayFrom;
    private long dayTo;
    private long count;

    public DateStatCounter() {
    }

    public DateStatCounter(long dayFrom, long dayTo) {
        this.dayFrom = dayFrom;
        this.dayTo = dayTo;
    }

    public long getDayFrom() {
        return dayFrom;
    }

    public void setDayFrom(long dayFrom) {
        this.dayFrom = dayFrom;
    }

    public long getDayTo() {
        return dayTo;
    }

    public void setDayTo(long dayTo) {
        this.dayTo = dayTo;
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

        DateStatCounter that = (DateStatCounter) o;

        return dayFrom == that.dayFrom && dayTo == that.dayTo && count == that.count;
    }

    @Override
    public int hashCode() {
        int result = (int) (dayFrom ^ (dayFrom >>> 32));
        result = 31 * result + (int) (dayTo ^ (dayTo >>> 32));
        result = 31 * result + (int) (count ^ (count >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "DateStatCounter{dayFrom=" + dayFrom + ", dayTo=" + dayTo + ", count=" + count + '}';
    }
}
