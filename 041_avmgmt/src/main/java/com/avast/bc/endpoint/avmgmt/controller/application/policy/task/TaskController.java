/*
 * Exposes two POST endpoints that assign or unassign a task template to a set of devices. Both
 * follow the same path. First the template is looked up, and a missing one means
 * NotFoundException. Next, TaskConverter turns the request's device identifiers into a map keyed
 * by ByteString. The keys then go to ManagedTasks either as device ids or as agent ids, depending
 * on the request flag. Finally, the resulting TaskTemplateAssignment is converted into a
 * TaskTemplateAssignmentResource. A TaskTemplateAssignmentException from ManagedTasks becomes a
 * BadRequestException that names the affected devices in web form.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.task;

import com.avast.bc.endpoint.avmgmt.controller.ShardAwareId;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.DevicesResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.task.converter.TaskConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.task.resource.TaskTemplateAssignmentResource;
import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;
import com.avast.bc.endpoint.avmgmt.exception.NotFoundException;
import com.avast.bc.policy.tasks.ManagedTasks;
import com.avast.bc.policy.tasks.exception.TaskTemplateAssignmentException;
import com.avast.bc.policy.tasks.model.TaskTemplate;
import com.avast.bc.policy.tasks.model.TaskTemplateAssignment;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * An endpoint that allows assigning and unassigning devices.
 */
@Api(description = "An endpoint that allows assigning and unassigning devices.")
@SpringTransactional
@RestController
public class TaskController {

	private static final Logger LOGGER = LoggerFactory.getLogger(TaskController.class);
	/**
	 * Source of template lookups and of the assign and unassign builders.
	 */
	private final ManagedTasks managedTasks;
	private final TaskConverter converter;

	@Inject
	public TaskController(ManagedTasks managedTasks, TaskConverter converter) {
		this.managedTasks = managedTasks;
		this.converter = converter;
	}

	/**
	 * An operation that allows assigning a task template to devices.
	 *
	 * @param templateId An identifier of a task template.
	 * @param devices See {@link DevicesResource}.
	 * @return See {@link TaskTemplateAssignmentResource}.
	 */
	@ApiResponses({@ApiResponse(code = 200, message = "OK.", response = TaskTemplateAssignmentResource.class), @ApiResponse(code = 400, message = "Bad request.")})
	@ApiOperation(value = "Assigns one or more devices to a given template id.", httpMethod = "POST")
	@RequestMapping(value = "/tasks/{templateId}/assign", method = RequestMethod.POST)
	public ResponseEntity<TaskTemplateAssignmentResource> assignTask(
			@ApiParam(value = "An identifier of a task template", required = true) @PathVariable("templateId") @ShardAwareId ByteString templateId,
			@ApiParam(value = "An object having a collection of device identifiers, as agent ids (uuids) by default", required = true) @RequestBody DevicesResource devices) {

		// The template is resolved before the device list is converted or logged, so an unknown
		// template id ends the request before the devices are touched.
		TaskTemplate taskTemplate = retrieveTaskTemplateOrThrowException(templateId);

		// Logs the template as its shard-aware web id and the whole device resource through
		// toString.
		LOGGER.info("An existing task template {} is being assigned to a device {}.", converter.convertToShardAwareWebId(templateId), devices.toString());
		try {
			TaskTemplateAssignmentResource result = assignDevice(taskTemplate, devices);
			return ResponseEntity.ok(result);
		}
		catch(TaskTemplateAssignmentException exc) {
			// handled returns the exception rather than throwing it, so the throw here ends the
			// method and no return is needed after the catch.
			throw handled(templateId, devices, exc);
		}
	}

	/**
	 * Returns the template or throws NotFoundException, whose message uses the shard-aware web id,
	 * not the raw bytes.
	 */
	private TaskTemplate retrieveTaskTemplateOrThrowException(ByteString templateId) {
		Optional<TaskTemplate> maybeTemplate = managedTasks.query().templateById(templateId);
		if(!maybeTemplate.isPresent()) {
			throw new NotFoundException("No task template of id '" + converter.convertToShardAwareWebId(templateId) + "' has been found.");
		}
		return maybeTemplate.get();
	}

	/**
	 * Builds the 400 error. The ids reported by the exception are converted back to web
	 * identifiers with the original request passed along. The message joins the failed operation,
	 * the template's web id, those identifiers and the exception's own message.
	 */
	private BadRequestException handled(ByteString templateId, DevicesResource devices, TaskTemplateAssignmentException exception) {
		Collection<ByteString> ids = exception.getIds();

		List<String> webIds = converter.convertDeviceIds(ids, devices);
		String shardAwareTemplateId = converter.convertToShardAwareWebId(templateId);
		String message = "An error occurred during performing an operation " + exception.getOperation() + " on task template " +
			shardAwareTemplateId + " for devices: " + webIds + ": " + exception.getMessage();
		return new BadRequestException(message);
	}

	private TaskTemplateAssignmentResource assignDevice(TaskTemplate taskTemplate, DevicesResource devices)
			throws TaskTemplateAssignmentException {
		// The map keys are the internal ids sent to ManagedTasks; the whole map, with the
		// requested id type, goes to converter.convert so the response can be built from it.
		Map<ByteString, String> idsByteString = converter.convertDeviceIds(devices);
		TaskTemplateAssignment assignment = assignDevice(taskTemplate, idsByteString.keySet(), devices.isAsDeviceId());
		return converter.convert(assignment, idsByteString, devices.getType());
	}

	private TaskTemplateAssignment assignDevice(TaskTemplate taskTemplate, Collection<ByteString> idsByteString, boolean isAsDeviceId) throws TaskTemplateAssignmentException {
		// The request flag decides how the ids are matched: true treats them as device ids, false
		// as agent ids.
		if (isAsDeviceId) {
			return managedTasks.assignTemplate(taskTemplate).toDevicesById(idsByteString);
		} else {
			return managedTasks.assignTemplate(taskTemplate).toDevicesByAgentId(idsByteString);
		}
	}

	/**
	 * An operation that allows unassigning a task template from devices.
	 *
	 * @param templateId An identifier of a task template.
	 * @param devices See {@link DevicesResource}.
	 * @return See {@link TaskTemplateAssignmentResource}
	 */
	@ApiResponses({@ApiResponse(code = 200, message = "OK.", response = TaskTemplateAssignmentResource.class), @ApiResponse(code = 400, message = "Bad request.")})
	@ApiOperation(value = "Unassigns already assigned device from a given task template", httpMethod = "POST")
	@RequestMapping(value = "/tasks/{templateId}/unassign", method = RequestMethod.POST)
	public ResponseEntity<TaskTemplateAssignmentResource> unassignTask(
			@PathVariable("templateId") @ShardAwareId @ApiParam(value = "An identifier of a task template", required = true) ByteString templateId,
			@RequestBody @ApiParam(value = "An object having identifiers of devices, by default as agent id (uuid)", required = true) DevicesResource devices) {

		// Same order as assignTask: template lookup, log, id conversion, then the ManagedTasks
		// call.
		TaskTemplate taskTemplate = retrieveTaskTemplateOrThrowException(templateId);

		LOGGER.info("An existing task template {} is being unassigned to a device {}.", converter.convertToShardAwareWebId(templateId), devices.toString());
		try {
			TaskTemplateAssignmentResource result = unassignDevice(taskTemplate, devices);
			return ResponseEntity.ok(result);
		}
		catch(TaskTemplateAssignmentException exc) {
			// Failures are reported the same way as for assignment, with the operation name taken
			// from the exception.
			throw handled(templateId, devices, exc);
		}
	}

	private TaskTemplateAssignmentResource unassignDevice(TaskTemplate taskTemplate, DevicesResource devices)
			throws TaskTemplateAssignmentException {
		// Mirrors assignDevice, using the same id map for both the call and the response.
		Map<ByteString, String> idsByteString = converter.convertDeviceIds(devices);
		TaskTemplateAssignment assignment = unassignDevice(taskTemplate, idsByteString.keySet(), devices.isAsDeviceId());
		return converter.convert(assignment, idsByteString, devices.getType());
	}

	private TaskTemplateAssignment unassignDevice(TaskTemplate taskTemplate, Collection<ByteString> idsByteString, boolean idAsDeviceId)
			throws TaskTemplateAssignmentException {
		// Same device-id versus agent-id choice as for assignment, applied to the unassign
		// builder.
		if (idAsDeviceId) {
			return managedTasks.unassignTemplate(taskTemplate).toDevicesById(idsByteString);
		} else {
			return managedTasks.unassignTemplate(taskTemplate).toDevicesByAgentId(idsByteString);
		}
	}
}
