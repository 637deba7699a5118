/*
 * Declares the storage contract for InfectedItem: the generic CRUD of CrudDao keyed by ByteString,
 * plus station queries driven by a ConstrainedQuery, company-level statistics, insert-or-ignore
 * writes and a hard delete by station.
 */
package com.avast.bc.product.antivirus.impl.dao;

import com.avast.bc.product.antivirus.model.DateStatCounter;
import com.avast.bc.product.antivirus.model.InfectedItem;
import com.avast.bc.product.antivirus.model.InfectionStatCounter;
import com.avast.bc.station.cargo.Range;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.List;

public interface InfectedItemDao extends CrudDao<ByteString, InfectedItem> {

    ConstrainedQueryResult<InfectedItem> getByStationAndConstraint(ByteString stationId,
                                                                   ConstrainedQuery constrainedQuery);

    /**
     * Takes a station id and a list of Range values and returns Long values.
     */
    List<Long> getUsedAckByStation(ByteString stationId, List<Range> ranges);

    /**
     * Takes a company id and a list of DateStatCounter, and returns a list of the same type.
     */
    List<DateStatCounter> getDailyStatisticOverview(ByteString companyId, List<DateStatCounter> dateStats);

    List<InfectionStatCounter> getTopCountInfections(ByteString companyId, int infectionsCount, long fromDate, long toData);

    InfectedItem insertOrIgnore(InfectedItem item);

    /**
     * Batch form of insertOrIgnore: it takes a list of items and returns a list.
     */
    List<InfectedItem> batchInsertOrIgnore(List<InfectedItem> items);

    void deleteHardByStation(ByteString stationId);

}
