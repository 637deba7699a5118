package com.avast.bc.policy.tasks.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

/**
 * Represents the task template without value. Task template contains the settings which apply for each execution of task.
 */
public final class TaskTemplate {

    /**
     * Fields are never reassigned after construction, so an instance keeps the values it was built
     * with.
     */
    private ByteString id;
    private ByteString companyId;

    private String name;

    private String description;

    private TaskTemplateType type;

    private TaskTemplateScheduling scheduling;

    /**
     * @param id template id
     * @param companyId company id
     * @param name name
     * @param description description
     * @param type type
     * @param scheduling scheduling info
     */
    public TaskTemplate(ByteString id, ByteString companyId, String name, String description, TaskTemplateType type, TaskTemplateScheduling scheduling){
        // Only id, name, type and scheduling are checked; companyId and description are stored as
        // given and may be null.
        ArgumentAssertion.mustNotBeNullOrEmpty(id, "Task templateById id");
        ArgumentAssertion.mustNotBeNullOrEmpty(name, "Task templateById name");
        ArgumentAssertion.mustNotBeNull(type, "Task templateById type");
        ArgumentAssertion.mustNotBeNull(scheduling, "Task templateById scheduling");

        this.id = id;
        this.companyId = companyId;
        this.name = name;
        this.description = description;
        this.type = type;
        this.scheduling = scheduling;
    }

    /**
     * Only returns an identifier without domain information.
     *
     * @return id of the template
     */
    public ByteString id() {
        return id;
    }

    public ByteString companyId() {
        return companyId;
    }

    public String name() {
        return name;
    }

    public String description() {
        return description;
    }

    public TaskTemplateType type() {
        return type;
    }

    public TaskTemplateScheduling scheduling() {
        return scheduling;
    }
}
