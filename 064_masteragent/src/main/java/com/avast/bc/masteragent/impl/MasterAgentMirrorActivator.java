/*
 * Switches the mirror role of master agents on and off and keeps three stores in step: the master
 * agent row through MasterAgentDao, the agent's own mirror flag through AgentService, and the
 * company policy through MasterAgentMirrorPolicyUpdater. enableMirror first clears the mirror from
 * every agent the service reports with mirror and every active master agent with mirror in the
 * company, then sets it on the given one; disableMirror clears only the given one and, if it
 * carries the geronts mark, also drops that mark and the policy mirror. When
 * MASTER_AGENT_MULTIPLE_MIRRORS is active, the agent-side flag is not touched on enable or disable
 * and mirrorAllowed checks only the master status. Every real enable or disable ends by
 * recompiling the company's master agent list and publishing MasterAgentChangedEvent.
 */
package com.avast.bc.masteragent.impl;

import com.avast.bc.agent.AgentService;
import com.avast.bc.agent.model.Agent;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.masteragent.event.MasterAgentChangedEvent;
import com.avast.bc.masteragent.impl.dao.MasterAgentDao;
import com.avast.bc.masteragent.model.MasterAgentMasterStatus;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.station.model.Station;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class MasterAgentMirrorActivator {
    private static final Logger LOGGER = LoggerFactory.getLogger(MasterAgentMirrorActivator.class);

    private final MasterAgentDao masterAgentDao;
    private final MasterAgentListCompiler masterAgentListCompiler;
    private final MasterAgentMirrorPolicyUpdater masterAgentMirrorPolicyUpdater;
    private final AgentService agentService;
    private final EventBus eventBus;

    @Inject
    public MasterAgentMirrorActivator(MasterAgentDao masterAgentDao, MasterAgentListCompiler masterAgentListCompiler, MasterAgentMirrorPolicyUpdater masterAgentMirrorPolicyUpdater, AgentService agentService, EventBus eventBus) {
        this.masterAgentDao = masterAgentDao;
        this.masterAgentListCompiler = masterAgentListCompiler;
        this.masterAgentMirrorPolicyUpdater = masterAgentMirrorPolicyUpdater;
        this.agentService = agentService;
        this.eventBus = eventBus;
    }

    /**
     * Returns the input unchanged, with no recompile or event, when the mirror is already on.
     * Otherwise it returns the row as written back by the DAO.
     */
    public MasterAgent enableMirror(MasterAgent masterAgent) {
        String masterAgentId = IdUtil.idAsString(masterAgent.getId());

        LOGGER.info("Enabling MIRROR on master agent [{}]", masterAgentId);

        if (masterAgent.isMirrorEnabled()) {
            LOGGER.warn("Enable MIRROR on master agent [{}] failed (already enabled)", masterAgentId);
            return masterAgent;
        }
        // This must run before this master agent is saved as enabled: it resets every active
        // master agent that the DAO reports with mirror on, so running it afterwards would turn
        // this one off again. It runs even when multiple mirrors are allowed.
        disableMirrorsOnAllAgents(masterAgent.getCompanyId());
        masterAgent.setMirrorEnabled(true);
        MasterAgent updatedMasterAgent = masterAgentDao.updateMirrorEnabled(masterAgent);

        // In single-mirror mode the station's agent must exist, and its own mirror flag is
        // switched on as well; with multiple mirrors only the master agent row changes.
        if(!BusinessConsoleFeature.MASTER_AGENT_MULTIPLE_MIRRORS.isActive()) {
            Optional<Agent> maybeAgent = agentService.getByStationId(updatedMasterAgent.getStationId());
            if(!maybeAgent.isPresent()) {
                throw new BusinessConsoleException("The mirror cannot be enabled on master agent with id [" + masterAgentId + "], because the agent is not installed.");
            }
            Agent agent = maybeAgent.get();
            // A null mirror flag counts as off, like an explicit false, and calls turnOnMirror.
            if(!Boolean.TRUE.equals(agent.getMirror())) {
                agentService.turnOnMirror(agent.getId());
            }
        }
        masterAgentListCompiler.recompile(updatedMasterAgent.getCompanyId());

        eventBus.publish(new MasterAgentChangedEvent(updatedMasterAgent));

        return updatedMasterAgent;
    }

    /**
     * Returns the input unchanged, with no recompile or event, when the mirror is already off.
     */
    public MasterAgent disableMirror(MasterAgent masterAgent) {
        String masterAgentId = IdUtil.idAsString(masterAgent.getId());

        LOGGER.info("Disabling MIRROR on master agent [{}]", masterAgentId);

        if (!masterAgent.isMirrorEnabled()) {
            LOGGER.warn("Disable MIRROR on master agent [{}] failed (already disabled)", masterAgentId);
            return masterAgent;
        }

        masterAgent.setMirrorEnabled(false);
        MasterAgent updatedMasterAgent = masterAgentDao.updateMirrorEnabled(masterAgent);

        if(!BusinessConsoleFeature.MASTER_AGENT_MULTIPLE_MIRRORS.isActive()) {
            disableMirrorOnSingleMirrorAgent(masterAgentId, masterAgent);
        }

        // The geronts mark is read from the DAO result, and clearing it also removes the mirror
        // from the company policy before the list is recompiled.
        if (updatedMasterAgent.isForGeronts()) {
            updatedMasterAgent = disableMirrorForGeronts(updatedMasterAgent);
        }
        masterAgentListCompiler.recompile(updatedMasterAgent.getCompanyId());

        eventBus.publish(new MasterAgentChangedEvent(updatedMasterAgent));

        return updatedMasterAgent;
    }

    /**
     * When no agent is found for the station, the mirror cannot be traced to one agent, so it is
     * turned off on every agent and active master agent in the company; otherwise only that
     * agent's flag is turned off, and only if it is set.
     */
    private void disableMirrorOnSingleMirrorAgent(String masterAgentId, MasterAgent masterAgent) {
        Optional<Agent> maybeAgent = agentService.getByStationId(masterAgent.getStationId());
        if(!maybeAgent.isPresent()) {
            LOGGER.warn("Disabling mirror on all agents; Cannot found agent with mirror by station id [{}] master agent id [{}]", IdUtil.idAsString(masterAgent.getStationId()), masterAgentId);
            disableMirrorsOnAllAgents(masterAgent.getCompanyId());
        } else {
            disableMirrorOnAgentIfActive(maybeAgent.get());
        }
    }

    /**
     * Runs two passes: turnOffMirror for each agent the service returns for the company, then each
     * active master agent with mirror is set to false and saved one at a time. Empty lists do
     * nothing.
     */
    private void disableMirrorsOnAllAgents(ByteString companyId) {
        agentService.getAgentsWithMirrorByCompanyId(companyId, false).stream()
                .map(Persistable::getId)
                .forEach(agentService::turnOffMirror);
        masterAgentDao.getActiveWithMirrorByCompanyId(companyId).stream()
                .forEach(m -> {
                    m.setMirrorEnabled(false);
                    masterAgentDao.updateMirrorEnabled(m);
                });
    }

    /**
     * A null mirror flag counts as off, so no call is made.
     */
    private void disableMirrorOnAgentIfActive(Agent agent) {
        if(agent.getMirror() != null && agent.getMirror()) {
            agentService.turnOffMirror(agent.getId());
        }
    }

    /**
     * Throws when the mirror is not enabled. The first master agent in the company with the
     * geronts mark is the previous holder. Example: A holds the mark and B is passed in, so A is
     * cleared and saved first, then B is marked with the selected IP and saved. If B already held
     * the mark, nothing is written to the row, and the IP stored on it stays as it was. In every
     * case the policy is enabled for the company with selectedIpAddress.
     */
    public MasterAgent applyMirrorForGeronts(MasterAgent masterAgent, String selectedIpAddress) {

        if (!masterAgent.isMirrorEnabled()) {
            throw new BusinessConsoleException("The mirror is not enabled on master agent with id [" + IdUtil.idAsString(masterAgent.getId()) + "].");
        }

        List<MasterAgent> agentsInCompany = masterAgentDao.getByCompanyId(masterAgent.getCompanyId());
        Optional<MasterAgent> maybePreviousForGeronts = agentsInCompany.stream()
                .filter(MasterAgent::isForGeronts)
                .findFirst();

        MasterAgent previousForGeronts = null;
        if (maybePreviousForGeronts.isPresent()) {
            previousForGeronts = maybePreviousForGeronts.get();
        }

        boolean applyToMasterAgent = true;
        if (previousForGeronts != null && previousForGeronts.getId().equals(masterAgent.getId())) {
            applyToMasterAgent = false;
        }
        MasterAgent updated = masterAgent;
        if (applyToMasterAgent) {
            if (previousForGeronts != null) {
                previousForGeronts.setForGeronts(false);
                masterAgentDao.updateForGeront(previousForGeronts);
            }
            masterAgent.setForGeronts(true);
            masterAgent.setMirrorIp(selectedIpAddress);
            updated = masterAgentDao.updateForGeront(masterAgent);
        }
        masterAgentMirrorPolicyUpdater.enableMirrorInPolicy(updated.getCompanyId(), selectedIpAddress);
        return updated;
    }

    /**
     * Always false when multiple mirrors are allowed or the agent is null; otherwise true only for
     * a flag that is exactly true, null counting as off.
     */
    public boolean mirrorIsAlreadyEnabledOnAgent(Agent agent) {
        if(BusinessConsoleFeature.MASTER_AGENT_MULTIPLE_MIRRORS.isActive()) {
            return false;
        }
        if(agent == null) {
            return false;
        }
        return agent.getMirror() != null && agent.getMirror();
    }

    /**
     * Clears the mark, saves it, then removes the mirror from the company policy; the DAO result
     * is returned so the caller's recompile and event use the saved row.
     */
    private MasterAgent disableMirrorForGeronts(MasterAgent masterAgent) {
        masterAgent.setForGeronts(false);
        MasterAgent updated = masterAgentDao.updateForGeront(masterAgent);
        masterAgentMirrorPolicyUpdater.disableMirrorInPolicy(updated.getCompanyId());
        return updated;
    }

    /**
     * The two overloads differ only in where the ids come from: company and station id from the
     * Station here, or from the master agent itself in the next one.
     */
    boolean mirrorAllowed(MasterAgent masterAgent, Station station) {
        return mirrorAllowed(masterAgent.getStatus(), masterAgent.isMirrorEnabled(), station.getCompanyId(), station.getId());
    }

    boolean mirrorAllowed(MasterAgent masterAgent) {
        return mirrorAllowed(masterAgent.getStatus(), masterAgent.isMirrorEnabled(), masterAgent.getCompanyId(), masterAgent.getStationId());
    }

    /**
     * Checks run in order: multiple mirrors means active status decides;
     * ALLOW_ENABLE_MIRROR_ALWAYS allows; no agent with mirror in the company allows; a mirror
     * agent on this station allows; otherwise the master agent's own mirror flag decides. Example:
     * the mirror is on station S1, so asking for S1 gives true, and S2 with mirror disabled gives
     * false.
     */
    private boolean mirrorAllowed(MasterAgentMasterStatus status, boolean mirrorEnabled, ByteString companyId, ByteString stationId) {
        if(BusinessConsoleFeature.MASTER_AGENT_MULTIPLE_MIRRORS.isActive()) {
            return isMirrorEnabledWhenMultipleMirrorsIsActive(status);
        }
        if (BusinessConsoleFeature.ALLOW_ENABLE_MIRROR_ALWAYS.isActive()) {
            return true;
        }

        List<Agent> agentsWithMirror = agentService.getAgentsWithMirrorByCompanyId(companyId, false);

        if (agentsWithMirror.isEmpty()) {
            LOGGER.warn("No agent with mirror is active currently... we allow to enable mirror for station [{}]", IdUtil.idAsString(stationId));
            return true;
        }

        // Agents without a station id are dropped, so they can never match the station being
        // checked.
        List<ByteString> stationsWithMirror = agentsWithMirror.stream()
                .map(Agent::getStationId)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        boolean alreadyEnabled = stationsWithMirror.stream().anyMatch(p -> p.equals(stationId));
        if (alreadyEnabled) {
            return true;
        }

        LOGGER.warn("There is no agent paired with station [{}] mirror allowed [{}]", IdUtil.idAsString(stationId), mirrorEnabled);
        return mirrorEnabled;
    }

    /**
     * Returns exactly MasterAgentMasterStatus.isActive(status).
     */
    private boolean isMirrorEnabledWhenMultipleMirrorsIsActive(MasterAgentMasterStatus status) {
        if(!MasterAgentMasterStatus.isActive(status)) {
            return false;
        }
        return true;
    }
}
