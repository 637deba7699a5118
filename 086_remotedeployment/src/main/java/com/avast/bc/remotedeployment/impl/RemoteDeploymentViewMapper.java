/*
 * Builds display views of remote deployment configs, taking counters, device statistics and agent
 * statistics from the DAOs according to each config's step. The step and deployment state then set
 * a coarse progress value. Together with the agent statistics, the injected clock and the
 * settings, they also decide an optional details object holding a hint and a warning. map calls
 * prepareAgentStatistics once per config and passes that list both into the view and into the
 * warning computation.
 */
package com.avast.bc.remotedeployment.impl;

import com.avast.bc.remotedeployment.config.settings.RemoteDeploymentSettings;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentAgentDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentDeviceDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentGroupDao;
import com.avast.bc.remotedeployment.model.RemoteDeploymentState;
import com.avast.bc.remotedeployment.model.RemoteDeploymentStep;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentAgent;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentAgentStatistics;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentProgress;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentProgressDetails;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentProgressHint;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentProgressWarning;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentStatistics;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentView;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class RemoteDeploymentViewMapper {
	private final RemoteDeploymentAgentDao remoteDeploymentAgentDao;
	private final RemoteDeploymentGroupDao remoteDeploymentGroupDao;
	private final RemoteDeploymentDeviceDao remoteDeploymentDeviceDao;
	private final RemoteDeploymentSettings settings;
	private final Clock clock;

	@Inject
	public RemoteDeploymentViewMapper(RemoteDeploymentAgentDao remoteDeploymentAgentDao,
									  RemoteDeploymentGroupDao remoteDeploymentGroupDao,
									  RemoteDeploymentDeviceDao remoteDeploymentDeviceDao,
									  RemoteDeploymentSettings settings, Clock clock) {
		this.remoteDeploymentAgentDao = remoteDeploymentAgentDao;
		this.remoteDeploymentGroupDao = remoteDeploymentGroupDao;
		this.remoteDeploymentDeviceDao = remoteDeploymentDeviceDao;
		this.settings = settings;
		this.clock = clock;
	}

	/**
	 * Maps each config separately, and each mapping runs its own DAO queries.
	 */
	List<RemoteDeploymentView> map(List<RemoteDeploymentConfig> remoteDeploymentConfigs) {
		return remoteDeploymentConfigs.stream().map(this::map).collect(Collectors.toList());
	}

	/**
	 * Which fields are filled depends on the step. Group, device and selected counts are set only
	 * in SELECT or CONFIGURE, and device statistics only in DEPLOY. In other steps these fields
	 * stay null in the built view.
	 */
	RemoteDeploymentView map(RemoteDeploymentConfig remoteDeploymentConfig) {
		ByteString deploymentId = remoteDeploymentConfig.getId();

		RemoteDeploymentStatistics statistics = null;
		Integer countGroups = null;
		Integer countDevices = null;
		Integer countSelected = null;

		if (remoteDeploymentConfig.getStep() == RemoteDeploymentStep.SELECT ||
			remoteDeploymentConfig.getStep() == RemoteDeploymentStep.CONFIGURE) {
			// Counters
			countGroups = remoteDeploymentGroupDao.getCountByConfigId(deploymentId);
			countDevices = remoteDeploymentDeviceDao.getCountByConfigId(deploymentId);
			countSelected = remoteDeploymentDeviceDao.getMarkedCountByConfigId(deploymentId);
		}
		if (remoteDeploymentConfig.getStep() == RemoteDeploymentStep.DEPLOY) {
			// Stats
			statistics = remoteDeploymentDeviceDao.getStatisticsByConfigId(deploymentId);
		}
		// Agent status anytime
		List<RemoteDeploymentAgentStatistics> agentStatistics = prepareAgentStatistics(deploymentId);

		return RemoteDeploymentView.builder()
				.withId(remoteDeploymentConfig.getId())
				.withCompanyId(remoteDeploymentConfig.getCompanyId())
				.withCountGroups(countGroups)
				.withCountDevices(countDevices)
				.withCountSelected(countSelected)
				.withStatistics(statistics)
				.withAgentStatistics(agentStatistics)
				.withStep(remoteDeploymentConfig.getStep())
				.withProgress(mapToProgress(remoteDeploymentConfig.getStep(), remoteDeploymentConfig.getDeploymentState()))
				.withDetails(detailed(remoteDeploymentConfig, agentStatistics))
				.withCloneAdGroups(remoteDeploymentConfig.getCloneAdGroups())
				.build();
	}

	/**
	 * Builds one statistics entry per agent stored for this deployment, copying its id,
	 * accessibility, retry count and error code.
	 */
	private List<RemoteDeploymentAgentStatistics> prepareAgentStatistics(ByteString deploymentId) {
		List<RemoteDeploymentAgent> agents = remoteDeploymentAgentDao.getByRdConfigId(deploymentId);
		return agents.stream().map(agent -> RemoteDeploymentAgentStatistics.builder()
				.withAgentId(agent.getId())
				.withAccessible(agent.getAdAccessible())
				.withRetries(agent.getRetries())
				.withErrCode(agent.getErrCode())
				.withErrText(null) // error text is not derived from errCode
				.build()).collect(Collectors.toList());
	}

	/**
	 * BROWSE and PACKAGE never report IDLE, because an OK state there counts as running. Every
	 * other step checks isRunning before isOk, so an OK state that is not running becomes IDLE and
	 * anything else becomes ERROR.
	 */
	private RemoteDeploymentProgress mapToProgress(RemoteDeploymentStep step, RemoteDeploymentState deploymentState) {
		switch (step) {
			case BROWSE: // RUNNING or ERROR
			case PACKAGE:
				if (deploymentState.isOk()) {
					return RemoteDeploymentProgress.RUNNING;
				} else {
					return RemoteDeploymentProgress.ERROR;
				}
			default:     // step is SELECT or CONFIGURE etc : RUNNING, IDLE or ERROR
				if (deploymentState.isRunning()) {
					return RemoteDeploymentProgress.RUNNING;
				} else if (deploymentState.isOk()) {
					return RemoteDeploymentProgress.IDLE;
				} else {
					return RemoteDeploymentProgress.ERROR;
				}
		}
	}

	/**
	 * Returns null rather than an empty details object when there is neither a hint for the step
	 * and state nor a warning.
	 */
	private RemoteDeploymentProgressDetails detailed(RemoteDeploymentConfig config, List<RemoteDeploymentAgentStatistics> agentStatistics) {
		RemoteDeploymentProgressHint hint = RemoteDeploymentProgressHint.from(config.getStep(), config.getDeploymentState());
		RemoteDeploymentProgressWarning warning = computeWarning(config, agentStatistics);

		if (hint == null && warning == null) {
			return null;
		}

		return RemoteDeploymentProgressDetails.builder().withHint(hint).withWarning(warning).build();
	}

	private RemoteDeploymentProgressWarning computeWarning(RemoteDeploymentConfig config, List<RemoteDeploymentAgentStatistics> agentStatistics) {
		// Sets the cutoff for a stalled phase. With the clock at 1,000,000 ms and a setting of 300
		// seconds the threshold is 700,000, so a start time of 650,000 counts as too old. A start
		// time of 0 means the phase never started and never counts.
		final long notRespondingThreshold = clock.millis() - TimeUnit.SECONDS.toMillis(settings.getAgentNotRespondingInSeconds());

		final boolean thresholdReached;
		// Only BROWSE and PACKAGE can produce a warning. Every other step returns null before the
		// retries are summed.
		if (config.getStep() == RemoteDeploymentStep.BROWSE) {
			thresholdReached = (config.getScanStartedAt() > 0 && config.getScanStartedAt() < notRespondingThreshold);
		} else if (config.getStep() == RemoteDeploymentStep.PACKAGE) {
			thresholdReached = (config.getDeployStartedAt() > 0 && config.getDeployStartedAt() < notRespondingThreshold);
		} else {
			return null;
		}

		final long retries = agentStatistics.stream()
				.map(RemoteDeploymentAgentStatistics::getRetries)
				.mapToInt(Integer::intValue)
				.sum();

		// The checks run in priority order and the first hit wins. A stalled phase with the
		// package still generating comes first, then a stalled phase with no retries at all, then
		// the retry ratio, then a FAILED state.
		if (thresholdReached) {
			if (config.getDeploymentState() == RemoteDeploymentState.INSTALL_PACKAGE_GENERATING) {
				return RemoteDeploymentProgressWarning.INSTALL_PACKAGE_GENERATION_FAILED_OR_TOO_LONG;
			}
			if (retries == 0) {
				return RemoteDeploymentProgressWarning.MASTER_AGENT_IS_OFFLINE;
			}
		}

		// Fires once total retries reach agents times checks. For example, 3 agents with 2 checks
		// need 6 retries. With no agents this check is skipped, so the timeout logic above decides.
		if (!agentStatistics.isEmpty() && retries >= (agentStatistics.size() * settings.getAdAccessibilityCheckCount())) {
			return RemoteDeploymentProgressWarning.MASTER_AGENT_CANT_CONNECT;
		}

		// A FAILED state gives the same warning as exhausted retries, even when the threshold was
		// not reached and retries are below the limit.
		if (config.getDeploymentState() == RemoteDeploymentState.FAILED) {
			return RemoteDeploymentProgressWarning.MASTER_AGENT_CANT_CONNECT;
		}

		return null;
	}
}
