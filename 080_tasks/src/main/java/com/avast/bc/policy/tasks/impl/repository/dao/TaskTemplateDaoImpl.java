/*
 * Loads and deletes task template records through MyBatis by passing a one-entry parameter map and
 * a statement id to the DAO from getMyBatisDao(). The statements live in the namespace returned by
 * fetchNamespace. The maps are Guava ImmutableMaps, which reject null values, so a null id or
 * company id throws NullPointerException before any query runs.
 */
package com.avast.bc.policy.tasks.impl.repository.dao;

import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskTemplateDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, TaskTemplateRecord> implements TaskTemplateDao {
    private static final String QUERY_ALL_TEMPLATES_WITHOUT_PARAMETERS = "selectAllTemplatesWithoutParameters";
    private static final String QUERY_TEMPLATE_BY_ID_WITHOUT_PARAMETERS = "selectOneByIdWithoutParameters";
    private static final String QUERY_TEMPLATE_BY_ACCOUNT_ID = "selectTemplateByAccountId";

    private static final String DELETE_TEMPLATE_BY_ID = "deleteById";

    @Inject
    public TaskTemplateDaoImpl(final MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
        super(TaskTemplateRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    public Collection<TaskTemplateRecord> getAllRecordsWithoutParameters(final ByteString companyId) {
        final ImmutableMap<String, Object> map = ImmutableMap.of("companyId", companyId);
        return getMyBatisDao().selectList(QUERY_ALL_TEMPLATES_WITHOUT_PARAMETERS, map);
    }

    @Override
    public Collection<TaskTemplateRecord> getByAccountId(ByteString accountId) {
        // The account id is bound under the companyId key, the same key that
        // getAllRecordsWithoutParameters uses.
        final ImmutableMap<String, Object> map = ImmutableMap.of("companyId", accountId);
        return getMyBatisDao().selectList(QUERY_TEMPLATE_BY_ACCOUNT_ID, map);
    }

    @Override
    public TaskTemplateRecord getRecordWithoutParametersById(ByteString recordId) {
        final ImmutableMap<String, Object> map = ImmutableMap.of("id", recordId);
        return (TaskTemplateRecord) getMyBatisDao().selectOne(QUERY_TEMPLATE_BY_ID_WITHOUT_PARAMETERS, map);
    }

    @Override
    public void delete(ByteString recordId) {
        // Overrides the base delete so that removal runs the mapper's deleteById statement, keyed
        // by id.
        final ImmutableMap<String, Object> map = ImmutableMap.of("id", recordId);
        getMyBatisDao().delete(DELETE_TEMPLATE_BY_ID, map);
    }

    @Override
    protected String fetchNamespace() {
        // This is the mapper namespace that holds the four statements named above.
        return "com.avast.bc.datastorage.mybatis.mapper.TaskTemplateRecordMapper";
    }
}
