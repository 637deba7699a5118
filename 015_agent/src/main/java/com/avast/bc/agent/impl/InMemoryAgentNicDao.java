/*
 * Holds AgentNic records in the base class's in-memory store and answers AgentNicDao lookups and
 * deletes by filtering data(). Most predicates use Objects.equals, so a null argument matches
 * records whose field is also null. Overloads without validOnly pass true.
 */
package com.avast.bc.agent.impl;

import com.avast.bc.agent.model.AgentNic;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * In memory DAO for table AGENT_NIC.
 */
public final class InMemoryAgentNicDao extends InMemoryAbstractCrudDao<AgentNic> implements AgentNicDao
{
    @Override
    public List<AgentNic> getByAgentId(final ByteString agentId)
    {
        return getByAgentId(agentId, true);
    }

    @Override
    public List<AgentNic> getByAgentId(final ByteString agentId, final boolean validOnly)
    {
        return this.data().filter(a -> Objects.equals(a.getAgentId(), agentId)).collect(Collectors.toList());
    }

    @Override
    public void removeByAgentId(final ByteString agentId)
    {
        // Matches are collected into a list before any removal, so the store is not changed while
        // the stream over it is still running; when nothing matches, nothing is removed.
        final List<AgentNic> agentNics = this.data().filter(a -> Objects.equals(a.getAgentId(), agentId)).collect(Collectors.toList());
        for (final AgentNic agentNic : agentNics)
        {
            this.remove(agentNic);
        }
    }

    @Override
    public Optional<AgentNic> getByNicId(final Integer nicId)
    {
        return getByNicId(nicId, true);
    }

    @Override
    public Optional<AgentNic> getByNicId(final Integer nicId, final boolean validOnly)
    {
        return this.data().filter(a -> Objects.equals(a.getNicId(), nicId)).findFirst();
    }

    @Override
    public Optional<AgentNic> getByAgentIdAndMac(final ByteString agentId, final String mac)
    {
        return getByAgentIdAndMac(agentId, mac, true);
    }

    @Override
    public Optional<AgentNic> getByAgentIdAndMac(final ByteString agentId, final String mac, final boolean validOnly)
    {
        // Agent id and MAC must both be equal; the first match in stream order is returned.
        return this.data().filter(a -> Objects.equals(a.getAgentId(), agentId) && Objects.equals(a.getMac(), mac)).findFirst();
    }

    @Override
    public void removeByAgentIdAndNicId(final ByteString agentId, final Integer nicId)
    {
        // Calls getNicId().equals, so every record scanned needs a non-null nicId; the first
        // record with this nicId is removed, or nothing when none matches.
        final Optional<AgentNic> maybeAgentNic = this.data().filter(a -> a.getNicId().equals(nicId)).findFirst();
        if (! maybeAgentNic.isPresent())
        {
            return;
        }
        this.remove(maybeAgentNic.get());
    }
}
