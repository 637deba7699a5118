package com.avast.bc.remotedeployment.model.view;

/**
 * Three exclusive states; finer detail is carried separately in RemoteDeploymentProgressDetails.
 */
public enum RemoteDeploymentProgress {
	/**
	 * Remote deployment is in progress. Related information could be stored in RemoteDeploymentProgressDetails.
	 */
	RUNNING,
	/**
	 * Last remote deployment run failed.
	 */
	ERROR,
	/**
	 * Remote deployment is not running.
	 */
	IDLE
}
