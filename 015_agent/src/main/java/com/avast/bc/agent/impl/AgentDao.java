/*
 * Declares the persistence contract for agent records keyed by ByteString, extending the generic
 * CRUD DAO with several kinds of operation: lookups by token, hardware, station, setting and
 * company identifiers, single-agent column updates, company-wide mirror changes and
 * outdated-version marking. Many lookups take a validOnly flag. Every single-result lookup returns
 * Optional, so a missing agent is an empty value rather than null.
 */
package com.avast.bc.agent.impl;

import com.avast.bc.agent.model.Agent;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public interface AgentDao extends CrudDao<ByteString, Agent> {

    /**
     * The one-argument overloads of this method, getByAgentId and getByStationId are shorthand for
     * validOnly set to true in the implementation.
     */
    public List<Agent> getBySettingId(ByteString settingId);
    public List<Agent> getBySettingId(ByteString settingId, boolean validOnly);

    public Optional<Agent> getByToken(String token, boolean validOnly);
    public Optional<Agent> getByUniqueId(String uniqueId, ByteString companyId, boolean validOnly);
    public Optional<Agent> getByHardwareId(String hardwareId, ByteString companyId, boolean validOnly);
    public Optional<Agent> getByHardwareIdAndName(String hardwareId, String name, ByteString companyId,
            boolean validOnly);
    /**
     * Both midex and uniqueId are supplied together, so callers can search by either identifier in
     * one call.
     */
    public Optional<Agent> getByCompanyIdAndMidexOrUniqueId(ByteString companyId, String midex, String uniqueId,
            boolean validOnly);
    public Optional<Agent> getByCompanyIdAndSerialNumber(ByteString companyId, String serialNumber, boolean validOnly);
    /**
     * The agent id is an int here, while removeAgentByAgentId takes it as a ByteString.
     */
    public Optional<Agent> getByAgentId(int agentId);
    public Optional<Agent> getByAgentId(int agentId, boolean validOnly);
    public Optional<Agent> getByStationId(ByteString stationId, boolean validOnly);
    public Optional<Agent> getByStationId(ByteString stationId);
    public void turnOffMirrorInCompany(ByteString companyId);
    public List<Agent> getAgentsWithMirrorByCompanyId(ByteString companyId, boolean onlyAssociatedAgents);
    public List<Agent> getByCompany(ByteString companyId);

    public Agent updateAgentAfterIdChange(Agent agent);
    public Agent updateWanIp(Agent agent);
    public Agent updateVersion(Agent agent);
    public Agent updateSetting(Agent agent);
    public Agent updateLastSeen(Agent agent);
    public Agent updateLastUpgradeRequest(Agent agent);
    public void removeAgentByAgentId(ByteString agentId);
    /**
     * The beta variant takes one version and build pair, while the variant below takes separate
     * stable and release pairs; both are scoped by company and platform.
     */
    public void detectOutdatedBetaAgentVersions(ByteString companyId, String agentVersion, long agentBuild, DevicePlatform platform);
    public void detectOutdatedAgentVersions(ByteString companyId, String agentVersionStable, String agentVersionRelease,
            long agentBuildStable, long agentBuildRelease, DevicePlatform platform);
    public Collection<Agent> getOutdatedAgents(ByteString companyId);
}
