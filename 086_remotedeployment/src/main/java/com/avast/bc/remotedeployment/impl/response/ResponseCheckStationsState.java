/*
 * Builds device updates from a station-check response for a remote deployment config. It
 * implements the hooks of ResponseOverStationAndProducts through
 * AbstractResponseOverStationAndProducts. isValidState accepts only configs in a check or
 * checking-stations state. mapDevice turns one reported station into a device record or null, and
 * updateRdDevicesFields writes the mapped list through the device DAO's check-field update. The
 * injected clock stamps the agent assignment time, and the net-info mapper serializes the
 * station's first IP address into a string.
 */
package com.avast.bc.remotedeployment.impl.response;

import com.avast.bc.masteragent.AvmMasterAgentService;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpVersion;
import com.avast.bc.remotedeployment.impl.RemoteDeploymentProductLookupRepository;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentConfigDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentDeviceDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentGroupDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentProductDao;
import com.avast.bc.remotedeployment.impl.mapper.RemoteDeploymentDeviceNetInfoMapper;
import com.avast.bc.remotedeployment.model.RemoteDeploymentDeviceState;
import com.avast.bc.remotedeployment.model.client.StationInfo;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentDevice;
import com.avast.bc.remotedeployment.model.db.json.StationNetInfo;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.List;

class ResponseCheckStationsState extends AbstractResponseOverStationAndProducts {

    private final RemoteDeploymentDeviceNetInfoMapper remoteDeploymentDeviceNetInfoMapper;
    private final Clock clock;

    ResponseCheckStationsState(AvmMasterAgentService masterAgentService,
                               RemoteDeploymentDeviceNetInfoMapper remoteDeploymentDeviceNetInfoMapper,
                               RemoteDeploymentConfigDao remoteDeploymentConfigDao,
                               RemoteDeploymentDeviceDao remoteDeploymentDeviceDao,
                               RemoteDeploymentGroupDao remoteDeploymentGroupDao,
                               RemoteDeploymentProductDao remoteDeploymentProductDao,
                               RemoteDeploymentProductLookupRepository productLookupRepository,
                               Clock clock) {
        super(masterAgentService, remoteDeploymentConfigDao, remoteDeploymentDeviceDao, remoteDeploymentGroupDao, remoteDeploymentProductDao, productLookupRepository);
        this.remoteDeploymentDeviceNetInfoMapper = remoteDeploymentDeviceNetInfoMapper;
        this.clock = clock;
    }

    @Override
    public boolean isValidState(RemoteDeploymentConfig rdConfig) {
        return rdConfig.getDeploymentState().isStateCheckOrCheckingStations();
    }

    @Override
    public List<RemoteDeploymentDevice> updateRdDevicesFields(ByteString rdConfigId, ByteString agentId, List<RemoteDeploymentDevice> rdDevices) {
        // Uses the check-specific DAO update, so the fields written here differ from the deploy
        // variant, which calls updateRdDevicesDeployFields.
        return remoteDeploymentDeviceDao.updateRdDevicesCheckFields(rdConfigId, agentId, rdDevices);
    }

    @Override
    public RemoteDeploymentDevice mapDevice(RemoteDeploymentConfig rdConfig, StationInfo oneStation, ByteString agentId) {
        RemoteDeploymentDeviceState state = RemoteDeploymentDeviceState.fromString(oneStation.getState());
        // Stations whose parsed state is not relevant to checking yield null instead of a device
        // record.
        if (!RemoteDeploymentDeviceState.isStateRelevantToCheckStation(state)) return null;

        // A station reported as READY that already lists products is recorded as INSTALLED. For
        // example, READY with one listed product becomes INSTALLED, while READY with an empty
        // product list stays READY.
        if (state == RemoteDeploymentDeviceState.READY && !oneStation.getProducts().isEmpty()) {
            state = RemoteDeploymentDeviceState.INSTALLED;
        }

        long now = clock.millis();
        ByteString updateAgentId = null;
        Long updateAgentAssigned = null;

        // Only stations still in progress stay bound to the reporting agent, stamped with the
        // current clock time; done states leave the agent id null.
        if (!state.isStateDone()) {
            updateAgentId = agentId;
            updateAgentAssigned = now;
        }

        // Whenever no agent is bound, because the state is done or agentId itself was null, the
        // assignment time is written as 0 rather than left null.
        if (updateAgentId == null) {
            updateAgentAssigned = 0L;
        }

        String strNetInfo = null;
        String ip = null;
        String mask = null;
        String gateway = null;
        NetworkInfoIpVersion ipVersion = null;

        List<NetworkInfoIpAddrInfo> ipAddrs = oneStation.getIpAddrs();
        // Only the first reported address is used; with an empty list all network fields stay
        // null.
        NetworkInfoIpAddrInfo ipAddr = (ipAddrs.isEmpty() ? null : ipAddrs.get(0));

        if (ipAddr != null) {
            if (ipAddr.getVersion() == null) {
                // Defaults a missing IP version to IPv4 by changing the station's own address
                // object, before it is wrapped and serialized below.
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

        return RemoteDeploymentDevice.newBuilder()
                .withId(oneStation.getId())
                .withCompanyId(rdConfig.getCompanyId())
                .withDeploymentConfigId(rdConfig.getId())
                .withAgentId(updateAgentId)
                .withAgentAssigned(updateAgentAssigned)
                .withStationDescription(oneStation.getDescription())
                .withMarkedForDeployment(!state.isAvailableForDeploy() ? false : null)
                .withIpAddress(ip)
                .withIpMask(mask)
                .withGateway(gateway)
                .withNetInfo(strNetInfo)
                .withOsType(oneStation.getOsType())
                .withOsFullName(oneStation.getOsFullName())
                .withOsVersion(oneStation.getOsVersion())
                .withDeploymentDeviceState(state)
                .withDeploymentProgress(oneStation.getProgress())
                .withDeploymentResult(oneStation.getResult())
                .withDeploymentResultStr(evaluateDeploymentErrorTextFromCode(oneStation.getResult()))
                .build();
    }
}
