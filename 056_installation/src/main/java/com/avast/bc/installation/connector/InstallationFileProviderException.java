/*
 * Business console exception for installation file provider failures; both constructors tag it
 * with the CUCKOO_CONNECTOR_ERROR code, and the second also keeps the underlying cause.
 */
package com.avast.bc.installation.connector;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;

public class InstallationFileProviderException extends BusinessConsoleException {
	public InstallationFileProviderException(String message){
		super(message, BusinessConsoleErrorCodeCommon.CUCKOO_CONNECTOR_ERROR);
	}

	public InstallationFileProviderException(String message, Throwable cause){
		super(message, BusinessConsoleErrorCodeCommon.CUCKOO_CONNECTOR_ERROR, cause);
	}
}
