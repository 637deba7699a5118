/*
 * Keeps task-to-group assignments in the InMemoryAbstractCrudDao store and answers each query by
 * filtering the stream from data() into a new list. Every lookup keeps only records whose
 * isValid() is true, and the count is derived from the task-instance lookup. Deletion by foreign
 * key treats the key as a task instance id, collects the matching records and removes them through
 * batchDelete; the batch form repeats this for each id.
 */
package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.policy.tasks.core.model.TaskAssignmentGroup;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

public class InMemoryTaskAssignmentGroupDao
        extends InMemoryAbstractCrudDao<TaskAssignmentGroup>
        implements TaskAssignmentGroupDao {

    @Override
    public List<TaskAssignmentGroup> getByGroup(ByteString groupId) {
        // ByteString.equals compares contents, so a different ByteString instance holding the same
        // bytes still matches the group.
        return data()
                .filter(ass -> ass.getGroupId().equals(groupId) && ass.isValid())
                .collect(Collectors.toList());
    }

    @Override
    public List<TaskAssignmentGroup> getByTaskInstance(ByteString taskInstanceId) {
        return data()
                .filter(ass -> ass.getTaskInstanceId().equals(taskInstanceId) && ass.isValid())
                .collect(Collectors.toList());
    }

    @Override
    public List<TaskAssignmentGroup> getByTaskInstanceList(List<ByteString> taskInstanceIdList) {
        // List.contains scans the id list for every record, and an empty id list yields an empty
        // result.
        return data()
                .filter(ass -> taskInstanceIdList.contains(ass.getTaskInstanceId()) && ass.isValid())
                .collect(Collectors.toList());
    }

    @Override
    public List<TaskAssignmentGroup> getByGroupAndTaskInstance(ByteString groupId, ByteString taskInstanceId) {
        return data()
                .filter(ass -> ass.getTaskInstanceId().equals(taskInstanceId)
                    && ass.getGroupId().equals(groupId)
                    && ass.isValid())
                .collect(Collectors.toList());
    }

    /**
     * Inherited means not direct: a valid record for this group with isDirectAssignment() true is
     * left out, while one with false is kept.
     */
    @Override
    public List<TaskAssignmentGroup> getInheritedByGroup(ByteString groupId) {
        return data()
                .filter(ass -> ass.getGroupId().equals(groupId)
                    && ass.isValid()
                    && ! ass.isDirectAssignment())
                .collect(Collectors.toList());
    }

    @Override
    public int getTaskInstanceAssignmentCount(ByteString taskInstanceId) {
        // Counts only valid assignments, because it reuses the getByTaskInstance filter.
        return getByTaskInstance(taskInstanceId).size();
    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass)
            throws DataStorageException {
        // Unlike the lookups, this does not check isValid(), so invalid records of the task
        // instance are removed too; foreignClass plays no part in the match.
        List<TaskAssignmentGroup> list = data()
                .filter(o -> o.getTaskInstanceId().equals(foreignId))
                .collect(Collectors.toList());
        batchDelete(list);
    }

    @Override
    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass)
            throws DataStorageException {
        // Deletes id by id, each through its own batchDelete call; an empty list deletes nothing.
        foreignIds.forEach(o -> deleteByForeignKey(o, foreignClass));
    }
}
