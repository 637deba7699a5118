/*
 * Serves station queries and updates by checking arguments and delegating to four DAOs, one each
 * for stations, clients, reinstall history and operating systems. A client id reaches a station
 * through clientDao, which turns it into a station id before stationDao loads the station. getDao
 * hands stationDao to the base service. Several lookups come in pairs: one returns null for a
 * missing station, and a checked variant throws instead, so callers choose how a miss fails. The
 * service holds no state beyond the injected DAOs.
 */
package com.avast.bc.station.impl;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.company.model.Company;
import com.avast.bc.station.StationService;
import com.avast.bc.station.StationsNotExistException;
import com.avast.bc.station.impl.dao.ClientDao;
import com.avast.bc.station.impl.dao.OsDao;
import com.avast.bc.station.impl.dao.ReinstallHistoryDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationReinstall;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.mybatis.dao.service.AbstractCrudService;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class StationServiceImpl extends AbstractCrudService<ByteString, Station> implements StationService {

    private static final Logger LOGGER = LoggerFactory.getLogger(StationServiceImpl.class);

    private final ClientDao clientDao;
    private final StationDao stationDao;
    private final ReinstallHistoryDao reinstallHistoryDao;
    private final OsDao osDao;

    @Inject
    public StationServiceImpl(StationDao stationDao, ClientDao clientDao, ReinstallHistoryDao reinstallHistoryDao,
            OsDao osDao) {
        this.stationDao = stationDao;
        this.clientDao = clientDao;
        this.reinstallHistoryDao = reinstallHistoryDao;
        this.osDao = osDao;
    }

    @Override
    public Station getIfExists(ByteString id) {
        // Uses the inherited get, so a missing station becomes an EntityNotFoundException carrying
        // Station.class and the id instead of a null result.
        Station station = get(id);
        if (station == null) {
            throw new EntityNotFoundException(new EntityWithIdInfo(Station.class, id));
        }
        return station;
    }

    @Override
    public Station getByClientId(ByteString clientId) {
        // Delegates with includeInvalid set to false.
        return getByClientId(clientId, false);
    }

    @Override
    public ByteString getStationIdFromClientId(ByteString clientId) {
        // The station id is taken to be the client id itself, so the argument comes back
        // unchanged, neither validated nor looked up.
        return clientId;
    }

    @Override
    public Station getByClientId(ByteString clientId, boolean includeInvalid) {
        ArgumentAssertion.mustNotBeNullOrEmpty(clientId, "Client id");
        ByteString stationId = clientDao.getStationIdByClientId(clientId);
        // An unknown or unmapped client yields null rather than an exception, and an empty station
        // id from clientDao counts the same as null.
        if (stationId != null && !stationId.isEmpty()) {
            return stationDao.get(stationId, includeInvalid);
        }
        return null;
    }

    @Override
    public Station getByStationId(ByteString stationId, boolean includeInvalid) {
        return stationDao.get(stationId, includeInvalid);
    }

    @Override
    public List<Station> getByCompany(ByteString companyId) {
        // A freshly built ConstrainedQuery is passed, and only the data list of the result is
        // kept.
        ConstrainedQueryResult<Station> stations = stationDao.getByCompanyAndConstraint(companyId, new ConstrainedQuery());
        return stations.getData();
    }

    @Override
    public ConstrainedQueryResult<Station> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        // A null query is replaced by a new ConstrainedQuery, so the DAO never receives null.
        return stationDao.getByCompanyAndConstraint(companyId, query != null ? query : new ConstrainedQuery());
    }

    @Override
    public List<Station> getByStatusAndCompany(StationStatus status, ByteString companyId) {
        ArgumentAssertion.mustNotBeNull(status, "status");
        Company.checkCompanyId(companyId);
        return stationDao.getByStatusAndCompanyId(status, companyId);
    }

    @Override
    public List<Station> getForVpnMigrationByCompanyId(ByteString companyId) {
        // The id is checked twice: first for null or empty here, then by Company.checkCompanyId.
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");
        Company.checkCompanyId(companyId);
        List<Station> stations = stationDao.getForVpnMigrationByCompanyId(companyId);

        return stations;
    }

    @Override
    public List<Station> getByCompanyWithProducts(ByteString companyId) {
        Company.checkCompanyId(companyId);
        return stationDao.getByCompanyWithProducts(companyId);
    }

    @Override
    public List<Station> getByStatusAndCompanyWithProducts(StationStatus status, ByteString companyId) {
        ArgumentAssertion.mustNotBeNull(status, "status");
        Company.checkCompanyId(companyId);
        List<Station> stations = stationDao.getByCompanyAndStatusWithProducts(companyId, status);

        return stations;
    }

    @Override
    public List<Station> getByStationIds(List<ByteString> idList) {
        return stationDao.getByStationIds(idList);
    }

    @Override
    public List<Station> getByStationIdsChecked(List<ByteString> idList) throws StationsNotExistException {
        // Every id is looked up before failing, so the exception lists all missing ids, not only
        // the first. Example: ids [a, b, c] with b missing throws with [b] and returns nothing. An
        // empty list returns an empty list, and a repeated id is loaded and returned twice.
        List<Station> result = new ArrayList<>();
        List<ByteString> notExisting = new ArrayList<>();

        for (ByteString id : idList) {
            Station station = stationDao.get(id);
            if (station == null) {
                notExisting.add(id);
            } else {
                result.add(station);
            }
        }

        if (!notExisting.isEmpty()) {
            throw new StationsNotExistException(notExisting);
        }
        return result;
    }

    @Override
    public Station getByStationIdChecked(ByteString id) throws StationsNotExistException {
        Station station = stationDao.get(id);
        if (station == null) {
            throw new StationsNotExistException(id);
        }
        return station;
    }

    @Override
    public void update(List<Station> stations) {
        // Each station gets its own stationDao.update call, in list order; no batch call is made.
        stations.forEach(stationDao::update);
    }

    @Override
    public void updateStationHealth(Station station) {
        // The station's own version is sent as the expected version, so the DAO can compare it
        // with the stored one.
        stationDao.updateStationHealth(station, station.getVersion());
    }

    @Override
    public List<StationReinstall> getReinstallHistoryByStation(Set<ByteString> stationIds) {
        // The DAO takes a list, so the set is copied into one whose order is the set's iteration
        // order.
        return reinstallHistoryDao.getNewByStationIds(Lists.newArrayList(stationIds));
    }

    @Override
    public Station getWithProducts(ByteString id) {
        return stationDao.getWithProducts(id);
    }

    @Override
    public OS getOs(ByteString osId) {
        return osDao.get(osId);
    }

    @Override
    protected CrudDao<ByteString, Station> getDao() {
        // Hands stationDao to the base service for its inherited operations, including the get
        // used by getIfExists.
        return stationDao;
    }

    @Override
    public Station getMigratingStation(ByteString companyId, String name) {
        return stationDao.getMigratingStation(companyId, name);
    }

}
