package com.avast.bc.nps.impl.dao;

import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.time.Instant;

/**
 * Net Promoter Score DAO basic operations.
 * 
 *
 */
public interface NetPromoterScoreDao extends CrudDao<ByteString, NetPromoterScoreRecord> {

    /**
     * Check if NPS survey record exists for given company, user and period.
     * 
     * @param companyId id of the company to check for
     * @param userId id of the user to check for
     * @param periodStart start time of the period to check for
     * @return true iff there was a NPS survey record entered for given company, user, and after given time moment, false
     *         otherwise
     */
    boolean hasRecordAfter(ByteString companyId, ByteString userId, Instant periodStart);
}
