/*
 * Builds device updates from a deploy-stations response for a remote deployment config. Like the
 * check variant, it implements the hooks of ResponseOverStationAndProducts. isValidState accepts
 * only deploy or deploying configs. mapDevice converts a reported station into a slimmer device
 * record holding the agent binding, state, progress and result, and updateRdDevicesFields persists
 * the list through the device DAO's deploy-field update. The clock supplies the assignment time.
 */
package com.avast.bc.remotedeployment.impl.response;

import com.avast.bc.masteragent.AvmMasterAgentService;
import com.avast.bc.remotedeployment.impl.RemoteDeploymentProductLookupRepository;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentConfigDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentDeviceDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentGroupDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentProductDao;
import com.avast.bc.remotedeployment.model.RemoteDeploymentDeviceState;
import com.avast.bc.remotedeployment.model.client.StationInfo;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentDevice;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.List;

class ResponseDeployStations extends AbstractResponseOverStationAndProducts {

    private final Clock clock;

    ResponseDeployStations(AvmMasterAgentService masterAgentService,
                           RemoteDeploymentConfigDao remoteDeploymentConfigDao,
                           RemoteDeploymentDeviceDao remoteDeploymentDeviceDao,
                           RemoteDeploymentGroupDao remoteDeploymentGroupDao,
                           RemoteDeploymentProductDao remoteDeploymentProductDao,
                           RemoteDeploymentProductLookupRepository productLookupRepository,
                           Clock clock) {
        super(masterAgentService, remoteDeploymentConfigDao, remoteDeploymentDeviceDao, remoteDeploymentGroupDao, remoteDeploymentProductDao, productLookupRepository);
        this.clock = clock;
    }

    @Override
    public boolean isValidState(RemoteDeploymentConfig rdConfig) {
        return rdConfig.getDeploymentState().isStateDeployOrDeploying();
    }

    @Override
    public List<RemoteDeploymentDevice> updateRdDevicesFields(ByteString rdConfigId, ByteString agentId, List<RemoteDeploymentDevice> rdDevices) {
        // Uses updateRdDevicesDeployFields, the deploy counterpart of the check-field update.
        return remoteDeploymentDeviceDao.updateRdDevicesDeployFields(rdConfigId, agentId, rdDevices);
    }

    @Override
    public RemoteDeploymentDevice mapDevice(RemoteDeploymentConfig rdConfig, StationInfo oneStation, ByteString agentId) {
        RemoteDeploymentDeviceState state = RemoteDeploymentDeviceState.fromString(oneStation.getState());
        // Stations in states not relevant to deployment map to null.
        if (!RemoteDeploymentDeviceState.isStateRelevantToDeployStation(state)) return null;

        long now = clock.millis();
        ByteString updateAgentId = null;
        Long updateAgentAssigned = null;

        // A station still in progress is bound to the reporting agent at the current clock millis;
        // a done state leaves it unbound.
        if (!state.isStateDone()) {
            updateAgentId = agentId;
            updateAgentAssigned = now;
        }

        // With no agent bound, whether from a done state or a null agentId, the assignment time
        // becomes 0 instead of null.
        if (updateAgentId == null) {
            updateAgentAssigned = 0L;
        }

        // Unlike the check mapping, this sets no config id, description, OS, network or
        // marked-for-deployment values, and it never promotes READY to INSTALLED.
        return RemoteDeploymentDevice.newBuilder()
                .withId(oneStation.getId())
                .withCompanyId(rdConfig.getCompanyId())
                .withAgentId(updateAgentId)
                .withAgentAssigned(updateAgentAssigned)
                .withDeploymentDeviceState(state)
                .withDeploymentProgress(oneStation.getProgress())
                .withDeploymentResult(oneStation.getResult())
                .withDeploymentResultStr(evaluateDeploymentErrorTextFromCode(oneStation.getResult()))
                .build();
    }
}
