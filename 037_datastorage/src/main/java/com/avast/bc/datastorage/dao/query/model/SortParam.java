package com.avast.bc.datastorage.dao.query.model;

/**
 * Parameter for a single sort: the column to order by and the direction ("ASC" or "DESC"), as
 * used in the ORDER BY clause of the mapped statement.
 *
 */
public class SortParam {

	/**
	 * Name of column.
	 */
	private final String column;

	/**
	 * Sort direction.
	 */
	private final String direction;

	public SortParam(String column, String direction) {
		this.column = column;
		this.direction = direction;
	}

	public String getColumn() {
		return column;
	}

	public String getDirection() {
		return direction;
	}

	@Override
	public String toString() {
		return "SortParam{column='" + column + "', direction='" + direction + "'}";
	}
}
