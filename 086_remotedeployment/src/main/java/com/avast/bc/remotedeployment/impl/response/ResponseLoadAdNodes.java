/*
 * Rebuilds the group and device tree of a remote deployment config from an Active Directory
 * listing sent back by an agent. processResponse reads the config through the locked lookup and
 * ignores responses outside the load or loading-AD-nodes state. It then wipes the config's
 * existing groups and devices and walks the node tree with processAdNode, which persists one group
 * per node and one device per station under it. Finally the config is moved to the SELECT step and
 * the check-stations state and saved.
 */
package com.avast.bc.remotedeployment.impl.response;

import com.avast.bc.masteragent.AvmMasterAgentService;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpVersion;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentConfigDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentDeviceDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentGroupDao;
import com.avast.bc.remotedeployment.impl.mapper.RemoteDeploymentDeviceNetInfoMapper;
import com.avast.bc.remotedeployment.model.RemoteDeploymentDeviceState;
import com.avast.bc.remotedeployment.model.RemoteDeploymentState;
import com.avast.bc.remotedeployment.model.RemoteDeploymentStep;
import com.avast.bc.remotedeployment.model.client.ActiveDirectoryNode;
import com.avast.bc.remotedeployment.model.client.LoadAdNodesResponse;
import com.avast.bc.remotedeployment.model.client.Request;
import com.avast.bc.remotedeployment.model.client.StationIdent;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentDevice;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentGroup;
import com.avast.bc.remotedeployment.model.db.json.StationNetInfo;
import com.google.protobuf.ByteString;

import java.util.Optional;

class ResponseLoadAdNodes extends ResponseBase {

    /**
     * Fallback group name; the %d receives the current epoch millis from alwaysGroupName.
     */
    private static final String DEF_UNNAMED_GROUP_NAME = "Unnamed group %d";

    private final RemoteDeploymentDeviceDao remoteDeploymentDeviceDao;
    private final RemoteDeploymentGroupDao remoteDeploymentGroupDao;

    private final RemoteDeploymentDeviceNetInfoMapper remoteDeploymentDeviceNetInfoMapper;

    ResponseLoadAdNodes(AvmMasterAgentService masterAgentService,
                        RemoteDeploymentConfigDao remoteDeploymentConfigDao,
                        RemoteDeploymentDeviceDao remoteDeploymentDeviceDao,
                        RemoteDeploymentGroupDao remoteDeploymentGroupDao,
                        RemoteDeploymentDeviceNetInfoMapper remoteDeploymentDeviceNetInfoMapper) {
        super(masterAgentService, remoteDeploymentConfigDao);
        this.remoteDeploymentDeviceDao = remoteDeploymentDeviceDao;
        this.remoteDeploymentGroupDao = remoteDeploymentGroupDao;
        this.remoteDeploymentDeviceNetInfoMapper = remoteDeploymentDeviceNetInfoMapper;
    }

    /**
     * Returns an abort request only when the config no longer exists; every other path returns
     * empty, after rebuilding the tree when the state allows it.
     */
    Optional<Request> processResponse(LoadAdNodesResponse response) {
        ByteString rdConfigId = response.getId();

        // Reads the config through the DAO's locked lookup; a missing config leads to an abort
        // request for that id instead of any processing.
        RemoteDeploymentConfig rdConfig = remoteDeploymentConfigDao.getByIdLocked(rdConfigId);
        if (rdConfig == null) {
            return createAbortRequest(rdConfigId);
        }

        // A stale or repeated response, once the config has left the loading state, is dropped
        // without touching stored data.
        if (!rdConfig.getDeploymentState().isStateLoadOrLoadingAdNodes()) return Optional.empty();

        // Clearing previous groups and devices first means a reload replaces the tree instead of
        // adding a second copy beside it.
        remoteDeploymentGroupDao.deleteByForeignKey(rdConfigId, RemoteDeploymentConfig.class);
        remoteDeploymentDeviceDao.deleteByForeignKey(rdConfigId, RemoteDeploymentConfig.class);

        ActiveDirectoryNode rootNode = response.getNode();

        // Recursively create groups and devices from the AD hierarchy
        processAdNode(rdConfig, rootNode, null);

        // The step and state change only after the whole tree has been written.
        rdConfig.setStep(RemoteDeploymentStep.SELECT);
        rdConfig.setDeploymentState(RemoteDeploymentState.CHECK_STATIONS_STATE); // Filled with AD data

        remoteDeploymentConfigDao.update(rdConfig);
        return Optional.empty();
    }

    /**
     * Keeps a non-empty AD group name as is; for null or empty it builds one from the current
     * time, e.g. millis 1234 gives "Unnamed group 1234".
     */
    private String alwaysGroupName(String groupName) {
        if (groupName != null && groupName.length() > 0) {
            return groupName;
        }

        return String.format(DEF_UNNAMED_GROUP_NAME, System.currentTimeMillis());
    }

    /**
     * Recursive method to process AD tree nodes, create reference to group id and resolve stations
     *
     * @param rdConfig      the Remote Deployment configuration reference
     * @param node          the resolved active directory node
     * @param parentGroupId the group id of the parent reference
     */
    private void processAdNode(RemoteDeploymentConfig rdConfig,
                               ActiveDirectoryNode node,
                               ByteString parentGroupId) {
        // A null root or child node adds nothing.
        if (node == null) return;

        RemoteDeploymentGroup rdGroup = new RemoteDeploymentGroup(RemoteDeploymentGroup.newBuilder()
                .withCompanyId(rdConfig.getCompanyId())
                .withDeploymentConfigId(rdConfig.getId())
                .withParentId(parentGroupId)
                .withGroupName(alwaysGroupName(node.getGroupName()))
                .build());

        // The group is saved before its stations and children because both need the id the DAO
        // assigns, which becomes their group or parent id.
        rdGroup = remoteDeploymentGroupDao.create(rdGroup);
        ByteString groupId = rdGroup.getId();

        // Null station or child lists are treated as empty.
        if (node.getStations() != null) {
            for (StationIdent stationIdent : node.getStations()) {
                String strNetInfo = null;
                String ip = null;
                String mask = null;
                String gateway = null;
                NetworkInfoIpVersion ipVersion = null;

                NetworkInfoIpAddrInfo ipAddr = stationIdent.getIpAddr();
                if (ipAddr != null) {
                    // As in the station-check mapping, a missing IP version is defaulted to IPv4
                    // on the address object itself before serialization.
                    if (ipAddr.getVersion() == null) {
                        ipAddr.setVersion(NetworkInfoIpVersion.IP_VERSION_4);
                    }

                    StationNetInfo stationNetInfo = StationNetInfo.newBuilder()
                            .withNetInfo(ipAddr)
                            .build();
                    strNetInfo = remoteDeploymentDeviceNetInfoMapper.map(stationNetInfo);

                    ip = ipAddr.getIp();
                    mask = ipAddr.getMask();
                    gateway = ipAddr.getGateway();
                    ipVersion = ipAddr.getVersion();
                }

                // New devices start unmarked in UNKNOWN state, with only the station name and
                // network data from the listing and no agent binding.
                RemoteDeploymentDevice rdDevice = new RemoteDeploymentDevice(RemoteDeploymentDevice.newBuilder()
                        .withCompanyId(rdConfig.getCompanyId())
                        .withDeploymentConfigId(rdConfig.getId())
                        .withStationName(stationIdent.getName())
                        .withMarkedForDeployment(false)
                        .withDeploymentDeviceState(RemoteDeploymentDeviceState.UNKNOWN)
                        .withDeploymentGroupId(groupId)
                        .withGateway(gateway)
                        .withIpAddress(ip)
                        .withIpMask(mask)
                        .withNetInfo(strNetInfo)
                        .build());

                remoteDeploymentDeviceDao.create(rdDevice);
            }
        }

        // Children recurse depth-first with this node's group as parent, so recursion depth equals
        // the AD tree depth.
        if (node.getChilds() != null) {
            for (ActiveDirectoryNode childNode : node.getChilds()) {
                processAdNode(rdConfig, childNode, groupId);
            }
        }
    }
}
