/*
 * Base for per-feature serializers: both parameter lookups throw UnsupportedOperationException
 * unless a subclass overrides them. The result lookup resolves only negative result blob types,
 * through TaskResultCommonPayloadType, and returns null for zero and positive types.
 */
package com.avast.bc.policy.tasks.core.impl.feature.serializer;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.common.model.db.BCLicenseFeature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FeatureSerializerAbstract implements FeatureSerializer {
    private static final Logger LOGGER = LoggerFactory.getLogger(FeatureSerializerAbstract.class);

    @Override
    public int findTaskParametersBlob(BCLicenseFeature feature, StationPlatform platform, TaskCommand taskCommand) {
        // overwrite it
        throw new UnsupportedOperationException("findTaskParametersBlob is not implemented");
    }

    @Override
    public String findTaskParametersModel(BCLicenseFeature feature, StationPlatform platform, TaskCommand taskCommand) {
        // overwrite it
        throw new UnsupportedOperationException("findTaskParametersModel is not implemented");
    }

    @Override
    public String findTaskResultsModel(BCLicenseFeature feature, StationPlatform platform, TaskCommand taskCommand, int resultBlobType) {

        // Negative types name payload kinds common to all features. Only ErrorCodePureValue maps
        // to a model name; any other kind leaves the switch and returns null.
        if (resultBlobType < 0) {
            switch (TaskResultCommonPayloadType.fromValue(resultBlobType)) {
                case ErrorCodePureValue:
                    return "error_code_pure_value";
            }

        }
        return null;
    }
}
