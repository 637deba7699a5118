/*
 * Declares data-access for InfectedItem log records: a constrained lookup per station, a lookup
 * over ranges, company-level statistics, and insert-or-ignore writes for single items and batches.
 */
package com.avast.bc.common.api.datastorage.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.api.datastorage.dao.common.DataModification;
import com.avast.bc.product.antivirus.model.DateStatCounter;
import com.avast.bc.common.model.db.dashboard.InfectionStatCounter;
import com.avast.bc.common.model.db.stationlog.InfectedItem;
import com.avast.bc.common.model.internal.Range;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.List;

public interface InfectedItemDao extends CrudDao<InfectedItem> {
    ConstrainedQueryResult<InfectedItem> getByStationAndConstraint(ByteString stationId, ConstrainedQuery constrainedQuery);

    /**
     * Returns Long values for one station, limited by the given list of Range bounds.
     */
    List<Long> getUsedAckByStation(ByteString stationId, List<Range> ranges);

    /**
     * Takes a list of DateStatCounter as input and returns the same type, scoped to one company.
     */
    List<DateStatCounter> getDailyStatisticOverview(ByteString companyId, List<DateStatCounter> statsCounter);

    /**
     * topCount limits the length of the top list. startTime and endTime bound the period, both as long.
     */
    List<InfectionStatCounter> getTopCountInfections(ByteString companyId, int topCount, long startTime, long endTime);

    /**
     * The single and batch forms of insert-or-ignore are both marked DataModification.
     */
    @DataModification
    InfectedItem insertOrIgnore(InfectedItem item);

    @DataModification
    List<InfectedItem> batchInsertOrIgnore(List<InfectedItem> items);
}
