/*
 * Each request method first loads the deployment configuration and answers with an abort request
 * when it is gone. It then moves the deployment to its running state through advance. The check
 * and deploy steps pick a batch of devices through the device DAO, stamp them with the asking
 * agent, the time and a new device state, and turn them into StationIdent entries. An empty
 * Optional means there is nothing to send now. The clock and the timeout settings decide when a
 * device assigned earlier may be handed out again.
 */
package com.avast.bc.remotedeployment.impl.request;

import com.avast.bc.remotedeployment.config.settings.RemoteDeploymentSettings;
import com.avast.bc.remotedeployment.impl.RemoteDeploymentProductDefinitionConverter;
import com.avast.bc.remotedeployment.impl.RemoteDeploymentProductLookupRepository;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentConfigDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentDeviceDao;
import com.avast.bc.remotedeployment.impl.mapper.DeploymentCredentialsMapper;
import com.avast.bc.remotedeployment.impl.mapper.DeploymentPackageInfoMapper;
import com.avast.bc.remotedeployment.impl.mapper.RemoteDeploymentDeviceNetInfoMapper;
import com.avast.bc.remotedeployment.model.RemoteDeploymentDeviceState;
import com.avast.bc.remotedeployment.model.RemoteDeploymentState;
import com.avast.bc.remotedeployment.model.client.AbortRequest;
import com.avast.bc.remotedeployment.model.client.CheckAdAccessibilityRequest;
import com.avast.bc.remotedeployment.model.client.CheckStationsStateRequest;
import com.avast.bc.remotedeployment.model.client.DeployStationsRequest;
import com.avast.bc.remotedeployment.model.client.InstallPackageInfo;
import com.avast.bc.remotedeployment.model.client.ProductDefinition;
import com.avast.bc.remotedeployment.model.client.Request;
import com.avast.bc.remotedeployment.model.client.StationIdent;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentDevice;
import com.avast.bc.remotedeployment.model.db.json.DeploymentCredentials;
import com.avast.bc.remotedeployment.model.db.json.DeploymentPackageInfo;
import com.avast.bc.remotedeployment.model.db.json.DeploymentProductPackage;
import com.avast.bc.remotedeployment.model.db.json.StationNetInfo;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Builds the requests sent to a master agent for the step its deployment is in: check the AD
 * accessibility, load the AD nodes, check a batch of stations, deploy to a batch of stations. The
 * deployment moves from the requested state to the running one (for example CHECK_STATIONS_STATE
 * to STATIONS_STATE_CHECKING) when the first request of the step goes out. The counterpart of
 * RemoteDeploymentResponseProcessor.
 */
@Named
public class RemoteDeploymentRequestProcessor {

    private final RemoteDeploymentConfigDao remoteDeploymentConfigDao;
    private final RemoteDeploymentDeviceDao remoteDeploymentDeviceDao;
    private final DeploymentCredentialsMapper deploymentCredentialsMapper;
    private final DeploymentPackageInfoMapper deploymentPackageInfoMapper;
    private final RemoteDeploymentDeviceNetInfoMapper deviceNetInfoMapper;
    private final RemoteDeploymentProductLookupRepository productLookupRepository;
    private final RemoteDeploymentSettings settings;
    private final Clock clock;
    private final RequestLoadAdNodes requestLoadAdNodes;

    @Inject
    public RemoteDeploymentRequestProcessor(final RemoteDeploymentConfigDao remoteDeploymentConfigDao,
                                            final RemoteDeploymentDeviceDao remoteDeploymentDeviceDao,
                                            final DeploymentCredentialsMapper deploymentCredentialsMapper,
                                            final DeploymentPackageInfoMapper deploymentPackageInfoMapper,
                                            final RemoteDeploymentDeviceNetInfoMapper deviceNetInfoMapper,
                                            final RemoteDeploymentProductLookupRepository productLookupRepository,
                                            final RemoteDeploymentSettings settings,
                                            final Clock clock) {
        this.remoteDeploymentConfigDao = remoteDeploymentConfigDao;
        this.remoteDeploymentDeviceDao = remoteDeploymentDeviceDao;
        this.deploymentCredentialsMapper = deploymentCredentialsMapper;
        this.deploymentPackageInfoMapper = deploymentPackageInfoMapper;
        this.deviceNetInfoMapper = deviceNetInfoMapper;
        this.productLookupRepository = productLookupRepository;
        this.settings = settings;
        this.clock = clock;
        // The load-AD-nodes builder is created here rather than injected, and it shares the same
        // config DAO.
        this.requestLoadAdNodes = new RequestLoadAdNodes(remoteDeploymentConfigDao);
    }

    /**
     * Asks whether the agent reaches the Active Directory with the deployment's credentials. The
     * credentials go in the packed form, encrypted for the company's master agents.
     */
    public Optional<Request> requestCheckAdAccessibility(final ByteString deploymentId) {
        // A deployment that was deleted in the meantime makes the agent abort it, rather than
        // receiving an empty answer.
        final RemoteDeploymentConfig rdConfig = remoteDeploymentConfigDao.get(deploymentId);
        if (rdConfig == null) {
            return abort(deploymentId);
        }
        final DeploymentCredentials credentials = deploymentCredentialsMapper.map(rdConfig.getCredentials());
        // Without packed credentials there is nothing to send, so the deployment is aborted; the
        // mapper returns null for an empty credentials column.
        if (credentials == null || credentials.getPacked() == null) {
            return abort(deploymentId);
        }
        // The state moves only after the credentials pass these checks, so an abort leaves the
        // deployment in its earlier state.
        advance(rdConfig, RemoteDeploymentState.CHECK_AD_ACCESSIBILITY, RemoteDeploymentState.CHECKING_AD_ACCESSIBILITY);

        // The packed credentials are stored as Base64 text and decoded to raw bytes here;
        // malformed Base64 makes decode throw IllegalArgumentException.
        final ByteString packed = ByteString.copyFrom(Base64.getDecoder().decode(credentials.getPacked()));
        return Optional.of(CheckAdAccessibilityRequest.newBuilder()
                .withId(deploymentId)
                .withAdCredentials(Collections.singletonList(packed))
                .build());
    }

    /**
     * Only checks that the deployment exists; building the request is left to RequestLoadAdNodes.
     */
    public Optional<Request> requestLoadAdNodes(final ByteString deploymentId) {
        if (remoteDeploymentConfigDao.get(deploymentId) == null) {
            return abort(deploymentId);
        }
        return requestLoadAdNodes.createRequest(deploymentId);
    }

    /**
     * Gives the agent the next batch of stations not checked yet (or whose check by another agent
     * timed out), together with the definitions of the products to look for.
     */
    public Optional<Request> requestCheckStationsState(final ByteString deploymentId, final ByteString masterAgentId) {
        final RemoteDeploymentConfig rdConfig = remoteDeploymentConfigDao.get(deploymentId);
        if (rdConfig == null) {
            return abort(deploymentId);
        }
        // The state advances before the device lookup, so the deployment is marked as checking
        // even when this call finds no device.
        advance(rdConfig, RemoteDeploymentState.CHECK_STATIONS_STATE, RemoteDeploymentState.STATIONS_STATE_CHECKING);

        // Devices assigned before this instant count as free again. For example, now =
        // 1,000,000,000 ms with a timeout of 10 minutes gives 1,000,000,000 - 600,000 =
        // 999,400,000.
        final long notCheckedSince = clock.millis() - TimeUnit.MINUTES.toMillis(settings.getDeviceCheckTimeout());
        final List<RemoteDeploymentDevice> devices = remoteDeploymentDeviceDao.getUnassignedListByConfigIdLocked(
                deploymentId, settings.getDeviceCheckBatchCount(), notCheckedSince);
        // When no station is free, nothing is sent and the deployment is not aborted.
        if (devices.isEmpty()) {
            return Optional.empty();
        }
        // The devices are assigned before the request is built, so they carry this agent and time
        // before the request leaves.
        assign(devices, masterAgentId, RemoteDeploymentDeviceState.CHECKING);

        // Every known product definition goes out with every batch, not only the ones that concern
        // these stations.
        final List<ProductDefinition> products = productLookupRepository.all().stream()
                .map(RemoteDeploymentProductDefinitionConverter::toProductDefinition)
                .collect(Collectors.toList());
        return Optional.of(CheckStationsStateRequest.newBuilder()
                .withId(deploymentId)
                .withProducts(products)
                .withStations(stations(devices))
                .build());
    }

    /**
     * Gives the agent the next batch of stations marked for deployment, together with the
     * installation packages generated for the deployment.
     */
    public Optional<Request> requestDeployStations(final ByteString deploymentId, final ByteString masterAgentId) {
        final RemoteDeploymentConfig rdConfig = remoteDeploymentConfigDao.get(deploymentId);
        if (rdConfig == null) {
            return abort(deploymentId);
        }
        final DeploymentPackageInfo packageInfo = deploymentPackageInfoMapper.map(rdConfig.getPackagesConfiguration());
        // A null or empty package list is treated as not ready yet: the call returns empty before
        // advance, so the deployment state stays as it was.
        if (packageInfo == null || packageInfo.getProductPackages() == null || packageInfo.getProductPackages().isEmpty()) {
            // the packages are still being generated
            return Optional.empty();
        }
        advance(rdConfig, RemoteDeploymentState.DEPLOY_STATIONS, RemoteDeploymentState.STATIONS_DEPLOYING);

        // Same cut-off as in the check step, but using the deploy timeout setting.
        final long notDeployedSince = clock.millis() - TimeUnit.MINUTES.toMillis(settings.getDeviceDeployTimeout());
        final List<RemoteDeploymentDevice> devices = remoteDeploymentDeviceDao.getMarkedForDeploymentListByConfigIdLocked(
                deploymentId, settings.getDeviceDeployBatchCount(), notDeployedSince);
        if (devices.isEmpty()) {
            return Optional.empty();
        }
        // The devices go to PREDEPLOYING and are stamped with the agent and time, as in the check
        // step.
        assign(devices, masterAgentId, RemoteDeploymentDeviceState.PREDEPLOYING);

        // Every stored package goes to every station of the batch.
        final List<InstallPackageInfo> packages = packageInfo.getProductPackages().stream()
                .map(this::installPackageInfo)
                .collect(Collectors.toList());
        return Optional.of(DeployStationsRequest.newBuilder()
                .withId(deploymentId)
                .withPackages(packages)
                .withStations(stations(devices))
                .build());
    }

    /**
     * The URL and arguments are copied as stored. A product id that the lookup repository does not
     * know is skipped, and the package then goes out without a product definition.
     */
    private InstallPackageInfo installPackageInfo(final DeploymentProductPackage productPackage) {
        final InstallPackageInfo.Builder builder = InstallPackageInfo.newBuilder()
                .withUrl(productPackage.getUrl())
                .withParams(productPackage.getArguments());
        if (productPackage.getProduct() != null) {
            productLookupRepository.get(productPackage.getProduct())
                    .map(RemoteDeploymentProductDefinitionConverter::toProductDefinition)
                    .ifPresent(builder::withProductDefinition);
        }
        return builder.build();
    }

    /**
     * Stamps each device with the same agent id, time and state, then saves the whole list in one
     * DAO call; the objects in memory are changed before the save runs.
     */
    private void assign(final List<RemoteDeploymentDevice> devices, final ByteString masterAgentId,
                        final RemoteDeploymentDeviceState state) {
        final long now = clock.millis();
        devices.forEach(device -> {
            device.setAgentId(masterAgentId);
            device.setAgentAssigned(now);
            device.setDeploymentDeviceState(state);
        });
        remoteDeploymentDeviceDao.assignAgentId(devices);
    }

    private List<StationIdent> stations(final List<RemoteDeploymentDevice> devices) {
        return devices.stream()
                .map(device -> {
                    // This mapper does not return null here, because it replaces a missing value
                    // with a default version-1 StationNetInfo.
                    final StationNetInfo netInfo = deviceNetInfoMapper.map(device.getNetInfo());
                    return StationIdent.newBuilder()
                            .withId(device.getId())
                            .withName(device.getStationName())
                            .withIpAddr(netInfo.getNetInfo().isEmpty() ? null : netInfo.getNetInfo().get(0))
                            .build();
                })
                .collect(Collectors.toList());
    }

    /**
     * The state changes only from the expected requested state. Later batches of the same step
     * therefore do not write the config again, and a deployment in any other state is left alone.
     */
    private void advance(final RemoteDeploymentConfig rdConfig, final RemoteDeploymentState requested,
                         final RemoteDeploymentState running) {
        if (rdConfig.getDeploymentState() == requested) {
            rdConfig.setDeploymentState(running);
            remoteDeploymentConfigDao.update(rdConfig);
        }
    }

    /**
     * An abort is still a present Optional, unlike the empty result that means nothing to do.
     */
    private static Optional<Request> abort(final ByteString deploymentId) {
        return Optional.of(AbortRequest.requestDeploymentAbort(deploymentId));
    }
}
