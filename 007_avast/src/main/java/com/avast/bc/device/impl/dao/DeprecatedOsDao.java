/*
 * Persistence interface for DeprecatedOs entries keyed by ByteString ids, adding a fetch of all
 * entries to the inherited CRUD operations.
 */
package com.avast.bc.device.impl.dao;

import com.avast.bc.deprecatedos.model.DeprecatedOs;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

public interface DeprecatedOsDao extends CrudDao<ByteString, DeprecatedOs> {

    List<DeprecatedOs> getAll();
}
