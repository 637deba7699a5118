/*
 * Page of AvVirusChest query results that carries a realTotal count in addition to the parent's
 * totals.
 */
package com.avast.bc.avm.model;

import com.avast.bc.common.model.web.query.ConstrainedQueryResult;

import java.util.List;

public class AvVirusChestConstrainedResult extends ConstrainedQueryResult<AvVirusChest>
{

	private int realTotal;

	public AvVirusChestConstrainedResult(List<AvVirusChest> data, int constrainedTotal, int totalInContext, int realTotal)
	{
		super(data, constrainedTotal, totalInContext);
		this.realTotal = realTotal;
	}

	public int getRealTotal()
	{
		return this.realTotal;
	}

	public void setRealTotal(int realTotal)
	{
		this.realTotal = realTotal;
	}

	/**
	 * obj.getTotal() becomes constrainedTotal. A realTotal of 0 falls back to totalInContext:
	 * realTotal 0 with totalInContext 42 stores 42, while realTotal 17 stores 17.
	 */
	public static AvVirusChestConstrainedResult fromConstrainedQueryResult(ConstrainedQueryResult<AvVirusChest> obj, int realTotal)
	{
		return new AvVirusChestConstrainedResult(obj.getData(), obj.getTotal(), obj.getTotalInContext(), realTotal != 0 ? realTotal : obj.getTotalInContext());
	}
}
