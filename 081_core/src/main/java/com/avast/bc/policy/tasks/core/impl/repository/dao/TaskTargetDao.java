package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.model.TaskTarget;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * DAO for task targets keyed by ByteString IDs. On top of the generic CRUD operations, it adds
 * lookups that filter by task instance, station platform and license feature.
 */
public interface TaskTargetDao extends CrudDao<ByteString, TaskTarget> {

    /**
     * Selects a task target based on key parameters task instance ID, platform and feature.
     * 
     * @return Task target matching given filter parameters
     */
    TaskTarget getByTaskInstanceAndPlatformAndFeature(ByteString taskInstanceId, StationPlatform platform, BCLicenseFeature feature);

    /**
     * Selects a task target based on key parameters task instance ID, platform and feature list.
     * 
     * @return Task target matching given filter parameters
     */
    TaskTarget getByTaskInstanceAndPlatformAndFeatureList(ByteString taskInstance, StationPlatform platform,
        List<BCLicenseFeature> featureList);
    
    /**
     * Selects a list of tasks artifacts based on key parameters a list of IDs, platform and feature list.
     * 
     * @return List of task targets matching given filter parameters
     */
    List<TaskTarget> getArtifactsByInstanceListAndPlatformAndFeatureList(List<ByteString> instanceList, StationPlatform platform,
        List<BCLicenseFeature> featureList);
}
