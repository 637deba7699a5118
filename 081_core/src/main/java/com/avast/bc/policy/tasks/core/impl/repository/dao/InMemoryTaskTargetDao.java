/*
 * Keeps task targets in the InMemoryAbstractCrudDao store and matches them by instance id,
 * platform and license feature, always keeping only targets whose isValid() is true. The
 * single-target lookups return the first match in stream order, or null. The artifact lookup
 * collects every match. Deletion by foreign key treats the key as an instance id and removes the
 * matching targets through batchDelete, one id at a time in the batch form.
 */
package com.avast.bc.policy.tasks.core.impl.repository.dao;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.model.TaskTarget;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

public class InMemoryTaskTargetDao
        extends InMemoryAbstractCrudDao<TaskTarget>
        implements TaskTargetDao {

    @Override
    public TaskTarget getByTaskInstanceAndPlatformAndFeature(ByteString taskInstance, StationPlatform platform, BCLicenseFeature feature) {
        // If several valid targets match, only the first one in data() order is returned.
        // getFeature() and getPlatform() are called on each target, so those values must be
        // non-null for the comparison to run.
        return data()
                .filter(target -> taskInstance.equals(target.getInstanceId()) &&
                        target.getFeature().equals(feature) &&
                        target.getPlatform().equals(platform) &&
                        target.isValid())
                .findFirst()
                .orElse(null);
    }

    @Override
    public TaskTarget getByTaskInstanceAndPlatformAndFeatureList(ByteString taskInstance, StationPlatform platform, List<BCLicenseFeature> featureList) {
        // A target matches if its feature is any member of featureList. For example, with features
        // A and B listed, a valid target with feature B on the right platform qualifies.
        return data()
                .filter(target -> taskInstance.equals(target.getInstanceId()) &&
                        featureList.contains(target.getFeature()) &&
                        target.getPlatform().equals(platform) &&
                        target.isValid())
                .findFirst()
                .orElse(null);
    }

    @Override
    public List<TaskTarget> getArtifactsByInstanceListAndPlatformAndFeatureList(List<ByteString> instanceList, StationPlatform platform, List<BCLicenseFeature> featureList) {
        // All three lists and the platform must match at once; an empty instanceList or
        // featureList yields an empty result.
        return data()
                .filter(target -> instanceList.contains(target.getInstanceId()) &&
                        featureList.contains(target.getFeature()) &&
                        target.getPlatform().equals(platform) &&
                        target.isValid())
                .collect(Collectors.toList());
    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass)
            throws DataStorageException {
        // Matches on instance id alone, ignoring validity and foreignClass, so invalid targets of
        // the instance are removed as well.
        List<TaskTarget> list = data()
                .filter(o -> o.getInstanceId().equals(foreignId))
                .collect(Collectors.toList());
        batchDelete(list);
    }

    @Override
    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass)
            throws DataStorageException {
        foreignIds.forEach(o -> deleteByForeignKey(o, foreignClass));
    }
}
