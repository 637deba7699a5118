/*
 * A mutable pair of an infection name and a long count, with value equality over both fields, so
 * equal pairs collapse together in hash-based sets and maps.
 */
package com.avast.bc.common.model.db.dashboard;

public class InfectionStatCounter {

    private String infection;

    private long count;

    public InfectionStatCounter() {
    }

    public InfectionStatCounter(String infection, long count) {
        this.infection = infection;
        this.count = count;
    }

    public String getInfection() {
        return infection;
    }

    public void setInfection(String infection) {
        this.infection = infection;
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

        InfectionStatCounter that = (InfectionStatCounter) o;

        // Counts are compared first; a null infection equals only another null infection.
        if (count != that.count) return false;
        return !(infection != null ? !infection.equals(that.infection) : that.infection != null);
    }

    @Override
    public int hashCode() {
        int result = infection != null ? infection.hashCode() : 0;
        // The XOR folds the high 32 bits of count into the low ones before the int cast; for
        // example, count 4294967297 gives 4294967297 ^ 1 = 4294967296, which casts to 0.
        result = 31 * result + (int) (count ^ (count >>> 32));
        return result;
    }
}
