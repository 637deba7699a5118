/*
 * Declares a fluent builder for task templates: every setter returns a populator so calls can be
 * chained, and populate or update ends the chain and returns the resulting template.
 * ManagedTasks.from starts such a chain with an existing template's id, name, description,
 * company, type and scheduling already set.
 */
package com.avast.bc.policy.tasks;

import com.avast.bc.policy.tasks.exception.TaskTemplateAssignmentException;
import com.avast.bc.policy.tasks.exception.TaskTemplatePopulationException;
import com.avast.bc.policy.tasks.exception.TaskTemplateSchedulingException;
import com.avast.bc.policy.tasks.model.TaskTemplate;
import com.avast.bc.policy.tasks.model.TaskTemplateScheduling;
import com.avast.bc.policy.tasks.model.TaskTemplateSchedulingBuilder;
import com.avast.bc.policy.tasks.model.TaskTemplateType;
import com.avast.bc.policy.value.PolicyValue;
import com.google.protobuf.ByteString;

import java.util.Collection;

public interface TaskTemplatePopulator {

    TaskTemplatePopulator forCompany(ByteString companyId);

    TaskTemplatePopulator named(String name);

    TaskTemplatePopulator described(String description);

    TaskTemplatePopulator ofType(TaskTemplateType type);

    /**
     * Takes a builder rather than a finished scheduling, so building may fail with a scheduling
     * exception; the overload below accepts a ready scheduling and declares none.
     */
    TaskTemplatePopulator occurring(TaskTemplateSchedulingBuilder schedulingBuilder) throws TaskTemplateSchedulingException;

    TaskTemplatePopulator occurring(TaskTemplateScheduling scheduling);

    TaskTemplatePopulator withValue(PolicyValue value);

    TaskTemplatePopulator withValues(Collection<PolicyValue> values);

    TaskTemplatePopulator withValues(PolicyValue... values);

    TaskTemplate populate() throws TaskTemplatePopulationException;

    /**
     * Unlike populate, update may also throw an assignment exception.
     */
    TaskTemplate update() throws TaskTemplatePopulationException, TaskTemplateAssignmentException;
}
