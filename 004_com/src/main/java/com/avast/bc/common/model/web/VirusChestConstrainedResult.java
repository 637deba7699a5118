/*
 * Extends a constrained query result of virus chest entries with a separate real total count.
 */
package com.avast.bc.common.model.web;

import com.avast.bc.common.model.db.VirusChest;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;

import java.util.List;

public class VirusChestConstrainedResult extends ConstrainedQueryResult<VirusChest> {

    private int realTotal;

    public VirusChestConstrainedResult(List<VirusChest> data, int constrainedTotal, int totalInContext, int realTotal) {
        super(data, constrainedTotal, totalInContext);
        this.realTotal = realTotal;
    }

    public int getRealTotal() {
        return realTotal;
    }

    public void setRealTotal(int realTotal) {
        this.realTotal = realTotal;
    }

    /**
     * A realTotal of 0 falls back to the source's total in context: passing 0 with totalInContext
     * 42 stores 42, while passing 17 stores 17. The source's getTotal value becomes the
     * constrained total.
     */
    public static VirusChestConstrainedResult fromConstrainedQueryResult(ConstrainedQueryResult<VirusChest> obj, int realTotal) {
        return new VirusChestConstrainedResult(obj.getData(), obj.getTotal(), obj.getTotalInContext(), realTotal != 0 ? realTotal : obj
                .getTotalInContext());
    }

}
