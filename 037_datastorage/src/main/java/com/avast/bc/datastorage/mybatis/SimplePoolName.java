package com.avast.bc.datastorage.mybatis;

/**
 * A simple implementation which just allows to set the name of pool.
 * 
 */
public class SimplePoolName extends AbstractPoolName {

	/**
	 * The constructor is private, so newInstance is the only way to create one. The name is
	 * validated in AbstractPoolName.
	 */
	private SimplePoolName(String poolName) {
		super(poolName);
	}

	/**
	 * Creates pool with chosen name. Name of pool can distinguish more
	 * applications up to DBA level.
	 *
	 * @param poolName the pool name
	 * @return the pool name
	 */
	public static PoolName newInstance(String poolName) {
		return new SimplePoolName(poolName);
	}

}
