/*
 * Declares config storage queries on the ByteString-keyed CRUD contract; getByIdLocked has its own
 * select statement in the implementation, and company lookups come in single and list forms.
 */
package com.avast.bc.remotedeployment.impl.dao;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

public interface RemoteDeploymentConfigDao extends CrudDao<ByteString, RemoteDeploymentConfig> {

	RemoteDeploymentConfig getById(ByteString remoteDeploymentConfigId);

	RemoteDeploymentConfig getByIdLocked(ByteString remoteDeploymentConfigId);

	RemoteDeploymentConfig getByCompanyId(ByteString companyId);

	List<RemoteDeploymentConfig> getListByCompanyId(ByteString companyId);
}
