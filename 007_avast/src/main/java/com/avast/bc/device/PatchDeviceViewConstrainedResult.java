/*
 * Extends a paged patch-device-view query result with a single alive count. It uses a hand-written
 * getter, setter and factory in place of Lombok, and that factory wraps an existing query result.
 */
package com.avast.bc.device;

import com.avast.bc.device.model.PatchDeviceView;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.common.base.Objects;

import java.util.List;

public class PatchDeviceViewConstrainedResult extends ConstrainedQueryResult<PatchDeviceView> {

    private int alive;

    /**
     * Hands the page data and both totals to the superclass before setting alive.
     */
    public PatchDeviceViewConstrainedResult(List<PatchDeviceView> data, int total, int totalInContext, int alive) {
        super(data, total, totalInContext);
        this.alive = alive;
    }

    public int getAlive() {
        return alive;
    }

    public void setAlive(int alive) {
        this.alive = alive;
    }

    /**
     * Copies data, total and totalInContext from the given result. For example, a result with
     * total 40 passed with alive 12 yields a PatchDeviceViewConstrainedResult with total 40 and
     * alive 12.
     */
    public static PatchDeviceViewConstrainedResult fromConstrainedQueryResult(ConstrainedQueryResult<PatchDeviceView> constrainedQueryResult,
                                                                              int alive) {
        return new PatchDeviceViewConstrainedResult(
                constrainedQueryResult.getData(),
                constrainedQueryResult.getTotal(),
                constrainedQueryResult.getTotalInContext(),
                alive);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PatchDeviceViewConstrainedResult)) {
            return false;
        }
        PatchDeviceViewConstrainedResult that = (PatchDeviceViewConstrainedResult) o;
        return alive == that.alive;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(alive);
    }
}
