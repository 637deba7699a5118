/*
 * Implements the station service by delegating to StationDao, which also serves as the DAO for the
 * inherited CRUD operations. The reads add a few rules on top. A missing station becomes
 * EntityNotFoundException. A null query becomes a default ConstrainedQuery. Status lookups check
 * their arguments before querying.
 */
package com.avast.bc.station.impl;

import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.exception.datastorage.EntityNotFoundException;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.service.AbstractCrudService;
import com.avast.bc.station.StationService;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;

@Named
public class StationServiceImpl extends AbstractCrudService<Station> implements StationService {
    private final StationDao stationDao;

    @Inject
    public StationServiceImpl(final StationDao stationDao) {
        this.stationDao = stationDao;
    }

    @Override
    public Station getIfExists(final ByteString id) {
        // A null result from get is turned into an EntityNotFoundException naming the Station type
        // and the requested id.
        final Station station = get(id);
        if(station == null){
            throw new EntityNotFoundException(new EntityWithIdInfo(Station.class, id));
        }
        return station;
    }

    @Override
    public List<Station> getByCompany(final ByteString companyId){
        // Queries with a default ConstrainedQuery and returns only the data of the result,
        // dropping whatever else ConstrainedQueryResult carries.
        final ConstrainedQueryResult<Station> stations = stationDao
                .getByCompanyAndConstraint(companyId, new ConstrainedQuery());
        return stations.getData();
    }

    @Override
    public ConstrainedQueryResult<Station> getByCompanyAndConstraint(final ByteString companyId,
                                                                     final ConstrainedQuery constrainedQuery) {
        // A null constrainedQuery is replaced by a default one, so callers may omit the
        // constraint.
        return stationDao.getByCompanyAndConstraint(companyId,
                constrainedQuery != null ? constrainedQuery : new ConstrainedQuery());
    }

    @Override
    public List<Station> getByStatusAndCompany(final StationStatus status, final ByteString companyId) {
        // Status and company id are checked before the DAO is called; this DAO method takes status
        // first, while the WithProducts one takes the company id first.
        mustNotBeNull(status, "status");
        Company.checkCompanyId(companyId);
        List<Station> stations = stationDao.getByStatusAndCompanyId(status, companyId);
        return stations;
    }

    @Override
    public List<Station> getByStatusAndCompanyWithProducts(final StationStatus status, final ByteString companyId) {
        mustNotBeNull(status, "status");
        Company.checkCompanyId(companyId);
        List<Station> stations = stationDao.getByCompanyAndStatusWithProducts(companyId, status);
        return stations;
    }

    @Override
    public List<Station> getByStationIds(final List<ByteString> idList){
        final List<Station> stationList = stationDao.getByStationIds(idList);
        return stationList;
    }

    @Override
    public void update(List<Station> stations) {
        // Each station is updated with its own DAO call, in list order, rather than in one batch.
        stations.stream()
                .forEach(station -> {
                    Station station1 = stationDao.update(station);
                });
    }

    @Override
    protected CrudDao<Station> getDao() {
        // This DAO backs the CRUD operations inherited from AbstractCrudService.
        return stationDao;
    }
}
