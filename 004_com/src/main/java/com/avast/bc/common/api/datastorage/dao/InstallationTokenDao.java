/*
 * Declares data-access for InstallationToken records, adding two single-result lookups to CrudDao.
 */
package com.avast.bc.common.api.datastorage.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.model.db.InstallationToken;
import com.google.protobuf.ByteString;

public interface InstallationTokenDao extends CrudDao<InstallationToken> {
    InstallationToken getByCompany(ByteString companyId);

    /**
     * Looks up by the token bytes instead of by company.
     */
    InstallationToken getByToken(ByteString token);
}
