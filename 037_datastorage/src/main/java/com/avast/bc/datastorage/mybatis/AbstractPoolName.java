package com.avast.bc.datastorage.mybatis;

import com.avast.bc.util.assertion.ArgumentAssertion;

/**
 * Abstract Pool Name. There really is pool identified by its name.
 * 
 */
public abstract class AbstractPoolName implements PoolName {

	private final String poolName;

	protected AbstractPoolName(String poolName) {
		// The name is checked once here and never changes, so name() always returns this string.
		ArgumentAssertion.mustNotBeNullOrEmpty(poolName, "PoolName");
		this.poolName = poolName;
	}

	/* (non-Javadoc)
	 * @see com.avast.bc.datastorage.mybatis.PoolName#name()
	 */
	@Override
	public String name() {
		return poolName;
	}

}
