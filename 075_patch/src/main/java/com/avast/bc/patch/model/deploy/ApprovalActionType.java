/*
 * Four approval actions: install, uninstall, install immediately, or ignore.
 */
package com.avast.bc.patch.model.deploy;

public enum ApprovalActionType {

	INSTALL, 
	UNINSTALL, 
	INSTALL_IMMEDIATELY, 
	IGNORE

}
