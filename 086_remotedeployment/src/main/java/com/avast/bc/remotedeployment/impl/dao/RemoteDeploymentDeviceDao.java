/*
 * Declares device storage operations on the ByteString-keyed CRUD contract, grouped around a
 * deployment config. They cover counts by phase and in total, locked fetches of unassigned or
 * marked devices, a constrained view query, agent assignment and clearing, and state changes for
 * marking, resetting and aborting. Bulk field updates are scoped to a config and an agent. Several
 * state changes come in both single-device and list forms.
 */
package com.avast.bc.remotedeployment.impl.dao;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentDevice;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentDeviceView;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentStatistics;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.List;

public interface RemoteDeploymentDeviceDao extends CrudDao<ByteString, RemoteDeploymentDevice> {

	int getCountInCheckingByRdConfigId(ByteString rdConfigId);

	/**
	 * The locked fetches take a row limit and a time skew in milliseconds besides the config id.
	 */
	List<RemoteDeploymentDevice> getUnassignedListByConfigIdLocked(ByteString configId, int maxCount, long timeSkewMillis);

	int getCountInDeployingByRdConfigId(ByteString rdConfigId);

	List<RemoteDeploymentDevice> getMarkedForDeploymentListByConfigIdLocked(ByteString configId, int maxCount, long timeSkewMillis);

	/**
	 * Returns paged views rather than entities, and takes the config's running flag beside the
	 * query constraints.
	 */
	ConstrainedQueryResult<RemoteDeploymentDeviceView> getViewByRdConfigIdAndConstraint(final ByteString rdConfigId,
			final boolean rdIsRunning, final ConstrainedQuery query);

	RemoteDeploymentDevice getByDeviceId(ByteString devicdId);

	List<RemoteDeploymentDevice> getByDeviceIds(List<ByteString> deviceIds);

	List<RemoteDeploymentDevice> getByRdConfigIdAndAgentId(ByteString rdConfigId, ByteString agentId);

	RemoteDeploymentDevice assignAgentId(RemoteDeploymentDevice remoteDeploymentDevice);

	List<RemoteDeploymentDevice> assignAgentId(List<RemoteDeploymentDevice> remoteDeploymentDevices);

	void clearAgentIds(ByteString rdConfigId);

	void resetStateWhenMarkedForDeploy(ByteString rdConfigId);

	RemoteDeploymentDevice markForDeployment(RemoteDeploymentDevice remoteDeploymentDevice);

	List<RemoteDeploymentDevice> markForDeployment(List<RemoteDeploymentDevice> remoteDeploymentDevices);

	RemoteDeploymentDevice abortRetryDevicesInDeployment(RemoteDeploymentDevice rdDevice);

	List<RemoteDeploymentDevice> abortRetryDevicesInDeployment(List<RemoteDeploymentDevice> remoteDeploymentDevices);

	/**
	 * Both bulk field updates take the config and agent ids along with the device list, and they
	 * return a device list.
	 */
	List<RemoteDeploymentDevice> updateRdDevicesCheckFields(ByteString rdConfigId, ByteString agentId, List<RemoteDeploymentDevice> remoteDeploymentDevices);

	List<RemoteDeploymentDevice> updateRdDevicesDeployFields(ByteString rdConfigId, ByteString agentId, List<RemoteDeploymentDevice> deviceViews);

	RemoteDeploymentDevice updateStationId(RemoteDeploymentDevice device);

	int getCountByConfigId(ByteString rdConfigId);

	int getMarkedCountByConfigId(ByteString rdConfigId);

	RemoteDeploymentStatistics getStatisticsByConfigId(ByteString rdConfigId);
}
