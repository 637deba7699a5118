/*
 * Station CRUD contract keyed by ByteString ids, adding lookups by client, company, status and id
 * lists, optional inclusion of invalid rows, variants that load products, batch and health
 * updates, reinstall history and OS lookup.
 */
package com.avast.bc.station;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationReinstall;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.mybatis.dao.service.CrudService;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;

/**
 * Service layer abstraction handling access to Station together with its client
 */
public interface StationService extends CrudService<ByteString, Station> {

    Station getIfExists(ByteString id);

    Station getByClientId(ByteString clientId);

    ByteString getStationIdFromClientId(ByteString clientId);

    /**
     * The includeInvalid flag widens the lookup beyond valid rows; the one-argument overload takes
     * no such flag.
     */
    Station getByClientId(ByteString clientId, boolean includeInvalid);

    Station getByStationId(ByteString stationId, boolean includeInvalid);

    List<Station> getByCompany(ByteString companyId);

    /**
     * Returns a ConstrainedQueryResult rather than a list, so the result is shaped by the supplied
     * ConstrainedQuery.
     */
    ConstrainedQueryResult<Station> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constrainedQuery);

    List<Station> getByStatusAndCompany(StationStatus status, ByteString companyId);

    List<Station> getForVpnMigrationByCompanyId(ByteString companyId);

    List<Station> getByCompanyWithProducts(ByteString companyId);

    List<Station> getByStatusAndCompanyWithProducts(StationStatus status, ByteString companyId);

    /**
     * Unchecked variant; the checked methods below declare StationsNotExistException, which
     * carries the missing ids.
     */
    List<Station> getByStationIds(List<ByteString> ids);

    /**
     * Throws exception if any of the stations is missing
     */
    List<Station> getByStationIdsChecked(List<ByteString> stationIds) throws StationsNotExistException;

    /**
     * Single-id counterpart of getByStationIdsChecked, declaring StationsNotExistException for a
     * missing station.
     */
    Station getByStationIdChecked(ByteString stationId) throws StationsNotExistException;

    void update(List<Station> stations);

    void updateStationHealth(Station station);

    /**
     * Takes a Set, so duplicate station ids collapse before the lookup.
     */
    List<StationReinstall> getReinstallHistoryByStation(Set<ByteString> stationIds);

    Station getWithProducts(ByteString stationId);

    OS getOs(ByteString osId);

    Station getMigratingStation(ByteString companyId, String name);
}
