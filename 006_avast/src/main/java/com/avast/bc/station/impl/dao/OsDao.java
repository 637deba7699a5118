/*
 * Data access for OS records keyed by ByteString: base CRUD plus a lookup by sample OS and an
 * extra insert.
 */
package com.avast.bc.station.impl.dao;

import com.avast.bc.station.model.OS;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

public interface OsDao extends CrudDao<ByteString, OS> {

    public List<OS> getSpecificOs(OS os);

    public OS insertOrIgnore(OS os);

}
