/*
 * Shares the deployment config DAO with subclasses through a package-private final field that is
 * set once in the constructor.
 */
package com.avast.bc.remotedeployment.impl.request;

import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentConfigDao;

/**
 * Base class for all request builders.
 */
abstract class RequestBase {

    final RemoteDeploymentConfigDao remoteDeploymentConfigDao;

    RequestBase(final RemoteDeploymentConfigDao remoteDeploymentConfigDao) {
        this.remoteDeploymentConfigDao = remoteDeploymentConfigDao;
    }
}
