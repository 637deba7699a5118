/*
 * Contract for the task template DAO: company-wide and by-id lookups that skip parameters, a
 * lookup by account id, and a delete by id declared again from the CRUD base.
 */
package com.avast.bc.policy.tasks.impl.repository.dao;

import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.Collection;

public interface TaskTemplateDao extends CrudDao<ByteString, TaskTemplateRecord> {

    Collection<TaskTemplateRecord> getAllRecordsWithoutParameters(ByteString companyId);

    TaskTemplateRecord getRecordWithoutParametersById(ByteString recordId);

    Collection<TaskTemplateRecord> getByAccountId(ByteString accountId);


    @Override
    void delete(ByteString id);
}
