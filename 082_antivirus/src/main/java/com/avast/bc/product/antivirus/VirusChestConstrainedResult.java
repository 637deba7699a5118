/*
 * Extends a constrained query result with a separate real total kept next to the constrained and
 * in-context totals.
 */
package com.avast.bc.product.antivirus;

import com.avast.bc.product.antivirus.model.VirusChest;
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
	 * A realTotal of 0 falls back to the in-context total: with totalInContext 25, realTotal 0
	 * gives 25, while 7 stays 7.
	 */
	public static VirusChestConstrainedResult fromConstrainedQueryResult(ConstrainedQueryResult<VirusChest> obj, int realTotal) {
		return new VirusChestConstrainedResult(obj.getData(), obj.getTotal(), obj.getTotalInContext(), realTotal != 0 ? realTotal : obj.getTotalInContext());
	}

}
