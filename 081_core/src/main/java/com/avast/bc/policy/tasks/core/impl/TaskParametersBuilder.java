package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.policy.tasks.core.impl.feature.TaskDefaultsProvider;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.common.model.db.BCLicenseFeature;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Merges drafted task parameters over the defaults for a company, feature and command.
 */
@Named
public final class TaskParametersBuilder
{
    private final TaskDefaultsProvider taskDefaultsProvider;

    @Inject
    public TaskParametersBuilder(final TaskDefaultsProvider taskDefaultsProvider)
    {
        this.taskDefaultsProvider = taskDefaultsProvider;
    }

    /**
     * Loads the default TaskParameters list and applies the drafted parameters on it.
     *
     * @param companyAttributes
     *            CompanyAttributes object used to load the defaults
     * @param draftParametersList
     *            List of TaskParameters object, applied over the defaults of the same platform
     * @param feature
     *            the BC License Feature
     * @param command
     *            the TaskInstance Command
     */
    public List<TaskParameters> buildParameters(final CompanyAttributes companyAttributes, final List<TaskParameters> draftParametersList, final BCLicenseFeature feature,
            final TaskCommand command)
    {
        // This list is changed in place and returned, so the provider must return a list that
        // accepts add.
        final List<TaskParameters> defaultParametersList = taskDefaultsProvider.getTaskDefaults(companyAttributes, feature, command);

        // fill them with real value
        if (draftParametersList != null)
        {

            for (final TaskParameters draftParameters : draftParametersList)
            {
                boolean found = false;
                for (final TaskParameters defaultParameters : defaultParametersList)
                {
                    // if platform equals of persisted-default and applying one
                    if (draftParameters.getPlatform() == defaultParameters.getPlatform())
                    {
                        defaultParameters.applyWith(draftParameters);
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    // A draft whose platform has no default is appended as it is.
                    defaultParametersList.add(draftParameters);
                }
            }
        }
        return defaultParametersList;
    }
}
