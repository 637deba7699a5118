package com.avast.bc.datastorage.dao.query.model;

import java.util.Arrays;

/**
 * Represents paging, sort and filter params for Data Source.
 * 
 *
 */
public class ConstrainedParam {

	// represents part of filtering params for the Data Source
	private int start = 0;
	/**
	 * The only constructor always overwrites all four initial values, so they are never seen.
	 */
	private int limit = Integer.MAX_VALUE;
	private SortParam[] sortParams = new SortParam[0];
	private ConditionParam[] conditionParams = new ConditionParam[0];

	/**
	 * Instantiates a new constrained param.
	 *
	 * @param start           query pagination start
	 * @param limit           query pagination limit
	 * @param conditionParams conditions to be applied
	 * @param sortParams      sort params to be applied
	 */
	public ConstrainedParam(int start, int limit, ConditionParam[] conditionParams,
			SortParam[] sortParams) {
		// Start and limit are stored as given, with no range check, so negative values pass
		// through.
		this.start = start;
		this.limit = limit;
		// Null arrays become empty and non-null ones are copied, so later changes to the caller's
		// array don't reach this object. The elements themselves are shared, not copied.
		this.conditionParams = conditionParams == null ? new ConditionParam[0]
				: Arrays.copyOf(conditionParams, conditionParams.length);
		this.sortParams = sortParams == null ? new SortParam[0]
				: Arrays.copyOf(sortParams, sortParams.length);
	}

	/**
	 * Getter function for attribute start.
	 *
	 * @return attribute start
	 */
	public int getStart() {
		return start;
	}

	/**
	 * Getter function for attribute limit.
	 *
	 * @return attribute limit
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * Getter function for attribute sortParams.
	 *
	 * @return attribute sortParams
	 */
	public SortParam[] getSortParams() {
		// Returns a copy, so callers cannot replace or reorder the stored params. The getter below
		// does the same.
		return Arrays.copyOf(sortParams, sortParams.length);
	}

	/**
	 * Getter function for attribute conditionParams.
	 *
	 * @return attribute conditionParams
	 */
	public ConditionParam[] getConditionParams() {
		return Arrays.copyOf(conditionParams, conditionParams.length);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ConstrainedParam{");
		sb.append("start=").append(start);
		sb.append(", limit=").append(limit);
		sb.append(", conditionParams=").append(Arrays.toString(conditionParams));
		sb.append(", sortParams=").append(Arrays.toString(sortParams));
		sb.append('}');
		return sb.toString();
	}
}
