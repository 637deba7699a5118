/*
 * Data access for job records: standard CRUD plus a listing of all records.
 */
package com.avast.bc.onprem.scheduler.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;

import java.util.List;

public interface JobDescriptorDao extends CrudDao<JobDescriptorRecord> {
  List<JobDescriptorRecord> getAll();
}
