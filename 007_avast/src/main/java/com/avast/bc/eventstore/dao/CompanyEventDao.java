/*
 * Declares the persistence contract for stored company events: the inherited CRUD operations, a
 * query by company, time frame and event ids, and a bulk delete of one company's events.
 */
package com.avast.bc.eventstore.dao;

import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;

public interface CompanyEventDao extends CrudDao<ByteString, CompanyEventRecord> {

    List<CompanyEventRecord> get(ByteString companyId, long fromUtc, long toUtc, Set<String> eventIds);

    void deleteByCompany(ByteString companyId);
}
