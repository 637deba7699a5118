package com.avast.bc.remotedeployment.model.view;

/**
 * RemoteDeployment warnings indicates situations when deployment can be blocked by subsystem not related to
 * deployment process itself.
 */
public enum RemoteDeploymentProgressWarning {
	/**
	 * Install package generation failed or is in progress for too long.
	 */
	INSTALL_PACKAGE_GENERATION_FAILED_OR_TOO_LONG,

	/**
	 * Master agent is not responding; it is probably offline.
	 */
	MASTER_AGENT_IS_OFFLINE,

	/**
	 * Master agent can't connect.
	 */
	MASTER_AGENT_CANT_CONNECT,
}
