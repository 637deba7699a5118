/*
 * Resolves OS records through OsDao, either by matching a whole model, by id, or by a station's OS
 * id. createOrGetExistingOs chains a lookup, an insert and a second lookup.
 */
package com.avast.bc.service.component.station;

import com.avast.bc.common.api.datastorage.dao.OsDao;
import com.avast.bc.station.model.OS;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationOsFactoryImpl implements StationOsFactory {

    @Inject
    private OsDao osDao;

    @Override
    public OS getByOs(OS os) {
        ArgumentAssertion.mustNotBeNull(os, "OS");

        List<OS> resultList = osDao.getSpecificOs(os);

        if (resultList.isEmpty()) {
            return null;
        } else {
            // When several stored rows match, the first one returned by the DAO wins.
            return resultList.get(0);
        }
    }

    @Override
    public OS getByOsId(ByteString osId) {
        ArgumentAssertion.mustNotBeNull(osId, "osId");

        OS result = osDao.get(osId);
        return result;
    }

    @Override
    public OS getByStation(Station station) {
        ArgumentAssertion.mustNotBeNull(station, "Station");

        OS result = osDao.get(station.getOsId());
        return result;
    }

    @Override
    public OS createOrGetExistingOs(OS osInfo) {
        ArgumentAssertion.mustNotBeNull(osInfo, "OS");

        OS result = null;

        // An existing match is returned without any write.
        List<OS> objsFirst = osDao.getSpecificOs(osInfo);

        if (objsFirst.isEmpty()) {
            // In case the OS doesn't exist yet in the Data Store, try to insert a new one.
            OS inserted = osDao.insertOrIgnore(osInfo);

            // The second lookup uses the object that insertOrIgnore returned. If it still finds
            // nothing, the method returns null.
            List<OS> objsSecond = osDao.getSpecificOs(inserted);
            if (!objsSecond.isEmpty()) {
                result = objsSecond.get(0);
            }
        } else {
            result = objsFirst.get(0);
        }

        return result;
    }

}
