/*
 * Declares OS data-access: a lookup by a sample OS and an insert-or-ignore write.
 */
package com.avast.bc.common.api.datastorage.dao;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.api.datastorage.dao.common.DataModification;
import com.avast.bc.station.model.OS;

import java.util.List;

@Intercept
public interface OsDao extends CrudDao<OS> {
    /**
     * Takes an OS instance as the sample to match against.
     */
    List<OS> getSpecificOs(OS sampleOS);

    @DataModification
    OS insertOrIgnore(OS os);
}
