/*
 * Builds the package configuration for a remote deployment, saves it on the config and announces
 * the deployment. generate first deduplicates the requested products and turns the supported
 * antivirus ones into package entries through the installation package provider. It serializes
 * those entries together with the installer options through DeploymentPackageInfoMapper. It then
 * sets the config's package string, start time, step and state, and saves them in one DAO update.
 * After the update it loads the config's agents, keeps those whose getAdAccessible is true, and
 * publishes a RemoteDeploymentDeployEvent carrying the updated config and those agents. serialize
 * produces the same document without product packages.
 */
package com.avast.bc.remotedeployment.impl.generator;

import com.avast.bc.remotedeployment.AgentInstallationPackageProvider;
import com.avast.bc.remotedeployment.event.RemoteDeploymentDeployEvent;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentAgentDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentConfigDao;
import com.avast.bc.remotedeployment.impl.mapper.DeploymentPackageInfoMapper;
import com.avast.bc.remotedeployment.model.RemoteDeploymentState;
import com.avast.bc.remotedeployment.model.RemoteDeploymentStep;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentAgent;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.db.json.DeploymentPackageInfo;
import com.avast.bc.remotedeployment.model.db.json.DeploymentProductPackage;
import com.avast.bc.remotedeployment.model.product.ProductLookupIdentifier;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentInstallerParameters;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class DeploymentPackageGeneratorImpl implements DeploymentPackageGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeploymentPackageGeneratorImpl.class);

    private final RemoteDeploymentConfigDao rdConfigDao;
    private final RemoteDeploymentAgentDao rdAgentDao;
    private final DeploymentPackageInfoMapper packageInfoMapper;
    private final AgentInstallationPackageProvider installationPackageService;
    private final EventBus eventBus;
    private final Clock clock;

    @Inject
    public DeploymentPackageGeneratorImpl(
            RemoteDeploymentConfigDao rdConfigDao,
            RemoteDeploymentAgentDao rdAgentDao,
            DeploymentPackageInfoMapper packageInfoMapper,
            AgentInstallationPackageProvider installationPackageService,
            EventBus eventBus,
            Clock clock) {
        this.rdConfigDao = rdConfigDao;
        this.rdAgentDao = rdAgentDao;
        this.packageInfoMapper = packageInfoMapper;
        this.installationPackageService = installationPackageService;
        this.eventBus = eventBus;
        this.clock = clock;
    }

    @Override
    public void generate(RemoteDeploymentConfig deploymentConfig,
                         RemoteDeploymentInstallerParameters installerParameters) {
        // Only the config is checked here. installerParameters must also be non-null, or
        // compilePackages throws NullPointerException when it reads the products to install.
        ArgumentAssertion.mustNotBeNull(deploymentConfig, "Remote deployment");
        LOGGER.info("Generate remote deployment package configuration [{}]",
                IdUtil.idAsString(deploymentConfig.getId()));
        String packages = compilePackages(deploymentConfig.getCompanyId(), installerParameters);
        deploymentConfig.setPackageConfiguration(packages);
        // The start time is in epoch milliseconds from the injected Clock. All four fields are set
        // before the single update below, so they are saved in that one call.
        deploymentConfig.setDeployStartedAt(clock.millis());
        deploymentConfig.setStep(RemoteDeploymentStep.PACKAGE);
        deploymentConfig.setDeploymentState(RemoteDeploymentState.DEPLOY_STATIONS);
        // Agents are gathered after the update, using the id of the config that update returned.
        // The event carries that returned config rather than the argument.
        RemoteDeploymentConfig updatedConfig = rdConfigDao.update(deploymentConfig);

        Collection<RemoteDeploymentAgent> remoteDeploymentAgents = gatherAgentsToDeployment(
                updatedConfig);

        // The event is published only after the config update has returned; an exception from the
        // update or the agent lookup stops the method before any event is sent.
        eventBus.publish(new RemoteDeploymentDeployEvent(
                updatedConfig,
                remoteDeploymentAgents));

        // The full serialized package string is logged, so the log line grows with the number of
        // products.
        LOGGER.info("Remote deployment package configuration generated [{}] packages configuration [{}]",
                IdUtil.idAsString(deploymentConfig.getId()), packages);
    }

    /**
     * Serializes installer parameters without product packages
     *
     * @param installerParameters deployment package configuration
     * @return serialized DeploymentPackageInfo
     */
    @Override
    public String serialize(RemoteDeploymentInstallerParameters installerParameters) {
        // Passing null for the packages produces the same document that generate stores, but with
        // no product package list.
        return serialize(installerParameters, null);
    }

    private String compilePackages(ByteString companyId,
                                   RemoteDeploymentInstallerParameters installerParameters) {
        // create distinct stream
        Set<ProductLookupIdentifier> productsToInstall =
                new HashSet<>(installerParameters.getProductsToInstall());

        // Each product becomes at most one package, and unsupported products map to null, which
        // the filter drops. For example, [AVAST_ANTIVIRUS, AVAST_ANTIVIRUS, AVG_ANTIVIRUS] leaves
        // two products in the set, and both are supported, so the list gets two provider results.
        // Iteration order of a HashSet is unspecified, so the list order is too.
        List<DeploymentProductPackage> productPackages = productsToInstall.stream()
                .map(f -> toDeploymentProductPackage(
                        f,
                        companyId,
                        installerParameters))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        return serialize(installerParameters, productPackages);
    }

    private String serialize(RemoteDeploymentInstallerParameters installerParameters,
                             List<DeploymentProductPackage> productPackages) {
        // withVersion1 sets the format version. The remaining fields are copied from
        // installerParameters, and productPackages is null when this is called from the public
        // serialize.
        DeploymentPackageInfo deploymentPackageInfo = DeploymentPackageInfo.builder()
                .withVersion1()
                .withCopyGroupStructure(installerParameters.getCopyGroupStructure())
                .withRemoveCompetitiveAV(installerParameters.getRemoveCompetitiveAV())
                .withGroupId(installerParameters.getGroupId())
                .withPolicyId(installerParameters.getPolicyId())
                .withProductSubscriptionStatuses(installerParameters.getProductSubscriptionStatuses())
                .withProductPackages(productPackages)
                .build();
        return packageInfoMapper.map(deploymentPackageInfo);
    }

    /**
     * AVAST_ANTIVIRUS and AVG_ANTIVIRUS fall through to the same agent package call with identical
     * arguments. Any other product yields null, and compilePackages filters those out.
     */
    private DeploymentProductPackage toDeploymentProductPackage(
            ProductLookupIdentifier productLookupIdentifier, ByteString companyId,
            RemoteDeploymentInstallerParameters installerParameters) {
        switch (productLookupIdentifier) {
            case AVAST_ANTIVIRUS:
            case AVG_ANTIVIRUS:
                return installationPackageService.installationPackageUrlAgent(companyId, installerParameters);
            default:
                // currently we are ignoring other packages
                return null;
        }
    }

    private Collection<RemoteDeploymentAgent> gatherAgentsToDeployment(
            RemoteDeploymentConfig remoteDeploymentConfig) {
        // Only agents whose getAdAccessible flag is true are kept. If none are, the event is still
        // published, with an empty agent list.
        List<RemoteDeploymentAgent> agents = rdAgentDao.getByRdConfigId(remoteDeploymentConfig.getId());

        return agents.stream()
                .filter(RemoteDeploymentAgent::getAdAccessible)
                .collect(Collectors.toList());
    }
}
