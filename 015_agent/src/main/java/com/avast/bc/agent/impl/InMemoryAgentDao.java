/*
 * Keeps Agent records in the in-memory store of its base class and answers AgentDao queries by
 * streaming over data() with plain Java predicates instead of SQL. Lookups return the first match
 * in stream order. Update methods find the stored agent by its numeric agentId, copy only the
 * fields each one names from the argument onto that found object, and return it, or null when no
 * agent has that agentId. The change is made on the object data() yielded, not on the argument.
 */
package com.avast.bc.agent.impl;

import com.avast.bc.agent.model.Agent;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * In memory DAO for table AGENT.
 */
public final class InMemoryAgentDao extends InMemoryAbstractCrudDao<Agent> implements AgentDao
{

    @Override
    public List<Agent> getBySettingId(final ByteString settingId, boolean validOnly)
    {
        return null;
    }

    @Override
    public List<Agent> getBySettingId(final ByteString settingId)
    {
        return null;
    }

    @Override
    public Optional<Agent> getByToken(final String token, boolean validOnly)
    {
        // Calls equals on each stored token, so every agent scanned needs a non-null token; the
        // first match in stream order wins.
        return this.data().filter(a -> a.getToken().equals(token)).findFirst();
    }

    @Override
    public Optional<Agent> getByUniqueId(final String uniqueId, final ByteString companyId, boolean validOnly)
    {
        // Agents with a null uniqueId are skipped before equals is called, so they never match.
        return this.data().filter(a -> a.getUniqueId() != null && a.getUniqueId().equals(uniqueId)).findFirst();
    }

    @Override
    public Optional<Agent> getByHardwareId(final String hardwareId, final ByteString companyId, boolean validOnly)
    {
        // Treats the hardware id as the second space-separated token of uniqueId: for "abc hw1"
        // split gives ["abc", "hw1"], so hardwareId "hw1" matches, while a uniqueId with no space
        // yields one token and is skipped by the length check.
        return this.data().filter(a -> a.getUniqueId() != null && a.getUniqueId().split(" ").length > 1 && a.getUniqueId().split(" ")[1].equals(hardwareId)).findFirst();
    }

    @Override
    public Optional<Agent> getByHardwareIdAndName(final String hardwareId, final String name, final ByteString companyId, boolean validOnly)
    {
        return Optional.empty();
    }

    @Override
    public Optional<Agent> getByCompanyIdAndMidexOrUniqueId(final ByteString companyId, final String midex, final String uniqueId, boolean validOnly)
    {
        return Optional.empty();
    }

    @Override
    public Optional<Agent> getByCompanyIdAndSerialNumber(final ByteString companyId, final String serialNumber, boolean validOnly)
    {
        return Optional.empty();
    }

    @Override
    public Optional<Agent> getByAgentId(final int agentId)
    {
        // Defaults validOnly to true.
        return getByAgentId(agentId, true);
    }

    @Override
    public Optional<Agent> getByAgentId(final int agentId, boolean validOnly)
    {
        // The stored agentId is unboxed for the == comparison with the int argument, so this
        // matches on the numeric id, not the ByteString id used by removeAgentByAgentId.
        return this.data().filter(a -> a.getAgentId() == agentId).findFirst();
    }

    @Override
    public Optional<Agent> getByStationId(final ByteString stationId)
    {
        return this.data().filter(a -> a.getStationId().equals(stationId)).findFirst();
    }

    @Override
    public Optional<Agent> getByStationId(final ByteString stationId, boolean validOnly)
    {
        return this.data().filter(a -> a.getStationId().equals(stationId)).findFirst();
    }

    @Override
    public void turnOffMirrorInCompany(final ByteString companyId)
    {
        this.data().forEach(a -> a.setMirror(false));
    }

    @Override
    public List<Agent> getAgentsWithMirrorByCompanyId(final ByteString companyId, boolean onlyAssociatedAgents)
    {
        // Mirror is a nullable Boolean, so the null check runs first to avoid an unboxing
        // NullPointerException; agents whose mirror is false or null are left out.
        return this.data().filter(a -> a.getMirror() != null && a.getMirror()).collect(Collectors.toList());
    }

    @Override
    public Agent updateWanIp(final Agent agent)
    {
        // intValue() narrows the argument's agentId to the int the lookup takes; a null agentId on
        // the argument throws before any lookup.
        final Optional<Agent> maybeA = this.getByAgentId(agent.getAgentId().intValue());
        if (maybeA.isPresent())
        {
            final Agent found = maybeA.get();
            found.setWanIp(agent.getWanIp());
            return found;
        }
        return null;
    }

    @Override
    public Agent updateVersion(final Agent agent)
    {
        final Optional<Agent> maybeA = this.getByAgentId(agent.getAgentId().intValue());
        if (maybeA.isPresent())
        {
            final Agent found = maybeA.get();
            // Version and build are both copied; every other field of the found agent keeps its
            // value.
            found.setAgentVersion(agent.getAgentVersion());
            found.setAgentBuild(agent.getAgentBuild());
            return found;
        }
        return null;
    }

    @Override
    public Agent updateSetting(final Agent agent)
    {
        final Optional<Agent> maybeA = this.getByAgentId(agent.getAgentId().intValue());
        if (maybeA.isPresent())
        {
            final Agent found = maybeA.get();
            found.setSettingId(agent.getSettingId());
            return found;
        }
        return null;
    }

    @Override
    public Agent updateLastSeen(final Agent agent)
    {
        final Optional<Agent> maybeA = this.getByAgentId(agent.getAgentId().intValue());
        if (maybeA.isPresent())
        {
            final Agent found = maybeA.get();
            found.setLastSeen(agent.getLastSeen());
            return found;
        }
        return null;
    }

    @Override
    public Agent updateLastUpgradeRequest(final Agent agent)
    {
        final Optional<Agent> maybeA = this.getByAgentId(agent.getAgentId().intValue());
        if (maybeA.isPresent())
        {
            final Agent found = maybeA.get();
            found.setLastUpgradeRequest(agent.getLastUpgradeRequest());
            return found;
        }
        return null;
    }

    @Override
    public List<Agent> getByCompany(final ByteString companyId)
    {
        return Collections.emptyList();
    }

    @Override
    public Agent updateAgentAfterIdChange(final Agent agent)
    {
        // The lookup uses the numeric agentId because the ByteString id and stationId are the very
        // fields being replaced here.
        final Optional<Agent> maybeA = this.getByAgentId(agent.getAgentId().intValue());
        if (maybeA.isPresent())
        {
            final Agent found = maybeA.get();
            found.setId(agent.getId());
            found.setStationId(agent.getStationId());
            return found;
        }
        return null;
    }

    @Override
    public void removeAgentByAgentId(final ByteString agentId)
    {
        // Matches on the ByteString id, not the numeric agentId; when nothing matches, the method
        // returns without touching the store.
        final Optional<Agent> maybeAgent = this.data().filter(a -> a.getId().equals(agentId)).findFirst();
        if (! maybeAgent.isPresent())
        {
            return;
        }
        // Removal runs only after findFirst has finished the stream, so the store is not changed
        // while it is being traversed.
        this.remove(maybeAgent.get());
    }

    @Override
    public void detectOutdatedBetaAgentVersions(final ByteString companyId, final String agentVersion, final long agentBuild, final DevicePlatform platform)
    {

    }

    @Override
    public void detectOutdatedAgentVersions(
            final ByteString companyId,
            final String agentVersionStable,
            final String agentVersionRelease,
            final long agentBuildStable,
            final long agentBuildRelease,
            final DevicePlatform platform)
    {

    }

    @Override
    public Collection<Agent> getOutdatedAgents(final ByteString companyId)
    {
        return null;
    }
}
