package com.avast.bc.agent.impl;

import com.avast.bc.agent.model.InstallerConfigurationRecord;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

/**
 * Data access object that handles retrieval and storage of installer generation records.
 *
 * @see InstallerConfigurationRecord
 */
public interface InstallerConfigurationDao extends CrudDao<ByteString, InstallerConfigurationRecord>
{
    /**
     * Unlike most lookups in this package, the result is not wrapped in Optional.
     */
    InstallerConfigurationRecord getByToken(String token);
}
