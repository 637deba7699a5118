/*
 * Declares the lookup of default policy values for one task template type, given company origin,
 * brand and station platforms; ManagedTasks checks type and platforms first.
 */
package com.avast.bc.policy.tasks;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.model.TaskTemplateType;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.Collection;

public interface TaskTemplateDefaultsProvider {
    Collection<PolicyValue> defaults(CompanyOrigin origin, Brand brand, TaskTemplateType type,  Collection<StationPlatform> platforms);
}
