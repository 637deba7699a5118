/*
 * Declares station reads on top of CRUD over StationView keyed by ByteString: a migration list of
 * Station entities for one company and endpoint service, a constrained StationView query for a
 * company, and one view by station id.
 */
package com.avast.bc.avmdependency.station.impl.dao;

import com.avast.bc.avmdependency.station.model.StationView;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.util.List;

@Deprecated
public interface BcStationDao extends CrudDao<ByteString, StationView> {

    List<Station> getForMigrationByCompanyId(ByteString id, EndpointService service);

    ConstrainedQueryResult<StationView> getViewByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query);

    StationView getViewByStationId(ByteString id);

}
