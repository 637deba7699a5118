/*
 * Persistence contract for station migration records: the inherited CRUD operations, plus lookup
 * by company and station and removal of one station's record or of all records of a company.
 */
package com.avast.bc.legacy.station.impl.dao;

import com.avast.bc.station.StationMigration;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

public interface StationMigrationDao extends CrudDao<ByteString, StationMigration> {

    @Override
    StationMigration create(StationMigration object);

    StationMigration get(ByteString companyId, ByteString stationId);

    @Override
    void delete(ByteString companyId);

    void delete(ByteString companyId, ByteString stationId);
}
