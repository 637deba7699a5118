/*
 * Contract for client requests: each reports the RemoteDeploymentRequestCode naming its kind.
 */
package com.avast.bc.remotedeployment.model.client;

import com.avast.bc.remotedeployment.model.RemoteDeploymentRequestCode;

public interface Request {

    RemoteDeploymentRequestCode getRequestCode();

}
