/*
 * Pairs one health value and one status value with a count, set by the three-argument constructor
 * or by the setters. The no-argument constructor leaves both enums null and the count 0.
 */
package com.avast.bc.common.model.db;

import com.avast.bc.common.validation.annotation.Validable;

@Validable
public class StationFilterCounter {
    private StationHealth health;
    private StationStatus status;
    private int count;

    public StationFilterCounter() {
    }

    public StationFilterCounter(StationHealth health, StationStatus status, int count) {
        this.health = health;
        this.status = status;
        this.count = count;
    }

    public StationHealth getHealth() {
        return health;
    }

    public void setHealth(StationHealth health) {
        this.health = health;
    }

    public StationStatus getStatus() {
        return status;
    }

    public void setStatus(StationStatus status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
