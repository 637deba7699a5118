/*
 * Manages the master agent records tied to stations: it creates one for a suitable station,
 * retires or deletes one, switches its mirror on or off, and returns views and mirror candidates.
 * Most collaborators and DAOs live in the inherited AvmMasterAgentServiceImpl. This class adds a
 * mirror activator, a view provider and the agent service. Public methods check their ID
 * arguments, load the record through the matching DAO, then delegate. When a record enters or
 * leaves ACTIVE, the company's master agent list is recompiled. Creating a record or moving it to
 * LEAVE publishes an event on the event bus.
 */
package com.avast.bc.masteragent;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNullOrEmpty;
import static com.avast.bc.common.util.IdUtil.idAsString;

import com.avast.bc.agent.AgentService;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.masteragent.config.settings.MasterAgentSettings;
import com.avast.bc.masteragent.event.MasterAgentCreatedEvent;
import com.avast.bc.masteragent.event.MasterAgentDeletedEvent;
import com.avast.bc.masteragent.impl.AvmMasterAgentServiceImpl;
import com.avast.bc.masteragent.impl.MasterAgentListCompiler;
import com.avast.bc.masteragent.impl.MasterAgentListMapper;
import com.avast.bc.masteragent.impl.MasterAgentMirrorActivator;
import com.avast.bc.masteragent.impl.MasterAgentStatusRecorder;
import com.avast.bc.masteragent.impl.MasterAgentViewProvider;
import com.avast.bc.masteragent.impl.SmbupdFileCompiler;
import com.avast.bc.masteragent.impl.SmbupdFileParametersFactory;
import com.avast.bc.masteragent.impl.dao.MasterAgentDao;
import com.avast.bc.masteragent.impl.dao.MasterAgentStatusDao;
import com.avast.bc.masteragent.impl.dao.MasterAgentUpdateDao;
import com.avast.bc.masteragent.impl.encryptor.RemoteDeployCredentialsEncryptor;
import com.avast.bc.masteragent.model.MasterAgentMasterStatus;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.masteragent.model.db.MasterAgentStatus;
import com.avast.bc.masteragent.model.view.AgentView;
import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.business.branding.BrandResolver;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads masterAgentDao, stationDao, masterAgentStatusDao, settings, masterAgentListCompiler and
 * eventBus from the superclass directly, so their setup depends on the super constructor call
 * below.
 */
@Named
public class MasterAgentService extends AvmMasterAgentServiceImpl {

	private static final Logger LOGGER = LoggerFactory.getLogger(MasterAgentService.class);

	/**
	 * These three collaborators are used only by this subclass, so they are not handed to the
	 * superclass.
	 */
	private final MasterAgentMirrorActivator masterAgentMirrorActivator;
	private final MasterAgentViewProvider masterAgentViewProvider;
	private final AgentService agentService;

	@Inject
	public MasterAgentService(final ClientDao clientDao, final StationDao stationDao, final MasterAgentSettings settings,
							  final MasterAgentDao masterAgentDao, final MasterAgentStatusDao masterAgentStatusDao, final MasterAgentUpdateDao masterAgentUpdateDao,
							  final MasterAgentListMapper masterAgentListMapper, final MasterAgentViewProvider masterAgentViewProvider,
							  final MasterAgentListCompiler masterAgentListCompiler, final MasterAgentStatusRecorder masterAgentStatusRecorder,
							  final MasterAgentMirrorActivator masterAgentMirrorActivator, final SmbupdFileParametersFactory smbupdFileParametersFactory,
							  final SmbupdFileCompiler smbupdFileCompiler, final BrandResolver brandResolver,
							  final RemoteDeployCredentialsEncryptor credentialsEncryptor,
							  final AgentService agentService,
							  final EventBus eventBus) {
		// The argument order must match the superclass constructor; the mirror activator, view
		// provider and agent service are left out because only this class uses them.
		super(clientDao, stationDao, settings, masterAgentDao, masterAgentStatusDao, masterAgentUpdateDao, masterAgentListMapper, masterAgentListCompiler, masterAgentStatusRecorder, smbupdFileParametersFactory, smbupdFileCompiler, brandResolver, credentialsEncryptor, eventBus);
		this.masterAgentMirrorActivator = masterAgentMirrorActivator;
		this.masterAgentViewProvider = masterAgentViewProvider;
		this.agentService = agentService;
	}

	public void enableMirror(final ByteString masterAgentId) {
		mustNotBeNullOrEmpty(masterAgentId, "MasterAgentId");
		// getCheckExists loads the record or fails for an unknown id, so the activator never
		// receives a missing master agent.
		final MasterAgent masterAgent = masterAgentDao.getCheckExists(masterAgentId);
		masterAgentMirrorActivator.enableMirror(masterAgent);
	}

	/**
	 * Returns the existing record's view when it is already usable, reactivates a LEAVE record,
	 * and otherwise creates a new record whose starting status depends on what the station already
	 * runs.
	 */
	public AgentView addMasterAgent(final ByteString stationId) {
		mustNotBeNullOrEmpty(stationId, "Station Id");

		LOGGER.info("Add new master agent linked to station with id [{}]", idAsString(stationId));

		final Station station = stationDao.getCheckExists(stationId);

		// Rejects stations that are not Windows, not approved, or have no IP, before any master
		// agent lookup.
		if (!validateStation(station)) {
			throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.MASTER_AGENT_ADD_FAILED_STATON_NOT_SUITABLE);
		}

		// check if master agent plugin is active on agent - master agent status
		final MasterAgentStatus masterAgentStatus = masterAgentStatusDao.getByStationId(stationId);

		//support of adding multiple mirrors is activated -> adding master agent is forbidden if master agent plugin is not active
		if (BusinessConsoleFeature.MASTER_AGENT_MULTIPLE_MIRRORS.isActive() && masterAgentStatus == null) {
			throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.MASTER_AGENT_ADD_FAILED_PLUGIN_NOT_ACTIVE_ON_STATION);
		}

		// check whether station is already MasterAgent
		MasterAgent masterAgent = masterAgentDao.getByStationId(stationId);

		// No master agent exists for this station yet, so a new record is built from the plugin
		// status and the agent lookup.
		if (masterAgent == null) {

			// A master agent status row for the station is taken as proof that the master agent
			// plugin is installed.
			final boolean hasMasterAgentPlugin = masterAgentStatus != null;
			boolean hasCCAgent = false;
			Agent agent = null;
			final Optional<Agent> maybeAgent = agentService.getByStationId(stationId);
			if (maybeAgent.isPresent()) {
				hasCCAgent = true;
				agent = maybeAgent.get();
			}

			// Worked example: with a plugin status row the status is JOIN. With no row but an
			// agent present it is DEPRECATED. With neither it is NO_AGENT. When
			// MASTER_AGENT_MULTIPLE_MIRRORS is active, a missing row has already thrown, so only
			// JOIN is reachable there.
			final MasterAgentMasterStatus initialStatus = hasMasterAgentPlugin ? MasterAgentMasterStatus.JOIN : (hasCCAgent ? MasterAgentMasterStatus.DEPRECATED : MasterAgentMasterStatus.NO_AGENT);
			// The short-circuit keeps a null agent from reaching the activator when no agent was
			// found.
			final boolean mirrorAlreadyEnabled = hasCCAgent && masterAgentMirrorActivator.mirrorIsAlreadyEnabledOnAgent(agent);

			// Deploy is enabled only when the plugin is present. Mirror and forGeronts share the
			// detected mirror flag, and the port comes from settings.
			masterAgent = masterAgentDao.create(MasterAgent.newBuilder()
					.withCompanyId(station.getCompanyId())
					.withStationId(station.getId())
					.withStatus(initialStatus)
					.withDeployEnabled(hasMasterAgentPlugin)
					.withMirrorEnabled(mirrorAlreadyEnabled)
					.withForGeronts(mirrorAlreadyEnabled)
					.withMirrorPort(settings.getMirrorPort())
					.withPublicKey(null)
					.build());

			LOGGER.info("Created new master agent with id [{}] record [{}]", idAsString(masterAgent.getId()), masterAgent);

			// The event is published after create returns, so listeners receive the persisted
			// record with its id.
			eventBus.publish(new MasterAgentCreatedEvent(masterAgent));

			return masterAgentViewProvider.getViewByStationAndMasterAgent(station, masterAgent);
		} else {
			LOGGER.warn("Master agent [{}] already exists in state [{}]", idAsString(masterAgent.getId()), masterAgent.getStatus());

			// An existing record is reused according to its current status instead of being
			// created again.
			switch (masterAgent.getStatus()) {
				case LEAVE:
					// change status from LEAVE to ACTIVE
					LOGGER.debug("Changing master status [{}] to new status [{}] for master agent [{}] + recompile",
							masterAgent.getStatus(), MasterAgentMasterStatus.ACTIVE, idAsString(masterAgent.getId()));
					// The changed record replaces the local variable, so the recompile and the
					// view both see status ACTIVE.
					masterAgent = changeMasterAgentStatus(masterAgent, MasterAgentMasterStatus.ACTIVE);
					// The record becomes ACTIVE again, so the company's master agent list is
					// rebuilt to include it.
					masterAgentListCompiler.recompile(masterAgent.getCompanyId());
					return masterAgentViewProvider.getViewByStationAndMasterAgent(station, masterAgent);
				case JOINING:
				case ACTIVE:
				case JOIN:
					// These states already count as a master agent, so the request returns the
					// current view without changes.
					return masterAgentViewProvider.getViewByStationAndMasterAgent(station, masterAgent);
				case UNBOUND:
				case DEPRECATED:
				case NO_AGENT:
				default:
					// UNBOUND, DEPRECATED, NO_AGENT and any other status cannot be reused, so the
					// request fails with the station id and status in the message.
					throw new BusinessConsoleException("Station with id [" + idAsString(stationId) + "] is master agent in state [ " + masterAgent.getStatus().name() + " ].");
			}
		}
	}

	/**
	 * The mirror is disabled first. The status then decides whether the record is only moved to
	 * LEAVE or removed entirely.
	 */
	public void deleteMasterAgent(final ByteString masterAgentId) {
		mustNotBeNullOrEmpty(masterAgentId, "MasterAgent Id");
		LOGGER.info("Deleting master agent with id [{}]", idAsString(masterAgentId));

		MasterAgent masterAgent = masterAgentDao.getCheckExists(masterAgentId);

		// change mirror activation to false
		masterAgent = masterAgentMirrorActivator.disableMirror(masterAgent);

		// The switch reads the record returned by disableMirror, not the one loaded before it.
		switch (masterAgent.getStatus()) {
			case JOINING:
				// A JOINING agent is not yet in the compiled list, so no recompile follows.
				leaveMasterAgent(masterAgent);  //just change status to LEAVE without recompiling list
				break;
			case ACTIVE:
				leaveMasterAgent(masterAgent);  //should change status to LEAVE and recompile list
				masterAgentListCompiler.recompile(masterAgent.getCompanyId());
				break;
			case JOIN:
			case UNBOUND:
			case DEPRECATED:
			case NO_AGENT:
				// Calls the overload that takes the record, not this id-based method, so there is
				// no recursion.
				deleteMasterAgent(masterAgent);
				break;
			default:
				break; // e.g. trying to delete master agent that is already LEAVE -> do nothing
		}
	}

	public void disableMirror(final ByteString masterAgentId) {
		mustNotBeNullOrEmpty(masterAgentId, "MasterAgentId");
		// Fails for an unknown id before the mirror is touched.
		final MasterAgent masterAgent = masterAgentDao.getCheckExists(masterAgentId);
		masterAgentMirrorActivator.disableMirror(masterAgent);
	}

	public void applyMirrorForGeronts(ByteString masterAgentId, String selectedIpAddress) {
		mustNotBeNullOrEmpty(masterAgentId, "MasterAgentId");
		// The chosen IP address is passed to the activator unchecked; only the master agent id is
		// validated here.
		final MasterAgent masterAgent = masterAgentDao.getCheckExists(masterAgentId);
		masterAgentMirrorActivator.applyMirrorForGeronts(masterAgent, selectedIpAddress);
	}

	/**
	 * Returns false at the first failed check; all three checks must pass for a station to host a
	 * master agent.
	 */
	private boolean validateStation(final Station station) {

		// Master Agent works only on Windows
		if (!StationPlatform.isWindows(station.getPlatform())) {
			return false;
		}

		// station must be approved
		if (!StationStatus.isApproved(station.getStatus())) {
			return false;
		}

		// instance must contain IP address
		if (station.getIp().isEmpty()) {
			return false;
		}

		return true;
	}

	/**
	 * Moves the record to LEAVE and resets its flags through the inherited helper, then announces
	 * the removal with MasterAgentDeletedEvent.
	 */
	private MasterAgent leaveMasterAgent(MasterAgent masterAgent) {
		mustNotBeNull(masterAgent, "MasterAgent");

		LOGGER.debug("Changing master status [{}] to new status [{}] for master agent [{}] + resetting master agent configuration",
				masterAgent.getStatus(), MasterAgentMasterStatus.LEAVE, idAsString(masterAgent.getId()));
		masterAgent = changeMasterAgentStatusAndResetFlags(masterAgent, MasterAgentMasterStatus.LEAVE);

		// The event carries the record after the change, so listeners see status LEAVE.
		eventBus.publish(new MasterAgentDeletedEvent(masterAgent));

		return masterAgent;
	}

	/**
	 * Checks both arguments here, then leaves filtering and paging to the view provider.
	 */
	public ConstrainedQueryResult<AgentView> getViewByCompanyAndConstraint(final ByteString companyId, final ConstrainedQuery constrainedQuery) {
		mustNotBeNullOrEmpty(companyId, "Company id");
		mustNotBeNull(constrainedQuery, "ConstrainedQuery");

		return masterAgentViewProvider.getViewByCompanyAndConstraint(companyId, constrainedQuery);
	}

	/**
	 * Returns the views for every master agent of the company as supplied by the view provider.
	 */
	public Collection<AgentView> getViewByCompany(final ByteString companyId) {
		mustNotBeNullOrEmpty(companyId, "Company id");
		return masterAgentViewProvider.getViewByCompany(companyId);
	}

	/**
	 * Looks for a mirror among the company's agents other than the given one. Example: if agents A
	 * and B have mirrors and A is installing, B is returned. If only A has one, the result is
	 * empty.
	 */
	public Optional<Agent> getMirrorForAgentInstallation(final Agent agent) {
		mustNotBeNull(agent, "Agent");

		final ByteString companyId = agent.getCompanyId();

		final List<Agent> agentList = agentService.getAgentsWithMirrorByCompanyId(companyId, true);

		if (agentList.isEmpty()) {
			return Optional.empty();
		}

		final Optional<Agent> maybeMaster;
		// Both branches return the first agent, in list order, whose id differs from the
		// installing agent's id.
		if (BusinessConsoleFeature.MASTER_AGENT_MULTIPLE_MIRRORS.isActive()) {
			// in case of multiple mirrors feature pick the master agent that is not installed on current agent
			maybeMaster = agentList.stream().filter(f -> !agent.getId().equals(f.getId()))
					.findFirst();
		} else {
			// in case of single mirror -> pick the first one other than the current agent
			maybeMaster = agentList.stream().filter(f -> !agent.getId().equals(f.getId()))
					.findFirst();
		}

		// Empty when the installing agent was the only agent with a mirror.
		if (!maybeMaster.isPresent()) {
			return Optional.empty();
		}

		final  Agent master = maybeMaster.get();

		return Optional.of(master);
	}
}
