/*
 * Declares agent storage queries on the ByteString-keyed CRUD contract: single lookups by id or by
 * config and master agent, lists by config or station, and bulk removal per config.
 */
package com.avast.bc.remotedeployment.impl.dao;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentAgent;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

public interface RemoteDeploymentAgentDao extends CrudDao<ByteString, RemoteDeploymentAgent> {

	RemoteDeploymentAgent getById(ByteString id);

	RemoteDeploymentAgent getByRdConfigIdAndMasterAgentId(ByteString remoteDeploymentConfig, ByteString masterAgentId);

	List<RemoteDeploymentAgent> getByRdConfigId(ByteString remoteDeploymentConfig);

	List<RemoteDeploymentAgent> getByStationId(ByteString stationId);

	void removeAgentsForRdConfigId(ByteString rdConfigId);
}
