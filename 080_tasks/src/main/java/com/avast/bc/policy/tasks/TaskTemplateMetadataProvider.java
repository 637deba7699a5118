/*
 * Declares the metadata lookup for several template types at once, filtered by origin, brand and
 * station platforms; ManagedTasks rejects null or empty types and platforms before calling it.
 */
package com.avast.bc.policy.tasks;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.model.TaskTemplateMetadata;
import com.avast.bc.policy.tasks.model.TaskTemplateType;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.Collection;

public interface TaskTemplateMetadataProvider {
    Collection<TaskTemplateMetadata> metadata(CompanyOrigin origin, Brand brand, Collection<TaskTemplateType> types, Collection<StationPlatform> platforms);
}
