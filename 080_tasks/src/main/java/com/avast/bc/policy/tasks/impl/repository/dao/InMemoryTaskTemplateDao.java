/*
 * Serves task template records from memory by filtering the stored records on company id;
 * getRecordWithoutParametersById delegates to the plain get by id.
 */
package com.avast.bc.policy.tasks.impl.repository.dao;

import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.stream.Collectors;

public class InMemoryTaskTemplateDao extends InMemoryAbstractCrudDao<TaskTemplateRecord> implements TaskTemplateDao {


    @Override
    public Collection<TaskTemplateRecord> getAllRecordsWithoutParameters(ByteString companyId) {
        return data().filter(r -> r.getCompanyId().equals(companyId)).collect(Collectors.toList());
    }

    @Override
    public TaskTemplateRecord getRecordWithoutParametersById(ByteString recordId) {
        return get(recordId);
    }

    @Override
    public Collection<TaskTemplateRecord> getByAccountId(ByteString accountId) {
        // Uses the same filter as getAllRecordsWithoutParameters: the account id is compared with
        // each record's company id.
        return data().filter(d -> d.getCompanyId().equals(accountId)).collect(Collectors.toList());
    }
}
