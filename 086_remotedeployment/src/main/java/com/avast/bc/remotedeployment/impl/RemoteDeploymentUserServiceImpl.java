/*
 * Runs the user-facing life cycle of a company's remote deployments: creating a deployment config,
 * browsing Active Directory with credentials that the master agent service encrypts, marking
 * devices, configuring and starting package generation, stepping back, aborting or retrying
 * devices, and discarding. Most operations on an existing deployment first check the id, load the
 * config through rdConfigDao and throw REMOTE_DEPLOYMENT_REFRESH_REQUIRED if it is gone. Progress
 * is stored on the config as a step (CREATE, BROWSE, CONFIGURE, PACKAGE, with SELECT handled when
 * stepping back) plus a deployment state. Other parts of the program learn of changes through
 * created, deleted and deploy events on the event bus. A feature toggle decides whether a company
 * may keep several deployments or only one.
 */
package com.avast.bc.remotedeployment.impl;

import com.avast.avm.exception.AvmErrorCodeCommon;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.masteragent.AvmMasterAgentService;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpVersion;
import com.avast.bc.proto.RemoteDeploymentExchange;
import com.avast.bc.remotedeployment.RemoteDeploymentUserService;
import com.avast.bc.remotedeployment.event.RemoteDeploymentCreatedEvent;
import com.avast.bc.remotedeployment.event.RemoteDeploymentDeletedEvent;
import com.avast.bc.remotedeployment.event.RemoteDeploymentDeployEvent;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentAgentDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentConfigDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentDeviceDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentGroupDao;
import com.avast.bc.remotedeployment.impl.generator.DeploymentPackageGeneratorAsyncExecutor;
import com.avast.bc.remotedeployment.impl.mapper.DeploymentCredentialsMapper;
import com.avast.bc.remotedeployment.impl.mapper.RemoteDeploymentDeviceNetInfoMapper;
import com.avast.bc.remotedeployment.model.RemoteDeploymentDeviceState;
import com.avast.bc.remotedeployment.model.RemoteDeploymentScanType;
import com.avast.bc.remotedeployment.model.RemoteDeploymentState;
import com.avast.bc.remotedeployment.model.RemoteDeploymentStep;
import com.avast.bc.remotedeployment.model.client.ActiveDirectoryInfo;
import com.avast.bc.remotedeployment.model.client.Credentials;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentAgent;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentDevice;
import com.avast.bc.remotedeployment.model.db.json.DeploymentCredentials;
import com.avast.bc.remotedeployment.model.db.json.StationNetInfo;
import com.avast.bc.remotedeployment.model.gpbconverter.ActiveDirectoryInfoConverter;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentDeviceView;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentGroupTreeNode;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentInstallerParameters;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentView;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The service keeps no mutable state of its own beyond its injected collaborators; every call
 * reads and writes persisted configs, devices, groups and agents through the DAOs.
 */
@Named
public class RemoteDeploymentUserServiceImpl implements RemoteDeploymentUserService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteDeploymentUserServiceImpl.class);

    /**
     * Used for two things here: encrypting Active Directory credentials per company, and listing
     * the company's master agents when agents are assigned to a deployment.
     */
    private final AvmMasterAgentService masterAgentService;

    private final RemoteDeploymentConfigDao rdConfigDao;

    private final RemoteDeploymentDeviceDao rdDeviceDao;

    private final RemoteDeploymentGroupDao rdGroupDao;

    private final RemoteDeploymentAgentDao rdAgentDao;

    private final RemoteDeploymentViewMapper rdViewMapper;

    private final DeploymentCredentialsMapper deploymentCredentialsMapper;

    /**
     * Turns installer parameters into the serialized package configuration stored on the config,
     * and later builds the package asynchronously from the saved config.
     */
    private final DeploymentPackageGeneratorAsyncExecutor packageGenerator;

    private final RemoteDeploymentGroupCloningManager groupCloningManager;

    private final RemoteDeploymentGroupTreeProvider groupTreeProvider;

    private final RemoteDeploymentDeviceNetInfoMapper deviceNetInfoMapper;

    /**
     * Every timestamp written here (createdOn, scanStartedAt, deployStartedAt) is epoch
     * milliseconds from this clock rather than from the system time directly.
     */
    private final Clock clock;

    private final EventBus eventBus;

    @Inject
    public RemoteDeploymentUserServiceImpl(final AvmMasterAgentService masterAgentService,
                                           final RemoteDeploymentConfigDao rdConfigDao,
                                           final RemoteDeploymentDeviceDao rdDeviceDao,
                                           final RemoteDeploymentGroupDao rdGroupDao,
                                           final RemoteDeploymentAgentDao rdAgentDao,
                                           final RemoteDeploymentViewMapper rdViewMapper,
                                           final DeploymentCredentialsMapper deploymentCredentialsMapper,
                                           final DeploymentPackageGeneratorAsyncExecutor packageGenerator,
                                           final RemoteDeploymentGroupCloningManager groupCloningManager,
                                           final RemoteDeploymentGroupTreeProvider groupTreeProvider,
                                           final RemoteDeploymentDeviceNetInfoMapper deviceNetInfoMapper,
                                           final Clock clock,
                                           final EventBus eventBus) {

        this.masterAgentService = masterAgentService;
        this.rdConfigDao = rdConfigDao;
        this.rdDeviceDao = rdDeviceDao;
        this.rdGroupDao = rdGroupDao;
        this.rdAgentDao = rdAgentDao;
        this.rdViewMapper = rdViewMapper;
        this.deploymentCredentialsMapper = deploymentCredentialsMapper;
        this.packageGenerator = packageGenerator;
        this.groupCloningManager = groupCloningManager;
        this.groupTreeProvider = groupTreeProvider;
        this.deviceNetInfoMapper = deviceNetInfoMapper;
        this.clock = clock;
        this.eventBus = eventBus;
    }

    @Override
    public Collection<RemoteDeploymentView> listDeployments(final ByteString companyId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");

        // No existence check is needed; an unknown company simply yields an empty list for the
        // mapper.
        final List<RemoteDeploymentConfig> remoteDeploymentConfigs = this.rdConfigDao.getListByCompanyId(companyId);

        return this.rdViewMapper.map(remoteDeploymentConfigs);
    }

    @Override
    public RemoteDeploymentView getDeployment(final ByteString remoteDeploymentId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(remoteDeploymentId, "Remote deployment id");

        final RemoteDeploymentConfig remoteDeploymentConfig = this.rdConfigDao.get(remoteDeploymentId);

        // A missing config is reported with the refresh error code instead of returning a null
        // view; the same check appears in most methods below.
        if (remoteDeploymentConfig == null) {
            throw new BusinessConsoleException(AvmErrorCodeCommon.REMOTE_DEPLOYMENT_REFRESH_REQUIRED);
        }

        return this.rdViewMapper.map(remoteDeploymentConfig);
    }

    @Override
    public RemoteDeploymentView createDeployment(final ByteString companyId, final UUID userId) {

        // With the toggle active, the company's existing deployments are discarded first, so it
        // ends up holding only the new one.
        if (BusinessConsoleFeature.REMOTE_DEPLOYMENT_ONLY_ONE_AT_THE_TIME.isActive()) {

            return this.createUniqueDeployment(companyId, userId);
        }

        return this.createOneDeployment(companyId, userId);
    }

    private RemoteDeploymentView createOneDeployment(final ByteString companyId, final UUID userId) {
        // The company id is checked here so that both creation paths validate it; in the unique
        // path listDeployments has already checked it once.
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");

        final ByteString userIdByteString = IdUtil.idAsByteString(userId);

        // A new deployment always starts at step CREATE with state READY; no id is set, so the id
        // comes from the DAO's create call.
        final RemoteDeploymentConfig config =
                RemoteDeploymentConfig.newBuilder()
                        .withCompanyId(companyId)
                        .withCreatedBy(userIdByteString)
                        .withCreatedOn(this.clock.millis())
                        .withStep(RemoteDeploymentStep.CREATE)
                        .withDeploymentState(RemoteDeploymentState.READY)
                        .build();

        // The saved instance is used from here on because it carries the id that is logged and
        // mapped into the view.
        final RemoteDeploymentConfig savedConfig = this.rdConfigDao.create(config);

        LOGGER.info("Created new RD Config id [{}] record [{}]", IdUtil.idAsString(savedConfig.getId()), savedConfig);
        return this.rdViewMapper.map(savedConfig);
    }

    private RemoteDeploymentView createUniqueDeployment(final ByteString companyId, final UUID userId) {
        // discard all existing deployments of the company before creating a new one
        this.listDeployments(companyId).stream()
                .map(RemoteDeploymentView::getId)
                .forEach(this::discardOneDeployment);

        return this.createOneDeployment(companyId, userId);
    }

    @Override
    public void discardDeployment(final ByteString remoteDeploymentId) {

        if (BusinessConsoleFeature.REMOTE_DEPLOYMENT_ONLY_ONE_AT_THE_TIME.isActive()) {

            // With the toggle active, discarding one id removes every deployment of the same
            // company, including the one named.
            this.discardAllDeployments(remoteDeploymentId);
        } else {
            this.discardOneDeployment(remoteDeploymentId);
        }
    }

    private void discardOneDeployment(final ByteString remoteDeploymentId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(remoteDeploymentId, "Remote deployment id");

        LOGGER.info("Deleting remote deployment with id [{}]", IdUtil.idAsString(remoteDeploymentId));

        // The config is loaded before anything is deleted so it can be passed, whole, to the
        // deleted event.
        final RemoteDeploymentConfig remoteDeploymentConfig = this.rdConfigDao.get(remoteDeploymentId);

        if (remoteDeploymentConfig == null) {
            throw new BusinessConsoleException(AvmErrorCodeCommon.REMOTE_DEPLOYMENT_REFRESH_REQUIRED);
        }

        // The agents are read before their rows are deleted; after the agent delete below this
        // query would find nothing, and the event would lose them.
        final Collection<RemoteDeploymentAgent> involvedAgents = this.rdAgentDao.getByRdConfigId(remoteDeploymentId);

        // Device, group and agent rows that point at this config are removed before the config row
        // itself.
        this.rdDeviceDao.deleteByForeignKey(remoteDeploymentId, RemoteDeploymentConfig.class);
        this.rdGroupDao.deleteByForeignKey(remoteDeploymentId, RemoteDeploymentConfig.class);
        this.rdAgentDao.deleteByForeignKey(remoteDeploymentId, RemoteDeploymentConfig.class);

        this.rdConfigDao.delete(remoteDeploymentConfig);

        this.eventBus.publish(new RemoteDeploymentDeletedEvent(remoteDeploymentConfig, involvedAgents));
    }

    private void discardAllDeployments(final ByteString remoteDeploymentId) {
        // getDeployment throws for an unknown id, so in that case nothing is deleted; otherwise
        // its company id selects which deployments to discard.
        final RemoteDeploymentView view = this.getDeployment(remoteDeploymentId);

        this.listDeployments(view.getCompanyId()).stream()
                .map(RemoteDeploymentView::getId)
                .forEach(this::discardOneDeployment);
    }

    /**
     * The agents list holds master agent ids; an empty list means every deploy-enabled master
     * agent of the company is used (see assignAgentsToDeployment).
     */
    @Override
    public RemoteDeploymentView browseActiveDirectory(final ByteString remoteDeploymentId,
                                                      List<ByteString> agents,
                                                      final String userName,
                                                      final String userPassword,
                                                      final String domainName) {
        ArgumentAssertion.mustNotBeNullOrEmpty(remoteDeploymentId, "Remote deployment id");

        LOGGER.info("Browse active directory in remote deployment with id [{}]", IdUtil.idAsString(remoteDeploymentId));

        RemoteDeploymentConfig config = this.rdConfigDao.get(remoteDeploymentId);

        if (config == null) {
            throw new BusinessConsoleException(AvmErrorCodeCommon.REMOTE_DEPLOYMENT_REFRESH_REQUIRED);
        }

        // Plain login and password are wrapped in an ActiveDirectoryInfo, converted to its
        // protobuf form, and the serialized bytes are encrypted per company.
        final Credentials credentials = Credentials.newBuilder()
                .withLogin(userName)
                .withPassword(userPassword)
                .build();

        final ActiveDirectoryInfo adInfo = ActiveDirectoryInfo.newBuilder()
                .withDomainName(domainName)
                .withCredentials(credentials)
                .build();

        final ActiveDirectoryInfoConverter activeDirectoryInfoConverter = new ActiveDirectoryInfoConverter();
        final RemoteDeploymentExchange.RemoteDeployment.ActiveDirectoryInfo gpbAdInfo = activeDirectoryInfoConverter.toGpb(adInfo);

        final Optional<String> encryptedCredentials =
                this.masterAgentService.encryptCredentials(config.getCompanyId(), gpbAdInfo.toByteString());

        // Nothing has been written yet at this point, so a failed encryption leaves the stored
        // config as it was.
        if (!encryptedCredentials.isPresent()) {
            throw new BusinessConsoleException(
                    "Cannot encrypt credentials for deployment with id [" + IdUtil.idAsString(remoteDeploymentId) + "]");
        }

        // The stored credentials hold both the Active Directory info and the packed, encrypted
        // string, marked with format version 1.
        final DeploymentCredentials deploymentCredentials = DeploymentCredentials.builder()
                .withVersion1()
                .withActiveDirectory(adInfo)
                .withPacked(encryptedCredentials.get())
                .build();

        final String serializedCredentials = this.deploymentCredentialsMapper.map(deploymentCredentials);

        // The config moves to step BROWSE with state CHECK_AD_ACCESSIBILITY, scan type AD and a
        // scan start time of now.
        config.setScanType(RemoteDeploymentScanType.AD);
        config.setCredentials(serializedCredentials);
        config.setStep(RemoteDeploymentStep.BROWSE);
        config.setScanStartedAt(this.clock.millis());
        config.setDeploymentState(RemoteDeploymentState.CHECK_AD_ACCESSIBILITY);

        // The config is saved before agents are assigned, and the assignment reads id and company
        // from the saved copy.
        final RemoteDeploymentConfig updatedConfig = this.rdConfigDao.update(config);
        final Collection<RemoteDeploymentAgent> remoteDeploymentAgents = this.assignAgentsToDeployment(updatedConfig, agents);

        // The created event carries the updated config and the agent rows just created for it.
        this.eventBus.publish(new RemoteDeploymentCreatedEvent(updatedConfig, remoteDeploymentAgents));

        return this.rdViewMapper.map(updatedConfig);
    }

    @Override
    public RemoteDeploymentView configureDeployment(final ByteString remoteDeploymentId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(remoteDeploymentId, "Remote deployment id");

        LOGGER.info("Configure installer parameters for remote deployment with id [{}]", IdUtil.idAsString(remoteDeploymentId));

        RemoteDeploymentConfig config = this.rdConfigDao.get(remoteDeploymentId);

        if (config == null) {
            throw new BusinessConsoleException(AvmErrorCodeCommon.REMOTE_DEPLOYMENT_REFRESH_REQUIRED);
        }

        // Only the step changes; the deployment state and all other fields are left untouched.
        config.setStep(RemoteDeploymentStep.CONFIGURE);

        final RemoteDeploymentConfig updatedConfig = this.rdConfigDao.update(config);

        return this.rdViewMapper.map(updatedConfig);
    }

    @Override
    public RemoteDeploymentView startDeployment(final ByteString remoteDeploymentId,
                                                final RemoteDeploymentInstallerParameters installerParameters) {
        ArgumentAssertion.mustNotBeNullOrEmpty(remoteDeploymentId, "Remote deployment id");

        LOGGER.info("Start remote deployment with id [{}]", IdUtil.idAsString(remoteDeploymentId));

        RemoteDeploymentConfig config = this.rdConfigDao.get(remoteDeploymentId);

        if (config == null) {
            throw new BusinessConsoleException(AvmErrorCodeCommon.REMOTE_DEPLOYMENT_REFRESH_REQUIRED);
        }

        // The installer parameters are serialized into the config so the chosen package settings
        // are stored with the deployment.
        config.setPackageConfiguration(this.packageGenerator.serializeConfiguration(installerParameters));
        config.setStep(RemoteDeploymentStep.PACKAGE);
        config.setDeploymentState(RemoteDeploymentState.STATIONS_STATE_CHECKED);
        config.setCloneAdGroups(installerParameters.getCopyGroupStructure());

        // The configuration is saved first; then the DAO clears the agent ids on this deployment's
        // devices and resets the state of devices marked for deployment, before any cloning or
        // generation begins.
        RemoteDeploymentConfig updatedConfig = this.rdConfigDao.update(config);
        this.rdDeviceDao.clearAgentIds(updatedConfig.getId());
        this.rdDeviceDao.resetStateWhenMarkedForDeploy(updatedConfig.getId());

        // When group structure is copied, GROUP_CLONING is saved before the clone call. For
        // example, with copying off the config is updated twice, ending in
        // INSTALL_PACKAGE_GENERATING; with copying on it is updated three times, passing through
        // GROUP_CLONING.
        if (installerParameters.getCopyGroupStructure()) {
            updatedConfig.setDeploymentState(RemoteDeploymentState.GROUP_CLONING);
            updatedConfig = this.rdConfigDao.update(updatedConfig);

            this.groupCloningManager.clone(remoteDeploymentId, installerParameters);
        }

        // deployStartedAt is taken after the clone call returns, and INSTALL_PACKAGE_GENERATING is
        // saved before generation is handed off, so the returned view shows generation in progress
        // rather than its outcome.
        updatedConfig.setDeployStartedAt(this.clock.millis());
        updatedConfig.setDeploymentState(RemoteDeploymentState.INSTALL_PACKAGE_GENERATING);
        updatedConfig = this.rdConfigDao.update(updatedConfig);

        this.packageGenerator.generateAsync(updatedConfig, installerParameters);

        return this.rdViewMapper.map(updatedConfig);
    }

    @Override
    public RemoteDeploymentView stepBackInDeployment(final ByteString remoteDeploymentId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(remoteDeploymentId, "Remote deployment id");

        LOGGER.info("Move (step) back in remote deployment with id [{}]", IdUtil.idAsString(remoteDeploymentId));

        final RemoteDeploymentConfig config = this.rdConfigDao.get(remoteDeploymentId);

        if (config == null) {
            throw new BusinessConsoleException(AvmErrorCodeCommon.REMOTE_DEPLOYMENT_REFRESH_REQUIRED);
        }

        // The state defaults to the current one, so only a step back to CREATE changes it.
        RemoteDeploymentState newState = config.getDeploymentState();
        final RemoteDeploymentStep newStep;

        // Mapping: BROWSE or SELECT goes back to CREATE and resets state to READY; CONFIGURE goes
        // to SELECT; PACKAGE goes to CONFIGURE. For example a config at PACKAGE with state
        // INSTALL_PACKAGE_GENERATING becomes CONFIGURE with that same state.
        switch (config.getStep()) {
            case BROWSE:
            case SELECT:
                newStep = RemoteDeploymentStep.CREATE;
                newState = RemoteDeploymentState.READY;
                break;

            case CONFIGURE:
                newStep = RemoteDeploymentStep.SELECT;
                break;

            case PACKAGE:
                newStep = RemoteDeploymentStep.CONFIGURE;
                break;

            // CREATE and any other step cannot move back; the config is returned as it is and
            // nothing is written.
            default:
                return this.rdViewMapper.map(config);
        }

        config.setStep(newStep);
        config.setDeploymentState(newState);

        final RemoteDeploymentConfig updatedConfig = this.rdConfigDao.update(config);

        return this.rdViewMapper.map(updatedConfig);
    }

    @Override
    public List<RemoteDeploymentGroupTreeNode> getGroupTreeByDeployment(final ByteString remoteDeploymentId,
                                                                        final boolean markedDevicesOnly) {
        ArgumentAssertion.mustNotBeNullOrEmpty(remoteDeploymentId, "Remote deployment id");

        LOGGER.info("Get group tree by deployment id [{}]", IdUtil.idAsString(remoteDeploymentId));

        // The config is loaded only to confirm the deployment exists; the tree itself comes from
        // the provider.
        final RemoteDeploymentConfig config = this.rdConfigDao.get(remoteDeploymentId);
        if (config == null) {
            throw new BusinessConsoleException(AvmErrorCodeCommon.REMOTE_DEPLOYMENT_REFRESH_REQUIRED);
        }

        List<RemoteDeploymentGroupTreeNode> groupTreeForDeployment =
                this.groupTreeProvider.getGroupTreeByDeployment(remoteDeploymentId, markedDevicesOnly);
        return groupTreeForDeployment;
    }

    @Override
    public ConstrainedQueryResult<RemoteDeploymentDeviceView> getDevicesByDeploymentAndConstraint(final ByteString remoteDeploymentId,
                                                                                                  final boolean markedDevicesOnly,
                                                                                                  final ConstrainedQuery constrainedQuery) {
        ArgumentAssertion.mustNotBeNullOrEmpty(remoteDeploymentId, "Remote deployment id");
        // The query object is required, since it is passed on to the DAO and logged.
        ArgumentAssertion.mustNotBeNull(constrainedQuery, "ConstrainedQuery");
        LOGGER.info("Get constrained devices by deployment id [{}] query [{}]",
                IdUtil.idAsString(remoteDeploymentId),
                constrainedQuery);

        final RemoteDeploymentConfig config = this.rdConfigDao.get(remoteDeploymentId);
        if (config == null) {
            throw new BusinessConsoleException(AvmErrorCodeCommon.REMOTE_DEPLOYMENT_REFRESH_REQUIRED);
        }

        ConstrainedQueryResult<RemoteDeploymentDeviceView> result =
                this.rdDeviceDao.getViewByRdConfigIdAndConstraint(remoteDeploymentId, markedDevicesOnly, constrainedQuery);

        // The DAO result is changed in place, filling each device view's IP list before it is
        // returned.
        expandIpList(result);
        return result;
    }

    private void expandIpList(final ConstrainedQueryResult<RemoteDeploymentDeviceView> deviceViewList) {
        deviceViewList.getData().forEach(this::expandIpList);
    }

    private void expandIpList(final RemoteDeploymentDeviceView deviceView) {
        // The stored net info is mapped into a StationNetInfo; entries are kept only if they have
        // a known IP version and a non-empty address. For example, of three entries (a known
        // version with an address, IP_VERSION_UNKNOWN, a known version with an empty address) only
        // the first is kept.
        final StationNetInfo stationNetInfo = this.deviceNetInfoMapper.map(deviceView.getNetInfo());
        final List<NetworkInfoIpAddrInfo> result = stationNetInfo.getNetInfo()
                .stream()
                .filter(n -> n.getVersion() != null && n.getVersion() != NetworkInfoIpVersion.IP_VERSION_UNKNOWN)
                .filter(n -> n.getIp() != null && !n.getIp().isEmpty())
                .collect(Collectors.toList());
        deviceView.setIpList(result);
    }

    @Override
    public void markDevicesForDeployment(final ByteString remoteDeploymentId,
                                         final List<ByteString> mark,
                                         final List<ByteString> unMark) {
        ArgumentAssertion.mustNotBeNullOrEmpty(remoteDeploymentId, "Remote deployment id");
        // Both lists must be non-null, but either may be empty; an empty list is skipped without a
        // database call.
        ArgumentAssertion.mustNotBeNull(mark, "Devices to mark");
        ArgumentAssertion.mustNotBeNull(unMark, "Devices to unMark");

        LOGGER.info(
                "Mark [{}] and unMark [{}] devices to deployment by id [{}]",
                mark.size(),
                unMark.size(),
                IdUtil.idAsString(remoteDeploymentId));

        final RemoteDeploymentConfig config = this.rdConfigDao.get(remoteDeploymentId);
        if (config == null) {
            throw new BusinessConsoleException(AvmErrorCodeCommon.REMOTE_DEPLOYMENT_REFRESH_REQUIRED);
        }

        // Marking runs before unmarking, so a device listed in both ends up unmarked. If the
        // unMark list fails validation, the mark list has already been passed to the DAO.
        markDevicesForDeployment(remoteDeploymentId, mark, true);
        markDevicesForDeployment(remoteDeploymentId, unMark, false);
    }

    @Override
    public void abortDevicesFromDeployment(final ByteString remoteDeploymentId, final List<ByteString> deviceIds) {
        ArgumentAssertion.mustNotBeNullOrEmpty(remoteDeploymentId, "Remote deployment id");

        final RemoteDeploymentConfig config = this.rdConfigDao.get(remoteDeploymentId);
        if (config == null) {
            throw new BusinessConsoleException(AvmErrorCodeCommon.REMOTE_DEPLOYMENT_REFRESH_REQUIRED);
        }

        // Validation throws if any id is unknown or belongs to another deployment. Of the valid
        // devices, only those in READY or UNKNOWN are aborted; devices in any other state are
        // skipped without error.
        List<RemoteDeploymentDevice> selectedForAbort = this.validateDeviceListRequest(remoteDeploymentId, deviceIds).stream()
                .filter(device -> device.getDeploymentDeviceState() == RemoteDeploymentDeviceState.READY ||
                        device.getDeploymentDeviceState() == RemoteDeploymentDeviceState.UNKNOWN)
                .collect(Collectors.toList());

        if (selectedForAbort.isEmpty()) {
            return;
        }

        // States are changed on the loaded entities, and all of them are then written by a single
        // DAO call.
        selectedForAbort.forEach(device -> {
            LOGGER.info("Remote deployment ABORTED on device with id [{}]", IdUtil.idAsString(device.getId()));
            device.setDeploymentDeviceState(RemoteDeploymentDeviceState.ABORTED);
        });

        this.rdDeviceDao.abortRetryDevicesInDeployment(selectedForAbort);
    }

    @Override
    public void retryDevicesForDeployment(final ByteString remoteDeploymentId, final List<ByteString> deviceIds) {
        ArgumentAssertion.mustNotBeNullOrEmpty(remoteDeploymentId, "Remote deployment id");

        // check deployment config exists
        final RemoteDeploymentConfig config = this.rdConfigDao.get(remoteDeploymentId);
        if (config == null) {
            throw new BusinessConsoleException(AvmErrorCodeCommon.REMOTE_DEPLOYMENT_REFRESH_REQUIRED);
        }

        // select offline, failed and aborted devices of this deployment for retry
        List<RemoteDeploymentDevice> selectedForRetry = this.validateDeviceListRequest(remoteDeploymentId, deviceIds).stream()
                .filter(device -> device.getDeploymentDeviceState() == RemoteDeploymentDeviceState.OFFLINE ||
                        device.getDeploymentDeviceState() == RemoteDeploymentDeviceState.FAILED ||
                        device.getDeploymentDeviceState() == RemoteDeploymentDeviceState.ABORTED)
                .collect(Collectors.toList());

        // If none of the requested devices can be retried, the deployment state is not touched and
        // no event is sent.
        if (selectedForRetry.isEmpty()) {
            return;
        }

        // mark them as unknown
        selectedForRetry.forEach(device -> {
            LOGGER.info("Remote deployment RETRY on device with id [{}]", IdUtil.idAsString(device.getId()));
            device.setDeploymentDeviceState(RemoteDeploymentDeviceState.UNKNOWN);
        });

        // send the update to database
        this.rdDeviceDao.abortRetryDevicesInDeployment(selectedForRetry);

        // resend deploy stations event to AD accessible agents if deployment is not running
        if (config.getDeploymentState().isRunning()) {
            return;
        }

        // A deployment that is not running is put back into DEPLOY_STATIONS, saved, and a deploy
        // event is published for it.
        config.setDeploymentState(RemoteDeploymentState.DEPLOY_STATIONS);
        RemoteDeploymentConfig updated = this.rdConfigDao.update(config);

        // Only agents already flagged as AD accessible receive the deploy event; for example, with
        // three agents of which one is accessible, the event carries just that one.
        final Collection<RemoteDeploymentAgent> remoteDeploymentAgents = this.gatherAgentsToDeployment(updated);

        this.eventBus.publish(new RemoteDeploymentDeployEvent(updated, remoteDeploymentAgents));
    }

    private Collection<RemoteDeploymentAgent> gatherAgentsToDeployment(final RemoteDeploymentConfig remoteDeploymentConfig) {
        // Reads every agent row of this deployment and keeps only those whose AD accessible flag
        // is true.
        List<RemoteDeploymentAgent> agents = this.rdAgentDao.getByRdConfigId(remoteDeploymentConfig.getId());
        return agents.stream()
                .filter(RemoteDeploymentAgent::getAdAccessible)
                .collect(Collectors.toList());
    }

    /**
     * The mark flag is set on the validated entities, which are then written by one DAO call; an
     * empty id list does nothing.
     */
    private void markDevicesForDeployment(final ByteString remoteDeploymentId, final List<ByteString> deviceIds, final boolean mark) {
        final List<RemoteDeploymentDevice> devices = this.validateDeviceListRequest(remoteDeploymentId, deviceIds);
        if (devices.isEmpty()) {
            return;
        }

        devices.forEach(d -> d.setMarkedForDeployment(mark));

        this.rdDeviceDao.markForDeployment(devices);
    }

    private List<RemoteDeploymentDevice> validateDeviceListRequest(final ByteString remoteDeploymentId,
                                                                   final List<ByteString> deviceIds) {
        // An empty request returns an empty, mutable list without querying the DAO.
        if (deviceIds.isEmpty()) {
            return new ArrayList<>();
        }

        List<RemoteDeploymentDevice> devices = this.rdDeviceDao.getByDeviceIds(deviceIds);

        // if input list is empty return empty list
        if (deviceIds.isEmpty()) {
            return new ArrayList<>();
        }

        // if input and output sizes differ something is wrong
        if (deviceIds.size() != devices.size()) {
            throw new RuntimeException("Collection of requested devices for deployment doesn't match with returned collection!");
        }

        // Every returned device must reference this deployment's config id; ByteString equality
        // compares content, not identity.
        final boolean valid = devices.stream()
                .allMatch(d -> d.getDeploymentConfigId().equals(remoteDeploymentId));

        if (!valid) {
            throw new RuntimeException("Some device doesn't belong to specified deployment!");
        }

        return devices;
    }

    private Collection<RemoteDeploymentAgent> assignAgentsToDeployment(final RemoteDeploymentConfig remoteDeploymentConfig,
                                                                       final List<ByteString> chosenAgents) {
        // Existing agent rows for this config are deleted first, so browsing again replaces the
        // previous assignment instead of adding to it.
        this.rdAgentDao.deleteByForeignKey(remoteDeploymentConfig.getId(), RemoteDeploymentConfig.class);
        List<MasterAgent> allMasterAgents = this.masterAgentService.getByCompanyId(remoteDeploymentConfig.getCompanyId());

        // Only deploy-enabled master agents qualify, further narrowed to the chosen ids when any
        // are given. For example, with agents A and B enabled and C disabled, choosing nothing
        // gives A and B, while choosing only C gives none and throws.
        List<MasterAgent> masterAgents = allMasterAgents.stream().filter(MasterAgent::isDeployEnabled)
                .filter(f -> chosenAgents.isEmpty() || hasBeenChosen(chosenAgents, f))
                .collect(Collectors.toList());

        if (masterAgents.isEmpty()) {
            throw new BusinessConsoleException(AvmErrorCodeCommon.NO_MASTER_AGENT_FOUND_FOR_REMOTE_DEPLOYMENT);
        }

        // Each new row links the company, this config, the master agent and its station, and
        // starts with AD accessible set to false.
        List<RemoteDeploymentAgent> agentToCreate = masterAgents.stream().map(agent -> (RemoteDeploymentAgent
                        .newBuilder()
                        .withCompanyId(remoteDeploymentConfig.getCompanyId())
                        .withDeploymentConfigId(remoteDeploymentConfig.getId())
                        .withMasterAgentId(agent.getId())
                        .withStationId(agent.getStationId())
                        .withAdAccessible(false)
                        .build())
                ).collect(Collectors.toList());

        // The created rows returned by the batch call are what the caller puts into the created
        // event.
        return this.rdAgentDao.batchCreate(agentToCreate);
    }

    /**
     * A linear scan of the chosen ids, compared by ByteString content against the master agent's
     * id.
     */
    private boolean hasBeenChosen(List<ByteString> chosenAgents, MasterAgent agent) {
        return chosenAgents.stream().anyMatch(a -> a.equals(agent.getId()));
    }
}
