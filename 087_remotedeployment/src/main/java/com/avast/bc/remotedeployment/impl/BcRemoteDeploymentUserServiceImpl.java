/*
 * Starts a remote deployment. It loads the stored config, settles the target group, records the
 * serialized installer parameters, and moves the config through a fixed series of states before
 * handing it to the asynchronous package generator. Each state change is persisted with
 * rdConfigDao.update, and the returned instance replaces the local one, so later steps work on the
 * saved copy. Device records of the config are reset before any group cloning or package
 * generation begins. The caller gets a view of the final saved config while the package may still
 * be generating.
 */
package com.avast.bc.remotedeployment.impl;

import com.avast.avm.exception.AvmErrorCodeCommon;
import com.avast.bc.group.impl.dao.GroupDao;
import com.avast.bc.group.model.Group;
import com.avast.bc.group.model.GroupType;
import com.avast.bc.remotedeployment.BcRemoteDeploymentUserService;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentConfigDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentDeviceDao;
import com.avast.bc.remotedeployment.impl.generator.DeploymentPackageGeneratorAsyncExecutor;
import com.avast.bc.remotedeployment.model.RemoteDeploymentState;
import com.avast.bc.remotedeployment.model.RemoteDeploymentStep;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentInstallerParameters;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentView;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.time.Clock;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class BcRemoteDeploymentUserServiceImpl implements BcRemoteDeploymentUserService {

    private static final Logger LOGGER = LoggerFactory.getLogger(BcRemoteDeploymentUserServiceImpl.class);
    private final RemoteDeploymentConfigDao rdConfigDao;
    private final RemoteDeploymentDeviceDao rdDeviceDao;
    private final GroupDao groupDao;
    private final DeploymentPackageGeneratorAsyncExecutor packageGenerator;
    private final RemoteDeploymentGroupCloningManager groupCloningManager;
    private final RemoteDeploymentViewMapper rdViewMapper;
    private final Clock clock;

    public BcRemoteDeploymentUserServiceImpl(
            RemoteDeploymentConfigDao rdConfigDao,
            RemoteDeploymentDeviceDao rdDeviceDao,
            GroupDao groupDao,
            DeploymentPackageGeneratorAsyncExecutor packageGenerator,
            RemoteDeploymentGroupCloningManager groupCloningManager,
            RemoteDeploymentViewMapper rdViewMapper,
            Clock clock) {
        this.rdConfigDao = rdConfigDao;
        this.rdDeviceDao = rdDeviceDao;
        this.groupDao = groupDao;
        this.packageGenerator = packageGenerator;
        this.groupCloningManager = groupCloningManager;
        this.rdViewMapper = rdViewMapper;
        this.clock = clock;
    }

    @Override
    public RemoteDeploymentView startDeployment(ByteString remoteDeploymentId, RemoteDeploymentInstallerParameters installerParameters) {
        // Rejects a null or empty id before anything is read or logged.
        ArgumentAssertion.mustNotBeNullOrEmpty(remoteDeploymentId, "Remote deployment id");

        LOGGER.info("Start remote deployment with id [{}]", IdUtil.idAsString(remoteDeploymentId));

        RemoteDeploymentConfig config = rdConfigDao.get(remoteDeploymentId);

        // A missing config is reported as a business error asking for a refresh, not as a null
        // result.
        if (config == null) {
            throw new BusinessConsoleException(AvmErrorCodeCommon.REMOTE_DEPLOYMENT_REFRESH_REQUIRED);
        }

        // check that group exists
        if (installerParameters.getGroupId() != null) {
            // Only the existence check matters here; the returned group is discarded.
            groupDao.getCheckExists(installerParameters.getGroupId());
        } else {
            // With no group chosen, the company's DEFAULT group is used and written back into the
            // parameters, so both the serialized configuration and the generator see a concrete
            // group id.
            Group defaultGroup = groupDao.getOneByType(config.getCompanyId(), GroupType.DEFAULT);
            installerParameters.setGroupId(defaultGroup.getId());
        }

        // Serialization runs after the group id is filled in, so the stored package configuration
        // always carries a group.
        config.setPackageConfiguration(packageGenerator.serializeConfiguration(installerParameters));
        config.setStep(RemoteDeploymentStep.PACKAGE);
        config.setDeploymentState(RemoteDeploymentState.STATIONS_STATE_CHECKED);
        config.setCloneAdGroups(installerParameters.getCopyGroupStructure());
        config = rdConfigDao.update(config);

        // Both device resets use the id of the saved config and run before cloning or generation,
        // so a restarted deployment does not keep agent ids or states from an earlier run.
        rdDeviceDao.clearAgentIds(config.getId());
        rdDeviceDao.resetStateWhenMarkedForDeploy(config.getId());

        // Cloning runs synchronously, and GROUP_CLONING is persisted first so the state is visible
        // while the clone is in progress.
        if (installerParameters.getCopyGroupStructure()) {
            config.setDeploymentState(RemoteDeploymentState.GROUP_CLONING);
            config = rdConfigDao.update(config);

            groupCloningManager.clone(remoteDeploymentId, installerParameters);
        }

        // The start time comes from the injected clock in epoch milliseconds and is taken after
        // any cloning has finished.
        config.setDeployStartedAt(clock.millis());
        config.setDeploymentState(RemoteDeploymentState.INSTALL_PACKAGE_GENERATING);
        config = rdConfigDao.update(config);

        // Generation is started only after INSTALL_PACKAGE_GENERATING has been saved, and it
        // receives the saved config.
        packageGenerator.generateAsync(config, installerParameters);

        return rdViewMapper.map(config);
    }
}
