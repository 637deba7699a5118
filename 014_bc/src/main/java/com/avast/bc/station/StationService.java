/*
 * Station operations on top of the generic CRUD service for Station: lookups by id, by company, by
 * status and by a constrained query, plus updating a list of stations. StationServiceImpl
 * implements each of these by delegating to StationDao.
 */
package com.avast.bc.station;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.service.CrudService;
import com.google.protobuf.ByteString;

import java.util.List;

public interface StationService extends CrudService<Station> {

    Station getIfExists(ByteString id);

    List<Station> getByCompany(ByteString companyId);

    ConstrainedQueryResult<Station> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constrainedQuery);

    List<Station> getByStatusAndCompany(StationStatus status, ByteString companyId);

    List<Station> getByStatusAndCompanyWithProducts(StationStatus status, ByteString companyId);

    List<Station> getByStationIds(List<ByteString> idList);

    void update(List<Station> activatedStations);
}
