/*
 * Extends a constrained query result of station views with an alive count stored beside the data
 * and totals.
 */
package com.avast.bc.common.model.web;

import com.avast.bc.common.model.db.StationView;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;

import java.util.List;

public class StationViewConstrainedResult extends ConstrainedQueryResult<StationView> {

    private int alive;

    public StationViewConstrainedResult(List<StationView> data, int constrainedTotal, int totalInContext, int alive) {
        super(data, constrainedTotal, totalInContext);
        this.alive = alive;
    }

    public int getAlive() {
        return alive;
    }

    public void setAlive(int alive) {
        this.alive = alive;
    }

    /**
     * Copies the data, total and total in context from an existing result and adds the given alive
     * count; the source's getTotal value becomes the constrained total.
     */
    public static StationViewConstrainedResult fromConstrainedQueryResult(ConstrainedQueryResult<StationView> obj, int alive) {
        return new StationViewConstrainedResult(obj.getData(), obj.getTotal(), obj.getTotalInContext(), alive);
    }

}
