/*
 * Registers the station DAO with the object association service as the handler for both
 * StationDetail and StationView. Spring calls this method with the injected beans once the
 * configuration bean exists.
 */
package com.avast.bc.datastorage.config;

import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.api.datastorage.service.ObjectAssociationDsService;
import com.avast.bc.common.model.db.StationDetail;
import com.avast.bc.common.model.db.StationView;

import javax.inject.Inject;

import org.springframework.context.annotation.Configuration;

/**
 * Data storage configuration.
 */
@Configuration
public class DataStorageConfiguration {
    @Inject
    public void initializeAuthz(ObjectAssociationDsService service, StationDao stationDao) {
        // Both entity classes share one handler instance, so lookups for either class reach the
        // same DAO.
        service.putHandler(StationDetail.class, (CrudDao) stationDao);
        service.putHandler(StationView.class, (CrudDao) stationDao);
    }
}
