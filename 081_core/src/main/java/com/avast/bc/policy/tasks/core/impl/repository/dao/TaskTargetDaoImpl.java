/*
 * Looks up task target rows through MyBatis statements in the TaskTargetMapper namespace, on the
 * same ByteString-keyed CRUD base. Each lookup filters by task instance (one id or a list), a
 * station platform, and one license feature or a list of them, packed into an immutable map under
 * the names the statements read. The two single-instance lookups call selectOne and return one
 * TaskTarget; the lookup over an instance list calls selectList and returns all matches.
 */
package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.model.TaskTarget;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskTargetDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, TaskTarget> implements TaskTargetDao {
    /**
     * Statement ids in TaskTargetMapper; each must match a statement id there.
     */
    private static final String SQL_QUERY_SELECT_BY_TASK_INSTANCE_AND_PLATFORM_AND_FEATURE = "selectByTaskInstanceAndPlatformAndFeature";
    private static final String SQL_QUERY_SELECT_BY_TASK_INSTANCE_AND_PLATFORM_AND_FEATURE_LIST = "selectByTaskInstanceAndPlatformAndFeatureList";
    private static final String SQL_QUERY_SELECT_ARTIFACTS_BY_INSTANCE_LIST_AND_PLATFORM_AND_FEATURE_LIST = "selectArtifactsByInstanceListAndPlatformAndFeatureList";
    
    /**
     * Map keys read by the statements: a single instance id goes under taskInstance, an id list
     * under instanceList, and one feature under feature, a feature list under featureList.
     */
    private static final String SQL_PARAM_TASK_INSTANCE = "taskInstance";
    private static final String SQL_PARAM_INSTANCE_LIST = "instanceList";
    private static final String SQL_PARAM_FEATURE = "feature";
    private static final String SQL_PARAM_PLATFORM = "platform";
    private static final String SQL_PARAM_FEATURE_LIST = "featureList";
    
    @Inject
    public TaskTargetDaoImpl(MyBatisConfiguration myBatisConfiguration,
            DaoManager<ByteString> daoManager,
            TransactionClient transactionClient) {
        super(TaskTarget.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.TaskTargetMapper";
    }
    
    @Override
    public TaskTarget getByTaskInstanceAndPlatformAndFeature(ByteString taskInstance, StationPlatform platform, BCLicenseFeature feature) {
        // Three keys; because ImmutableMap.of rejects nulls, every argument, platform and feature
        // included, must be non-null or NullPointerException is thrown before the query.
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of(SQL_PARAM_TASK_INSTANCE, taskInstance, SQL_PARAM_PLATFORM, platform, SQL_PARAM_FEATURE, feature);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_TASK_INSTANCE_AND_PLATFORM_AND_FEATURE, parameters);
    }
    
    @Override
    public TaskTarget getByTaskInstanceAndPlatformAndFeatureList(ByteString taskInstance, StationPlatform platform, List<BCLicenseFeature> featureList) {
        // Same as the single-feature lookup, except that the feature list replaces the single
        // feature under featureList; a null list is rejected by ImmutableMap.of.
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of(SQL_PARAM_TASK_INSTANCE, taskInstance, SQL_PARAM_PLATFORM, platform, SQL_PARAM_FEATURE_LIST, featureList);
        return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_TASK_INSTANCE_AND_PLATFORM_AND_FEATURE_LIST, parameters);
    }
    
    @Override
    public List<TaskTarget> getArtifactsByInstanceListAndPlatformAndFeatureList(List<ByteString> instanceList, StationPlatform platform, List<BCLicenseFeature> featureList) {
        // Combines the instance list, platform and feature list, and is the only lookup here that
        // returns every matching row as a list.
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>of(SQL_PARAM_INSTANCE_LIST, instanceList, SQL_PARAM_PLATFORM, platform, SQL_PARAM_FEATURE_LIST, featureList);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_ARTIFACTS_BY_INSTANCE_LIST_AND_PLATFORM_AND_FEATURE_LIST, parameters);
    }
}
