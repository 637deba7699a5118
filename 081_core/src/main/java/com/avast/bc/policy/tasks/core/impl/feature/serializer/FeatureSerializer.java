/*
 * Declares the three lookups a per-feature serializer answers for a license feature, station
 * platform and task command: parameter model name, numeric parameter blob action, and result model
 * name for a result blob type.
 */
package com.avast.bc.policy.tasks.core.impl.feature.serializer;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.common.model.db.BCLicenseFeature;

public interface FeatureSerializer {

    String findTaskParametersModel(BCLicenseFeature feature, StationPlatform platform, TaskCommand taskCommand);

    int findTaskParametersBlob(BCLicenseFeature feature, StationPlatform platform, TaskCommand taskCommand);

    String findTaskResultsModel(BCLicenseFeature feature, StationPlatform platform, TaskCommand taskCommand, int resultBlobType);

}
