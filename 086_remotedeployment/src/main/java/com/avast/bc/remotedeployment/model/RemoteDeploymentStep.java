/*
 * Lists the steps of a deployment, CREATE through DEPLOY, with no data attached.
 */
package com.avast.bc.remotedeployment.model;

public enum RemoteDeploymentStep {
    CREATE, BROWSE, SELECT, CONFIGURE, PACKAGE, DEPLOY
}
