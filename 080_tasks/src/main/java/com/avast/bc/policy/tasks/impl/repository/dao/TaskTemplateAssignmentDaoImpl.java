/*
 * Runs task template assignment queries through MyBatis. Each method puts its arguments into a
 * fresh HashMap and passes it, with a statement id, to the DAO returned by getMyBatisDao(). The
 * statement ids are the constants below, looked up in the mapper namespace from fetchNamespace,
 * and each map key must match the parameter name the mapper statement reads. Selects return the
 * mapper's list as it is, and the deletes return nothing to the caller. The constructor passes the
 * record class and the injected configuration, DAO manager and transaction client to the base
 * class.
 */
package com.avast.bc.policy.tasks.impl.repository.dao;

import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskTemplateAssignmentDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, TaskTemplateAssignmentRecord> implements TaskTemplateAssignmentDao {

    /**
     * These hold statement ids, not SQL, so renaming one breaks the lookup unless the mapper
     * statement is renamed too.
     */
    private static final String SELECT_ASSIGNMENT_BY_DEVICE = "selectAssignmentByDevice";
    private static final String SELECT_ASSIGNMENT_BY_DEVICE_AND_TEMPLATE = "selectAssignmentByDeviceAndTemplate";
    private static final String SELECT_ASSIGNMENT_BY_TEMPLATE_ID = "selectAssignmentByTemplateId";
    private static final String SELECT_ASSIGNMENT_BY_TASK_INSTANCE_ID = "selectAssignmentByTaskTemplateId"; //sic
    private static final String SELECT_ASSIGNMENT_FOR_BLOW_UP_BY_COMPANY_ID = "selectAssignmentForBlowUpByCompanyId";
    private static final String DELETE_BY_ASSIGNMENT_ID = "deleteOne";
    private static final String DELETE_BY_TEMPLATE = "deleteByTemplateId";

    @Inject
    public TaskTemplateAssignmentDaoImpl(final MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
        super(TaskTemplateAssignmentRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    public List<TaskTemplateAssignmentRecord> getByDevice(ByteString templateId, ByteString deviceId) {
        Map<String, Object> params = new HashMap<>();
        // Both ids go into one map so a single statement can filter on template and device
        // together.
        params.put("templateId", templateId);
        params.put("deviceId", deviceId);
        return getMyBatisDao().selectList(SELECT_ASSIGNMENT_BY_DEVICE_AND_TEMPLATE, params);
    }

    @Override
    public List<TaskTemplateAssignmentRecord> getByDevice(ByteString deviceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        return getMyBatisDao().selectList(SELECT_ASSIGNMENT_BY_DEVICE, params);
    }

    @Override
    public List<TaskTemplateAssignmentRecord> getByTemplateId(ByteString templateId) {
        Map<String, Object> params = new HashMap<>();
        params.put("templateId", templateId);
        return getMyBatisDao().selectList(SELECT_ASSIGNMENT_BY_TEMPLATE_ID, params);
    }

    @Override
    public List<TaskTemplateAssignmentRecord> getByTaskInstanceId(ByteString taskInstanceId) {
        Map<String, Object> params = new HashMap<>();
        params.put("taskInstanceId", taskInstanceId);
        // The key is taskInstanceId, so the mapper statement must read that name.
        return getMyBatisDao().selectList(SELECT_ASSIGNMENT_BY_TASK_INSTANCE_ID, params);
    }

    @Override
    public List<TaskTemplateAssignmentRecord> getForBlowUpByCompany(ByteString companyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", companyId);
        return getMyBatisDao().selectList(SELECT_ASSIGNMENT_FOR_BLOW_UP_BY_COMPANY_ID, params);
    }

    @Override
    public void deleteAssignment(ByteString id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        getMyBatisDao().delete(DELETE_BY_ASSIGNMENT_ID, params);
    }

    @Override
    public void deleteAssignmentByTemplateId(ByteString templateId) {
        Map<String, Object> params = new HashMap<>();
        // This key is spelled template_id, not the templateId used by the selects, so the delete
        // statement must read that exact name.
        params.put("template_id", templateId);
        getMyBatisDao().delete(DELETE_BY_TEMPLATE, params);
    }

    @Override
    protected String fetchNamespace() {
        // This is the mapper namespace that holds every statement id declared above.
        return "com.avast.bc.datastorage.mybatis.mapper.TaskTemplateAssignmentRecordMapper";
    }
}
