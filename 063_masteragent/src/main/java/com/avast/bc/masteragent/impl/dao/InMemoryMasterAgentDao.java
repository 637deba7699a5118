/*
 * Answers MasterAgent lookups from the in-memory store of InMemoryAbstractCrudDao instead of a
 * database. getByStationId and the company lookups stream data(), skip entries whose isValid is
 * false, and then filter by id. The narrower company queries also filter by ACTIVE status and then
 * by the mirror flag. Ids are compared with ByteString.equals, which compares byte content, so a
 * copy of an id matches as well as the same instance.
 */
package com.avast.bc.masteragent.impl.dao;

import com.avast.bc.masteragent.model.MasterAgentMasterStatus;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.business.persistence.mybatis.dao.AbstractPersistable;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class InMemoryMasterAgentDao extends InMemoryAbstractCrudDao<MasterAgent> implements MasterAgentDao {

    @Override
    public MasterAgent getByStationId(ByteString id) {
        // Picks the first matching valid entry in the order data() yields it, and returns null
        // when none matches.
        return data().filter(AbstractPersistable::isValid)
                .filter(x -> x.getStationId().equals(id))
                .findFirst()
                .orElse(null);
    }

    @Override
    public List<MasterAgent> getByStationIds(List<ByteString> idList) {
        return new ArrayList<>();
    }

    @Override
    public List<MasterAgent> getByCompanyId(ByteString companyId) {
        // Collects into a new list, so a company with no valid entries gives an empty list rather
        // than null.
        return data().filter(AbstractPersistable::isValid)
                .filter(x -> x.getCompanyId().equals(companyId))
                .collect(Collectors.toList());
    }

    @Override
    public List<MasterAgent> getActiveByCompanyId(ByteString companyId) {
        // Same filtering as getByCompanyId plus a status test, so its result is always a subset of
        // that method's result for the same id.
        return data().filter(AbstractPersistable::isValid)
                .filter(x -> x.getCompanyId().equals(companyId))
                .filter(y -> y.getStatus().equals(MasterAgentMasterStatus.ACTIVE))
                .collect(Collectors.toList());
    }

    @Override
    public List<MasterAgent> getActiveWithMirrorByCompanyId(ByteString companyId) {
        // Adds isMirrorEnabled after the ACTIVE test, narrowing getActiveByCompanyId's result once
        // more.
        return data().filter(AbstractPersistable::isValid)
                .filter(x -> x.getCompanyId().equals(companyId))
                .filter(y -> y.getStatus().equals(MasterAgentMasterStatus.ACTIVE))
                .filter(MasterAgent::isMirrorEnabled)
                .collect(Collectors.toList());
    }

    @Override
    public MasterAgent updateStatus(MasterAgent masterAgent) {
        return null;
    }

    @Override
    public MasterAgent updateStatusAndFlags(MasterAgent masterAgent) {
        return null;
    }

    @Override
    public MasterAgent updateForGeront(MasterAgent masterAgent) {
        return null;
    }

    @Override
    public MasterAgent updateAfterStationReinstall(MasterAgent masterAgent) {
        return null;
    }

    @Override
    public MasterAgent updateMirrorEnabled(MasterAgent masterAgent) {
        return null;
    }

    @Override
    public MasterAgent updatePublicKey(MasterAgent masterAgent) {
        return null;
    }
}
