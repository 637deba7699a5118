/*
 * CRUD contract for job descriptor records keyed by ByteString ids, extended with getAll to load
 * every stored descriptor.
 */
package com.avast.bc.onprem.scheduler.dao;

import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

public interface JobDescriptorDao extends CrudDao<ByteString, JobDescriptorRecord> {

    List<JobDescriptorRecord> getAll();

}
