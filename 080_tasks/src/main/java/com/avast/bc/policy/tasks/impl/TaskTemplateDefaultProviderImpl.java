/*
 * Supplies the default policy values for a task template type. It converts the type to a task
 * command and loads the default task parameters for the given origin, brand and platforms. It then
 * flattens each parameter set's policy values into one list.
 */
package com.avast.bc.policy.tasks.impl;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.TaskTemplateDefaultsProvider;
import com.avast.bc.policy.tasks.core.TaskViewService;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.policy.tasks.impl.repository.TaskConversion;
import com.avast.bc.policy.tasks.impl.repository.accessor.TaskParametersAccessor;
import com.avast.bc.policy.tasks.model.TaskTemplateType;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskTemplateDefaultProviderImpl implements TaskTemplateDefaultsProvider {

    private final TaskParametersAccessor taskParametersAccessor;
    private final TaskViewService viewService;
    private final TaskConversion conversion;

    @Inject
    public TaskTemplateDefaultProviderImpl(TaskParametersAccessor taskParametersAccessor, TaskConversion conversion, TaskViewService viewService) {
        this.taskParametersAccessor = taskParametersAccessor;
        this.viewService = viewService;
        this.conversion = conversion;
    }

    /**
     * Each returned parameter set adds its policy values in the order the view service returns the
     * sets, with no deduplication. An empty defaults list yields an empty result.
     */
    @Override
    public Collection<PolicyValue> defaults(final CompanyOrigin origin, final Brand brand, final TaskTemplateType type, final Collection<StationPlatform> platforms) {
        TaskCommand command = conversion.convertToTaskCommand(type);
        List<TaskParameters> rawDefaults = viewService.getTaskDefaults(origin, brand, command, platforms);
        return rawDefaults.stream().map(taskParametersAccessor::policyValues).flatMap(Collection::stream).collect(Collectors.toList());
    }
}
