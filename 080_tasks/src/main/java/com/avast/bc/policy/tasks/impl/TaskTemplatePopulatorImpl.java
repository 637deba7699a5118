/*
 * Collects the fields of a task template through chained setter calls and then either stores a new
 * template or updates an existing one. Each setter checks its argument, stores it in this instance
 * and returns this, so the calls can come in any order before the final call. Parameter values add
 * up in a list rather than replacing each other. populate() and update() first run
 * TaskTemplateValidator over the type and the collected values, and throw
 * TaskTemplatePopulationException carrying every failure found. update() then reassigns the
 * changed template to the devices that already had it.
 */
package com.avast.bc.policy.tasks.impl;

import com.avast.bc.policy.tasks.ManagedTasks;
import com.avast.bc.policy.tasks.TaskTemplatePopulator;
import com.avast.bc.policy.tasks.exception.TaskTemplateAssignmentException;
import com.avast.bc.policy.tasks.exception.TaskTemplatePopulationException;
import com.avast.bc.policy.tasks.exception.TaskTemplateSchedulingException;
import com.avast.bc.policy.tasks.impl.repository.TaskTemplateRepository;
import com.avast.bc.policy.tasks.model.TaskTemplate;
import com.avast.bc.policy.tasks.model.TaskTemplateScheduling;
import com.avast.bc.policy.tasks.model.TaskTemplateSchedulingBuilder;
import com.avast.bc.policy.tasks.model.TaskTemplateType;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.validation.PolicyValueValidationResult;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class TaskTemplatePopulatorImpl implements TaskTemplatePopulator {

    private final TaskTemplateValidator validator;

    private final TaskTemplateRepository repository;

    /**
     * Not final, unlike the collaborators, because forCompany sets it later; only populate() reads
     * it.
     */
    private ByteString companyId;

    private final ManagedTasks managedTasks;

    private String name;

    private String description;

    private TaskTemplateType type;

    private TaskTemplateScheduling scheduling;

    private Collection<PolicyValue> parameters;

    /**
     * Only the update constructor sets this; the create constructor leaves it null, and update()
     * passes it to both the repository and the device lookup.
     */
    private ByteString taskTemplateId;

    /**
     * Constructor for create API.
     *
     * @param managedTasks     managed tasks for assigning templates to devices
     * @param validator templates' parameters validator
     * @param repository  access to saving templates
     */
    public TaskTemplatePopulatorImpl(ManagedTasks managedTasks, TaskTemplateValidator validator, TaskTemplateRepository repository) {
        this.validator = validator;
        this.repository = repository;
        // Starts empty so withValue can append to it; with no values the validator receives an
        // empty collection and reports no failures.
        this.parameters = new ArrayList<>();
        this.managedTasks = managedTasks;
    }

    /**
     * Constructor for update API.
     *
     * @param managedTasks   managed tasks for assigning templates to devices
     * @param validator templates' parameters used for validation
     * @param repository  access to saving templates
     */
    public TaskTemplatePopulatorImpl(ManagedTasks managedTasks, TaskTemplateValidator validator, TaskTemplateRepository repository, ByteString taskTemplateId) {
        this.validator = validator;
        this.repository = repository;
        this.taskTemplateId = taskTemplateId;
        this.managedTasks = managedTasks;
        this.parameters = new ArrayList<>();
    }

    @Override
    public TaskTemplatePopulator forCompany(ByteString companyId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "Company id");
        this.companyId = companyId;
        return this;
    }

    @Override
    public TaskTemplatePopulator named(String name) {
        ArgumentAssertion.mustNotBeNullOrEmpty(name, "Name of task templateById");
        this.name = name;
        return this;
    }

    @Override
    public TaskTemplatePopulator described(String description) {
        // Unlike the other setters, this has no argument check, so a null or empty description is
        // stored as given.
        this.description = description;
        return this;
    }

    @Override
    public TaskTemplatePopulator ofType(TaskTemplateType type) {
        ArgumentAssertion.mustNotBeNull(type, "Task templateById type");
        this.type = type;
        return this;
    }

    @Override
    public TaskTemplatePopulator occurring(TaskTemplateSchedulingBuilder schedulingBuilder) throws TaskTemplateSchedulingException {
        ArgumentAssertion.mustNotBeNull(schedulingBuilder, "Task templateById scheduling builder");
        // getValidated may throw TaskTemplateSchedulingException, and in that case any scheduling
        // set earlier stays in place.
        this.scheduling = schedulingBuilder.getValidated();
        return this;
    }

    @Override
    public TaskTemplatePopulator occurring(TaskTemplateScheduling scheduling) {
        ArgumentAssertion.mustNotBeNull(scheduling, "Task templateById scheduling.");
        this.scheduling = scheduling;
        return this;
    }

    @Override
    public TaskTemplatePopulator withValue(PolicyValue value) {
        ArgumentAssertion.mustNotBeNull(value, "Task parameter value");
        // Values are appended, so adding the same value twice keeps both entries.
        this.parameters.add(value);
        return this;
    }

    @Override
    public TaskTemplatePopulator withValues(Collection<PolicyValue> values) {
        // Each element goes through withValue, so a null element meets the same assertion, and
        // elements added before it stay in the list.
        values.forEach(this::withValue);
        return this;
    }

    @Override
    public TaskTemplatePopulator withValues(PolicyValue... values) {
        return withValues(Arrays.asList(values));
    }

    @Override
    public TaskTemplate populate() throws TaskTemplatePopulationException {
        // Only the type and the parameters are validated; name, company and scheduling reach the
        // repository exactly as they were set.
        final Collection<PolicyValueValidationResult> errors = validator.validate(type, parameters);
        if (!errors.isEmpty()) {
            throw new TaskTemplatePopulationException(errors);
        }

        return repository.insert(companyId, name, description, type, scheduling, parameters);
    }

    @Override
    public TaskTemplate update() throws TaskTemplatePopulationException, TaskTemplateAssignmentException {
        final Collection<PolicyValueValidationResult> errors = validator.validate(type, parameters);
        if (!errors.isEmpty()) {
            throw new TaskTemplatePopulationException(errors);
        }

        final TaskTemplate template = repository.update(taskTemplateId, name, description, type, scheduling, parameters);

        // Devices are looked up after the repository update, by the stored id rather than by the
        // returned template.
        final List<ByteString> assignedDevices = managedTasks.getAssignedDevices(taskTemplateId);
        if (assignedDevices.isEmpty()) {
            return template;
        }

        // The unassign comes before the assign: the same device list is first detached from the
        // template and then attached to the updated one. For example, two assigned devices get one
        // unassign call and one assign call, each covering both devices.
        managedTasks.unassignTemplate(template).toDevicesById(assignedDevices);
        managedTasks.assignTemplate(template).toDevicesById(assignedDevices);

        return template;
    }
}
