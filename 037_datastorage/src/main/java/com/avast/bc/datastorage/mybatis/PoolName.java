package com.avast.bc.datastorage.mybatis;

/**
 * Unique pool name. Represents name of Data Storage application.
 * 
 */
public interface PoolName {

	/**
	 * Name of pool can distinguish more applications up to DBA level.
	 * 
	 * @return name of pool
	 */
	String name();

}
