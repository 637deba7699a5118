/*
 * Pairs an infection name with a count, as a mutable value whose equality covers both fields.
 */
package com.avast.bc.product.antivirus.model;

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

        if (count != that.count) return false;
        // Null-safe: two counters with null names and equal counts are equal.
        if (infection != null ? !infection.equals(that.infection) : that.infection != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = infection != null ? infection.hashCode() : 0;
        // Folds the 64-bit count into 32 bits the same way Long.hashCode does. For example, a null
        // name and count 5 give 0 * 31 + 5 = 5.
        result = 31 * result + (int) (count ^ (count >>> 32));
        return result;
    }
}
