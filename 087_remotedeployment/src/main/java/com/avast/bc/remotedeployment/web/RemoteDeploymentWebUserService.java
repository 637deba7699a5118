/*
 * Web-facing service with two lookups: the settings overview of one remote deployment, and the
 * master agents of a company that may start a deployment. The overview is loaded by id and built
 * by RemoteDeploymentSettingsOverviewProvider. The agent list is reduced to each agent's id and
 * label.
 */
package com.avast.bc.remotedeployment.web;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.masteragent.MasterAgentService;
import com.avast.bc.masteragent.model.view.AgentView;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentConfigDao;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentAwareAgent;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentSettingsOverview;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class RemoteDeploymentWebUserService {

    private final RemoteDeploymentSettingsOverviewProvider settingsOverviewProvider;
    private final RemoteDeploymentConfigDao rdConfigDao;
    private final MasterAgentService masterAgentService;

    @Inject
    public RemoteDeploymentWebUserService(
            RemoteDeploymentSettingsOverviewProvider settingsOverviewProvider, RemoteDeploymentConfigDao rdConfigDao,
            MasterAgentService masterAgentService) {
        this.settingsOverviewProvider = settingsOverviewProvider;
        this.rdConfigDao = rdConfigDao;
        this.masterAgentService = masterAgentService;
    }

    /**
     * The id must be non-null and non-empty before the DAO is queried; the assertion rejects other
     * input before any lookup happens.
     */
    public RemoteDeploymentSettingsOverview getRemoteDeploymentSettingsOverview(ByteString remoteDeploymentId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(remoteDeploymentId, "Remote deployment id");
        RemoteDeploymentConfig config = rdConfigDao.get(remoteDeploymentId);

        // A config that cannot be found raises the REMOTE_DEPLOYMENT_REFRESH_REQUIRED business
        // error instead of passing null to the provider, which needs a non-null config.
        if (config == null) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.REMOTE_DEPLOYMENT_REFRESH_REQUIRED);
        }

        return settingsOverviewProvider.provide(config);
    }


    /**
     * A freshly built ConstrainedQuery with its default settings is passed, and only agents
     * allowed to start a deployment are kept, in the order returned. For example, three agents
     * with one disallowed yield two entries.
     */
    public List<RemoteDeploymentAwareAgent> getRemoteDeploymentAwareAgent(ByteString companyId) {
        ConstrainedQueryResult<AgentView> agents = masterAgentService.getViewByCompanyAndConstraint(companyId, new ConstrainedQuery());

        return agents.getData().stream()
                .filter(AgentView::isAllowedToStartDeployment)
                .map(this::mapToRemoteDeploymentAwareAgent)
                .collect(Collectors.toList());
    }

    /**
     * Copies only the master agent id and label; validity and the other view fields are not
     * carried into the result.
     */
    private RemoteDeploymentAwareAgent mapToRemoteDeploymentAwareAgent (AgentView agentView) {
        return RemoteDeploymentAwareAgent.builder()
                .withId(agentView.getMasterAgentId())
                .withLabel(agentView.getLabel())
                .build();
    }

}
