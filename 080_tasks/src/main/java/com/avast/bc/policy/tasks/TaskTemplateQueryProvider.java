/*
 * Declares read access to stored task templates: all templates of one company, a single template
 * by id as an Optional that is empty when absent, and one template's parameters.
 */
package com.avast.bc.policy.tasks;

import com.avast.bc.policy.tasks.model.TaskTemplate;
import com.avast.bc.policy.value.PolicyValue;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Optional;

public interface TaskTemplateQueryProvider {
    Collection<TaskTemplate> allTemplates(ByteString companyId);

    Optional<TaskTemplate> templateById(ByteString templateId);

    /**
     * Returns all parameters for the given task template.
     */
    Collection<PolicyValue> allParameters(ByteString templateId);
}
