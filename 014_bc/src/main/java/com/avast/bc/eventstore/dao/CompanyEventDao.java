package com.avast.bc.eventstore.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;

/**
 * API for DAO for storing and querying CompanyEventRecord.
 */
public interface CompanyEventDao extends CrudDao<CompanyEventRecord> {

    /**
     * Returns list of CompanyEventRecord.
     *
     * @param companyId company id
     * @param fromUtc   time from in utc
     * @param toUtc     time to in utc
     * @param eventIds  set of eventIds to be returned
     * @return list of CompanyEventRecord
     */
    List<CompanyEventRecord> get(ByteString companyId, long fromUtc, long toUtc, Set<String> eventIds);

}
