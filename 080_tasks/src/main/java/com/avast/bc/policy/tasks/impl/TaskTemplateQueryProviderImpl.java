/*
 * Answers read-only task template queries by passing each argument straight to
 * TaskTemplateRepository and returning its result unchanged.
 */
package com.avast.bc.policy.tasks.impl;

import com.avast.bc.policy.tasks.TaskTemplateQueryProvider;
import com.avast.bc.policy.tasks.impl.repository.TaskTemplateRepository;
import com.avast.bc.policy.tasks.model.TaskTemplate;
import com.avast.bc.policy.value.PolicyValue;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Default implementation of task template query provider.
 */
@Named
public class TaskTemplateQueryProviderImpl implements TaskTemplateQueryProvider {

    private final TaskTemplateRepository repository;

    @Inject
    public TaskTemplateQueryProviderImpl(TaskTemplateRepository repository) {
        this.repository = repository;
    }

    @Override
    public Collection<TaskTemplate> allTemplates(ByteString accountId) {
        // The accountId goes to repository.all as is, and any filtering by account happens there.
        return repository.all(accountId);
    }

    @Override
    public Optional<TaskTemplate> templateById(ByteString templateId) {
        return repository.byId(templateId);
    }

    @Override
    public Collection<PolicyValue> allParameters(ByteString templateId) {
        // Parameters are fetched by template id in their own repository call, separate from
        // templateById.
        return repository.parameters(templateId);
    }
}
