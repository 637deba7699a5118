/*
 * Declares lookups and deletes for task template assignments keyed by ByteString ids, on top of
 * the generic CRUD operations; a MyBatis-backed class and an in-memory class both implement it.
 */
package com.avast.bc.policy.tasks.impl.repository.dao;

import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.List;

public interface TaskTemplateAssignmentDao extends CrudDao<ByteString, TaskTemplateAssignmentRecord> {

    /**
     * This two-argument overload narrows the result to one template on one device.
     */
    List<TaskTemplateAssignmentRecord> getByDevice(ByteString templateId, ByteString deviceId);

    List<TaskTemplateAssignmentRecord> getByDevice(ByteString deviceId);

    List<TaskTemplateAssignmentRecord> getByTemplateId(ByteString templateId);

    List<TaskTemplateAssignmentRecord> getByTaskInstanceId(ByteString taskInstanceId);

    List<TaskTemplateAssignmentRecord> getForBlowUpByCompany(ByteString companyId);

    void deleteAssignment(ByteString id);

    void deleteAssignmentByTemplateId(ByteString templateId);
}
