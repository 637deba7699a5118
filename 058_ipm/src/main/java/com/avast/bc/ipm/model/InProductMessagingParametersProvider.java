package com.avast.bc.ipm.model;

/**
 * The InProductMessagingParametersProvider describes a generic method for returning a list
 * of IPM parameters.
 * 
 *
 */
public interface InProductMessagingParametersProvider {
	
	/**
	 * Get the parameters from the configuration. Filtering and merging should be done
	 * outside the interface.
	 * 
	 * @return the list of parameters for the in-product messaging object.
	 */
	InProductMessagingParameters getParameters();
}
