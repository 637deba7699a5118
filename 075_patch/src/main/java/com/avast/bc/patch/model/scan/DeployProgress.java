/*
 * Ten deploy progress values in mixed case, so Enum.valueOf lookups must match that exact casing.
 */
package com.avast.bc.patch.model.scan;

public enum DeployProgress {

	None, 
	Downloading, 
	Downloaded, 
	Installing, 
	Uninstalling, 
	Installed, Uninstalled, 
	Failed, 
	RestartPending, 
	VerificationPending

}
