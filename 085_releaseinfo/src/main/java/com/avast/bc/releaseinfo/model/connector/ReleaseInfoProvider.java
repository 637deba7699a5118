package com.avast.bc.releaseinfo.model.connector;

import com.avast.bc.common.aop.Intercept;

/**
 * One call returns data for all products, with no lookup by product name.
 */
@Intercept()
public interface ReleaseInfoProvider {

	/**
	 * return current releaseInfo entity for all products
	 * 
	 * @return current product information
	 */
	public ReleaseInfoList getReleaseInfo();

}
