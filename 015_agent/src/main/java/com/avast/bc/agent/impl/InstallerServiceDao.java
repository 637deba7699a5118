package com.avast.bc.agent.impl;

import com.avast.bc.agent.model.InstallerServiceRecord;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Data access object that handles retrieval and storage of installer service generation records.
 *
 * @see InstallerServiceRecord
 */
public interface InstallerServiceDao extends CrudDao<ByteString, InstallerServiceRecord>
{
    /**
     * Gets installer service records.
     * @param token Installer token.
     * @return Installer service records.
     */
    List<InstallerServiceRecord> getByToken(String token);
}
