/*
 * Converts task-template domain models, their parameters, scheduling and assignment results into
 * REST resources, and converts incoming resources back into domain values. Policy-item and
 * device-id conversions are passed on to the injected PolicyConverter. Scheduling conversions go
 * to a TaskSchedulingConverter that this class creates itself. Template and task identifiers are
 * turned into web ids with convertToShardAwareWebId, inherited from BasicConverter. Every method
 * works only on its arguments, so calls need no particular order.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.task.converter;

import com.avast.bc.endpoint.avmgmt.controller.application.BasicConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.DevicesResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.FailedDevice;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemMetadataResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.PolicyConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.task.resource.TaskSchedulingResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.task.resource.TaskTemplateAssignmentResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.task.resource.TaskTemplateMetadataResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.task.resource.TaskTemplateResource;
import com.avast.bc.policy.tasks.model.TaskTemplate;
import com.avast.bc.policy.tasks.model.TaskTemplateAssignment;
import com.avast.bc.policy.tasks.model.TaskTemplateMetadata;
import com.avast.bc.policy.tasks.model.TaskTemplateScheduling;
import com.avast.bc.policy.tasks.model.TaskTemplateType;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskConverter extends BasicConverter {

    private final PolicyConverter policyConverter;

    private final DeviceIdConverter deviceIdConverter;

    private final TaskSchedulingConverter schedulingConverter;

    @Inject
    public TaskConverter(final PolicyConverter policyConverter, final DeviceIdConverter deviceIdConverter) {
        this.policyConverter = policyConverter;
        this.deviceIdConverter = deviceIdConverter;
        // Created here instead of injected: TaskSchedulingConverter keeps its converter tables in
        // static fields and has no per-instance state.
        this.schedulingConverter = new TaskSchedulingConverter();
    }

    public Collection<TaskTemplateMetadataResource> convertMetadata(Collection<TaskTemplateMetadata> metadata) {
        return metadata.stream().map(this::convertMetadata).collect(Collectors.toList());
    }

    public TaskTemplateMetadataResource convertMetadata(TaskTemplateMetadata metadata) {
        final TaskTemplateType type = metadata.type();
        // The platform's toString() is lower-cased with String.toLowerCase(), which uses the
        // default locale.
        final String os = metadata.platform().toString().toLowerCase();
        final Collection<PolicyItemMetadataResource> items = metadata.metadataStream()
                .map(policyConverter::toMetadataResource)
                .collect(Collectors.toList());
        return new TaskTemplateMetadataResource(type, os, items);
    }

    public Collection<TaskTemplateResource> convertTemplates(Collection<TaskTemplate> templates) {
        return templates.stream().map(this::convertTemplate).collect(Collectors.toList());
    }

    public TaskTemplateResource convertTemplate(TaskTemplate template) {
        // Passing null parameters makes the resource's parameter collection null, not empty,
        // because convertToParameterResources maps null to null.
        return convertTemplate(template, null);
    }

    /**
     * The scheduling conversion runs before the parameter conversion, so a template whose pattern
     * lacks required fields throws a RuntimeException from the scheduling converter before any
     * parameter is touched.
     */
    public TaskTemplateResource convertTemplate(TaskTemplate template, Collection<PolicyValue> parameters) {
        final String shardAwareId = convertToShardAwareWebId(template.id());
        final TaskSchedulingResource scheduling = schedulingConverter.convertToResource(template.scheduling());
        final Collection<PolicyItemResource> parametersResource = convertToParameterResources(parameters);

        return new TaskTemplateResource(
            shardAwareId,
            template.name(),
            template.description(),
            template.type(),
            scheduling,
            parametersResource
        );
    }

    public Collection<PolicyItemResource> convertToParameterResources(Collection<PolicyValue> parameters) {
        // Null and empty stay distinct: null yields null, while an empty collection yields an
        // empty list.
        if (parameters == null) {
            return null;
        }
        return parameters.stream().map(policyConverter::convertStateLess).collect(Collectors.toList());
    }

    public Collection<PolicyValue> convertToPolicyValues(
        CompanyOrigin origin,
        Brand brand,
        Collection<PolicyItemResource> resources
    ) { return policyConverter.toPolicyValues(origin, brand, resources); }

    public TaskTemplateScheduling convertToScheduling(TaskSchedulingResource resource) {
        return schedulingConverter.convertToScheduling(resource);
    }

    public TaskSchedulingResource convertToSchedulingResource(TaskTemplateScheduling scheduling) {
        return schedulingConverter.convertToResource(scheduling);
    }

    public Map<ByteString, String> convertDeviceIds(DevicesResource devices) {
        return policyConverter.convertDeviceIds(devices);
    }

    public List<String> convertDeviceIds(Collection<ByteString> ids, DevicesResource devices) {
        return policyConverter.convertDeviceIds(ids, devices);
    }

    public Collection<String> convertIds(Collection<ByteString> ids) {
        return policyConverter.convertIds(ids);
    }

    public TaskTemplateAssignmentResource convert(
        final TaskTemplateAssignment assignment,
        final Map<ByteString, String> ids,
        final DeviceIdType type
    ) {
        // The status is one of two fixed strings, chosen only by whether the assignment reports
        // missing devices.
        final String status = assignment.hasMissingDevices() ? "Finished with failures" : "Finished";
        final String templateId = convertToShardAwareWebId(assignment.taskTemplateId());
        final Collection<FailedDevice> failedDevices = convertFailedDevices(assignment, type);
        // Collected into a Set, so task ids that convert to the same web id appear once, and the
        // result has no guaranteed order.
        final Collection<String> taskIds = assignment.taskIds()
                .stream()
                .map(BasicConverter::convertToShardAwareWebId)
                .collect(Collectors.toSet());
        return new TaskTemplateAssignmentResource(status, templateId, failedDevices, taskIds);
    }

    /**
     * Each missing device id becomes one FailedDevice in the assignment's order, rendered
     * according to the requested DeviceIdType.
     */
    private Collection<FailedDevice> convertFailedDevices(TaskTemplateAssignment assignment, DeviceIdType type) {
        return assignment.missingDevices()
                .stream()
                .map(id -> policyConverter.convertFailedDevice(id, type))
                .collect(Collectors.toList());
    }
}
