/*
 * Declares CRUD access to Scheduler records keyed by a String id.
 */
package com.avast.bc.sharding.cassandra.dao;

import com.avast.bc.sharding.cassandra.dao.common.CrudDao;
import com.avast.bc.sharding.cassandra.dao.model.Scheduler;

public interface SchedulerDao extends CrudDao<Scheduler, String> {

}
