/*
 * DAO contract for installation tokens: look one up by company or by token value, and delete by
 * id.
 */
package com.avast.bc.installation.impl.dao;

import com.avast.bc.installation.model.InstallationToken;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

public interface InstallationTokenDao extends CrudDao<ByteString, InstallationToken> {

    InstallationToken getByCompany(ByteString companyId);

    InstallationToken getByToken(ByteString token);

    @Override
    void delete(ByteString id);
}
