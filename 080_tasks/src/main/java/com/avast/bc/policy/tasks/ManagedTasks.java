/*
 * Serves as the entry point for task templates: it checks arguments and delegates defaults and
 * metadata lookups to injected providers, hands out the shared query provider, and builds a new
 * populator or assignment provider on each call, passing each the same repository and assignment
 * DAO it holds. Template deletion and device unassignment are done here directly by reading
 * assignment records, then stopping task instances, removing assignments and removing the
 * template. Lookups by template id go through a private helper that throws an unchecked exception
 * when the repository has no such template.
 */
package com.avast.bc.policy.tasks;

import com.avast.avm.account.AvmAccountCompanyProvider;
import com.avast.avm.station.AvService;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.TaskExecute;
import com.avast.bc.policy.tasks.core.TaskKillService;
import com.avast.bc.policy.tasks.core.impl.repository.TaskProvider;
import com.avast.bc.policy.tasks.core.impl.repository.TaskRemover;
import com.avast.bc.policy.tasks.impl.TaskTemplateAssignmentProviderImpl;
import com.avast.bc.policy.tasks.impl.TaskTemplatePopulatorImpl;
import com.avast.bc.policy.tasks.impl.TaskTemplateValidator;
import com.avast.bc.policy.tasks.impl.repository.TaskTemplateRepository;
import com.avast.bc.policy.tasks.impl.repository.dao.TaskTemplateAssignmentDao;
import com.avast.bc.policy.tasks.impl.repository.dao.TaskTemplateAssignmentRecord;
import com.avast.bc.policy.tasks.model.TaskTemplate;
import com.avast.bc.policy.tasks.model.TaskTemplateAssignment;
import com.avast.bc.policy.tasks.model.TaskTemplateMetadata;
import com.avast.bc.policy.tasks.model.TaskTemplateType;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.station.StationService;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ManagedTasks {
    private final TaskTemplateDefaultsProvider defaultsProvider;
    private final TaskTemplateMetadataProvider metadataProvider;
    private final TaskTemplateQueryProvider queryProvider;
    private final TaskTemplateValidator validator;
    /**
     * Shared with every populator and assignment provider built here, and also used directly by
     * getCheckedTaskTemplate and deleteTemplate.
     */
    private final TaskTemplateRepository taskTemplateRepository;
    /**
     * Assignment records link a template to stations and task instances; they are read here for
     * deletion, device unassignment and device listing, and the DAO is also passed to each
     * assignment provider.
     */
    private final TaskTemplateAssignmentDao assignmentDao;
    private final TaskExecute taskExecute;
    private final TaskKillService taskKillService;
    private final AvService avService;
    private final TaskProvider taskProvider;
    private final TaskRemover taskRemover;
    private final StationService stationService;
    /**
     * Not used by this class itself; it is only handed on to the assignment providers.
     */
    private final Clock clock;
    private final AvmAccountCompanyProvider avmAccountCompanyProvider;

    @Inject
    public ManagedTasks(TaskTemplateDefaultsProvider defaultsProvider,
                        TaskTemplateMetadataProvider metadataProvider,
                        TaskTemplateQueryProvider queryProvider,
                        TaskTemplateValidator validator,
                        TaskTemplateRepository taskTemplateRepository,
                        TaskTemplateAssignmentDao assignmentDao,
                        TaskExecute taskExecute, TaskKillService taskKillService,
                        AvService avService,
                        TaskProvider taskProvider,
                        TaskRemover taskRemover,
                        StationService stationService,
                        Clock clock,
                        AvmAccountCompanyProvider avmAccountCompanyProvider) {
        this.defaultsProvider = defaultsProvider;
        this.metadataProvider = metadataProvider;
        this.queryProvider = queryProvider;
        this.validator = validator;
        this.taskTemplateRepository = taskTemplateRepository;
        this.assignmentDao = assignmentDao;
        this.taskExecute = taskExecute;
        this.taskKillService = taskKillService;
        this.avService = avService;
        this.taskProvider = taskProvider;
        this.taskRemover = taskRemover;
        this.stationService = stationService;
        this.clock = clock;
        this.avmAccountCompanyProvider = avmAccountCompanyProvider;
    }

    /**
     * Only the type and platforms are checked, with platforms also required to be non-empty;
     * origin and brand reach the defaults provider unchecked.
     */
    public Collection<PolicyValue> defaults(CompanyOrigin origin, Brand brand, TaskTemplateType type, Collection<StationPlatform> platforms) {
        ArgumentAssertion.mustNotBeNull(type, "Task templateById type");
        ArgumentAssertion.mustNotBeNullOrEmpty(platforms, "Station platforms");
        return defaultsProvider.defaults(origin, brand, type, platforms);
    }

    /**
     * Both collections must be non-null and non-empty, while origin and brand are passed on
     * unchecked.
     */
    public Collection<TaskTemplateMetadata> metadata(CompanyOrigin origin, Brand brand, Collection<TaskTemplateType> types, Collection<StationPlatform> platforms) {
        ArgumentAssertion.mustNotBeNullOrEmpty(types, "Task templateById type");
        ArgumentAssertion.mustNotBeNullOrEmpty(platforms, "Station platforms");
        return metadataProvider.metadata(origin, brand, types, platforms);
    }

    /**
     * Returns the same injected provider on every call rather than a new instance.
     */
    public TaskTemplateQueryProvider query() {
        return queryProvider;
    }

    /**
     * Each call builds a fresh populator holding this facade, so no populator state is shared
     * between callers.
     */
    public TaskTemplatePopulator newTemplate() {
        return new TaskTemplatePopulatorImpl(this, validator, taskTemplateRepository);
    }

    /**
     * The new populator starts with the template's id, name, description, company, type and
     * scheduling; the template's policy values are not copied here.
     */
    public TaskTemplatePopulator from(TaskTemplate template) {
        return new TaskTemplatePopulatorImpl(this, validator, taskTemplateRepository, template.id())
                .described(template.description())
                .named(template.name())
                .forCompany(template.companyId())
                .ofType(template.type())
                .occurring(template.scheduling());
    }


    /**
     * Order matters: the task instance ids come from the assignment records, so they are collected
     * before those records are deleted, and the template itself is removed last.
     */
    public void deleteTemplate(ByteString templateId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(templateId, "Task template id");

        List<TaskTemplateAssignmentRecord> assignments = assignmentDao.getByTemplateId(templateId);

        List<ByteString> taskInstanceIds = assignments.stream()
                .map(TaskTemplateAssignmentRecord::getTaskInstanceId)
                .collect(Collectors.toList());

        // With no assignments the kill service is not called at all.
        if (!taskInstanceIds.isEmpty()) {
            taskKillService.deleteTaskByTaskInstanceId(taskInstanceIds);
        }

        assignmentDao.deleteAssignmentByTemplateId(templateId);
        taskTemplateRepository.remove(templateId);
    }

    /**
     * Both assign overloads and both unassign overloads build a new provider with identical
     * dependencies, differing only in the operation passed.
     */
    public TaskTemplateAssignmentProvider assignTemplate(TaskTemplate taskTemplate) {
        return new TaskTemplateAssignmentProviderImpl(taskTemplate, TaskTemplateAssignment.Operation.ASSIGNMENT, taskTemplateRepository, assignmentDao, avService, taskExecute,
                taskProvider, taskRemover, taskKillService, stationService, clock, avmAccountCompanyProvider);
    }

    /**
     * Fails with a RuntimeException naming the id when no such template is stored, before any
     * provider is built.
     */
    public TaskTemplateAssignmentProvider assignTemplate(ByteString taskTemplateId) {
        return assignTemplate(getCheckedTaskTemplate(taskTemplateId));
    }

    public TaskTemplateAssignmentProvider unassignTemplate(TaskTemplate taskTemplate) {
        return new TaskTemplateAssignmentProviderImpl(taskTemplate, TaskTemplateAssignment.Operation.UNASSIGNMENT, taskTemplateRepository, assignmentDao, avService, taskExecute,
                taskProvider, taskRemover, taskKillService, stationService, clock, avmAccountCompanyProvider);
    }

    public TaskTemplateAssignmentProvider unassignTemplate(ByteString taskTemplateId) {
        return unassignTemplate(getCheckedTaskTemplate(taskTemplateId));
    }

    /**
     * For each assignment of the device, looks up its template (a RuntimeException if it is gone),
     * unassigns the station recorded in that assignment and merges all returned ids into a set, so
     * results {a, b} and {b} give {a, b}; with no assignments the result is empty.
     */
    public Collection<ByteString> unassignDeviceFromTaskTemplates(ByteString deviceId) {
        Collection<TaskTemplateAssignmentRecord> assignments = assignmentDao.getByDevice(deviceId);
        return assignments.stream()
                .map(ass -> {
                    TaskTemplateAssignmentProvider provider = unassignTemplate(ass.getTaskTemplateId());
                    return provider.performUnassignmentOnDevice(ass.getStationId());
                })
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
    }

    /**
     * Yields one station id per assignment record in record order, keeping duplicates; unlike
     * deleteTemplate, the id is not checked first.
     */
    public List<ByteString> getAssignedDevices(ByteString taskTemplateId) {
        List<TaskTemplateAssignmentRecord> assignments = assignmentDao.getByTemplateId(taskTemplateId);
        return assignments.stream()
                .map(TaskTemplateAssignmentRecord::getStationId)
                .collect(Collectors.toList());
    }

    private TaskTemplate getCheckedTaskTemplate(ByteString taskTemplateId) {
        Optional<TaskTemplate> maybeTaskTemplate = taskTemplateRepository.byId(taskTemplateId);
        // IdUtil turns the id into a string only for the exception message.
        return maybeTaskTemplate.orElseThrow(() -> new RuntimeException("No task template of id " + IdUtil.idAsString(taskTemplateId) + " has been found."));
    }

}
