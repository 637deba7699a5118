package com.avast.bc.remotedeployment.impl.response;

import com.avast.bc.masteragent.AvmMasterAgentService;
import com.avast.bc.remotedeployment.config.settings.RemoteDeploymentSettings;
import com.avast.bc.remotedeployment.impl.RemoteDeploymentProductLookupRepository;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentAgentDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentConfigDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentDeviceDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentGroupDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentProductDao;
import com.avast.bc.remotedeployment.impl.mapper.RemoteDeploymentDeviceNetInfoMapper;
import com.avast.bc.remotedeployment.model.client.CheckAdAccessibilityResponse;
import com.avast.bc.remotedeployment.model.client.CheckStationsStateResponse;
import com.avast.bc.remotedeployment.model.client.DeployStationsResponse;
import com.avast.bc.remotedeployment.model.client.LoadAdNodesResponse;
import com.avast.bc.remotedeployment.model.client.Request;
import com.avast.bc.station.model.Station;

import java.time.Clock;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Processor of the responses from the devices. Everything is delegated to specific Response* class.
 */
@Named
public class RemoteDeploymentResponseProcessor {

    /**
     * The handlers are built here from the injected dependencies rather than injected themselves,
     * so they all share the same DAO instances.
     */
    private final ResponseCheckAdAccessibility responseCheckAdAccessibility;
    private final ResponseLoadAdNodes responseLoadAdNodes;
    private final ResponseCheckStationsState responseCheckStationsState;
    private final ResponseDeployStations responseDeployStations;

    @Inject
    public RemoteDeploymentResponseProcessor(final RemoteDeploymentConfigDao remoteDeploymentConfigDao,
                                             final RemoteDeploymentDeviceDao remoteDeploymentDeviceDao,
                                             final RemoteDeploymentGroupDao remoteDeploymentGroupDao,
                                             final RemoteDeploymentAgentDao remoteDeploymentAgentDao,
                                             final RemoteDeploymentProductDao remoteDeploymentProductDao,
                                             final AvmMasterAgentService masterAgentService,
                                             final RemoteDeploymentDeviceNetInfoMapper remoteDeploymentDeviceNetInfoMapper,
                                             final RemoteDeploymentProductLookupRepository productLookupRepository,
                                             final RemoteDeploymentSettings settings,
                                             final Clock clock) {

        // The handler constructors take their arguments in different orders. For example, settings
        // comes first here and the mapper comes second for the stations-state handler, so each
        // call must match its own signature.
        this.responseCheckAdAccessibility =
                new ResponseCheckAdAccessibility(settings, masterAgentService, remoteDeploymentConfigDao, remoteDeploymentAgentDao);
        // The AD-nodes handler gets no product DAO, product lookup or clock. It only deals with
        // configs, devices and groups.
        this.responseLoadAdNodes =
                new ResponseLoadAdNodes(masterAgentService,
                        remoteDeploymentConfigDao,
                        remoteDeploymentDeviceDao,
                        remoteDeploymentGroupDao,
                        remoteDeploymentDeviceNetInfoMapper);
        this.responseCheckStationsState =
                new ResponseCheckStationsState(masterAgentService,
                        remoteDeploymentDeviceNetInfoMapper,
                        remoteDeploymentConfigDao,
                        remoteDeploymentDeviceDao,
                        remoteDeploymentGroupDao,
                        remoteDeploymentProductDao,
                        productLookupRepository,
                        clock);
        // Besides the config, device, group and product DAOs and the lookup, this handler also
        // gets the clock. Unlike the stations-state handler, it gets no net-info mapper.
        this.responseDeployStations = new ResponseDeployStations(masterAgentService,
                remoteDeploymentConfigDao,
                remoteDeploymentDeviceDao,
                remoteDeploymentGroupDao,
                remoteDeploymentProductDao,
                productLookupRepository,
                clock);
    }


    /**
     * Processes response {@link CheckAdAccessibilityResponse} to request {@link com.avast.bc.remotedeployment.model.client.CheckAdAccessibilityRequest}.
     * Stores the AD accessibility of the agent in DB. Returns an abort request only when the deployment or the master agent can't be found.
     */
    public Optional<Request> processResponseCheckAdAccessibility(final Station station,
                                                                 final CheckAdAccessibilityResponse response) {
        // Station and response must not be null here, because the handler reads the id from both
        // without checking.
        return this.responseCheckAdAccessibility.processResponse(station, response);
    }

    /**
     * Processes response {@link LoadAdNodesResponse} to request {@link com.avast.bc.remotedeployment.model.client.LoadAdNodesRequest}.
     */
    public Optional<Request> processResponseLoadAdNodes(final Station station,
                                                        final LoadAdNodesResponse response) {
        // The station is not passed on, so this response is handled without looking up the master
        // agent.
        return this.responseLoadAdNodes.processResponse(response);
    }

    /**
     * Processes response {@link CheckStationsStateResponse} to request {@link com.avast.bc.remotedeployment.model.client.CheckStationsStateRequest}.
     * Mostly from the response data are created or updated RD devices in DB and then created or updated RD products for those devices.
     */
    public Optional<Request> processResponseCheckStationsState(final Station station,
                                                               final CheckStationsStateResponse response) {
        return this.responseCheckStationsState.processResponse(station, response);
    }

    /**
     * Processes response {@link DeployStationsResponse} to request {@link com.avast.bc.remotedeployment.model.client.DeployStationsRequest}.
     * Mostly from the response data are created or updated RD devices in DB and then created or updated RD products for those devices.
     */
    public Optional<Request> processResponseDeployStations(final Station station,
                                                           final DeployStationsResponse response) {
        return this.responseDeployStations.processResponse(station, response);
    }
}
