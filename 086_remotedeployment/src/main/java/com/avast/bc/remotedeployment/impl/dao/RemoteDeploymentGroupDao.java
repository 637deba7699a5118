/*
 * Declares the data access contract for remote deployment groups: generic CRUD keyed by ByteString
 * ids, plus reads scoped by deployment config.
 */
package com.avast.bc.remotedeployment.impl.dao;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentGroup;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentGroupView;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

public interface RemoteDeploymentGroupDao extends CrudDao<ByteString, RemoteDeploymentGroup> {
    /**
     * Fetches the list of available groups for given remote deployment config.
     */
    List<RemoteDeploymentGroup> getListByConfigId(ByteString rdConfigId);

    /**
     * Returns view objects rather than entities, and the markedDevicesOnly flag is forwarded to
     * the query as-is.
     */
    List<RemoteDeploymentGroupView> getViewListByConfigId(ByteString rdConfigId, boolean markedDevicesOnly);

    int getCountByConfigId(ByteString rdConfigId);


}
