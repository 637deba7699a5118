/*
 * Fills ObjectAssociationDsService with the DAO to use for each associated model class. Both
 * @Inject methods run while this configuration is being wired, and each registers its classes
 * through putHandler.
 */
package com.avast.bc.web.config;

import com.avast.bc.avmdependency.station.model.StationView;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentConfigDao;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.user.impl.dao.UserDao;
import com.avast.bc.user.model.DbUser;
import com.avast.bc.web.association.impl.ObjectAssociationDsService;
import com.avast.bc.web.webservice.model.WebUser;
import com.avast.business.persistence.mybatis.dao.CrudDao;

import javax.inject.Inject;

import org.springframework.context.annotation.Configuration;

@Configuration
public class ObjectAssociationConfiguration {

    @Inject
    public void initializeAuthz(ObjectAssociationDsService objectAssociationDsService, StationDao stationDao) {
        // StationDao is passed as a raw CrudDao for the StationView key.
        objectAssociationDsService.putHandler(StationView.class, (CrudDao) stationDao);
    }

    @Inject
    public void initializeAuthz(ObjectAssociationDsService objectAssociationDsService, UserDao userDao,
                                RemoteDeploymentConfigDao remoteDeploymentConfigDao) {
        // DbUser and WebUser share one UserDao, so both model types resolve through the same DAO.
        objectAssociationDsService.putHandler(DbUser.class, userDao);
        objectAssociationDsService.putHandler(WebUser.class, userDao);
        objectAssociationDsService.putHandler(RemoteDeploymentConfig.class, (CrudDao) remoteDeploymentConfigDao);
    }
}
