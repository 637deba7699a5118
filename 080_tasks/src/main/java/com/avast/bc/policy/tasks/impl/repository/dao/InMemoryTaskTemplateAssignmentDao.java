/*
 * Keeps task template assignments in memory and answers the same lookups as the MyBatis-backed DAO
 * by filtering the stored records. Each finder streams every record from data(), keeps those whose
 * field equals the argument and collects them into a new list, so no match gives an empty list.
 * The deletes walk dataIterator() and remove records through the iterator. Stored records need
 * non-null values in the compared fields, because equals is called on the record's field and not
 * on the argument.
 */
package com.avast.bc.policy.tasks.impl.repository.dao;

import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class InMemoryTaskTemplateAssignmentDao extends InMemoryAbstractCrudDao<TaskTemplateAssignmentRecord> implements TaskTemplateAssignmentDao {

    @Override
    public List<TaskTemplateAssignmentRecord> getByDevice(ByteString templateId, ByteString deviceId) {
        return data().filter(a -> a.getTaskTemplateId().equals(templateId))
                .filter(a -> a.getStationId().equals(deviceId))
                .collect(Collectors.toList());
    }

    @Override
    public List<TaskTemplateAssignmentRecord> getByDevice(ByteString deviceId) {
        return data().filter(a -> a.getStationId().equals(deviceId))
                .collect(Collectors.toList());
    }

    @Override
    public List<TaskTemplateAssignmentRecord> getByTemplateId(ByteString templateId) {
        return data().filter(a -> a.getTaskTemplateId().equals(templateId))
                .collect(Collectors.toList());
    }

    @Override
    public List<TaskTemplateAssignmentRecord> getByTaskInstanceId(ByteString taskInstanceId) {
        return data().filter(a -> a.getTaskInstanceId().equals(taskInstanceId))
                .collect(Collectors.toList());
    }

    @Override
    public List<TaskTemplateAssignmentRecord> getForBlowUpByCompany(ByteString companyId) {
        //TODO is this needed?
        return new ArrayList<>();
    }

    @Override
    public void deleteAssignment(ByteString id) {
        // Stops at the first record whose id matches, so at most one record is removed; an unknown
        // id leaves the data unchanged.
        for (Iterator<TaskTemplateAssignmentRecord> iterator = dataIterator(); iterator.hasNext(); ) {
            TaskTemplateAssignmentRecord record = iterator.next();
            if (record.getId().equals(id)) {
                iterator.remove();
                return;
            }
        }
    }

    @Override
    public void deleteAssignmentByTemplateId(ByteString templateId) {
        // Unlike deleteAssignment, this scan does not stop at a match and removes every assignment
        // of the template; removing through the iterator lets the loop go on past each removal.
        for (Iterator<TaskTemplateAssignmentRecord> iterator = dataIterator(); iterator.hasNext(); ) {
            TaskTemplateAssignmentRecord record = iterator.next();
            if (record.getTaskTemplateId().equals(templateId)) {
                iterator.remove();
            }
        }
    }
}
