/*
 * Exposes REST endpoints to list, create (singly or in bulk), read and delete task templates,
 * mapping between web resources and the ManagedTasks store. Account-scoped routes first resolve
 * the account's company id through AvmAccountCompanyProvider, and templates are listed and built
 * per company. Creation also needs the account's origin and brand, which TaskConverter uses to
 * turn request parameters into policy values. Every write goes through populate, which drives the
 * ManagedTasks template builder. Every response body is rebuilt by taskTemplateResource, which
 * re-reads the stored parameters. Population failures become BadRequestException, and lookups of
 * absent ids become NotFoundException.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.task;

import com.avast.avm.account.AccountService;
import com.avast.avm.account.AvmAccountCompanyProvider;
import com.avast.bc.endpoint.avmgmt.controller.AccountId;
import com.avast.bc.endpoint.avmgmt.controller.ShardAwareId;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.task.converter.TaskConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.task.resource.TaskSchedulingResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.task.resource.TaskTemplateResource;
import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;
import com.avast.bc.endpoint.avmgmt.exception.NotFoundException;
import com.avast.bc.policy.tasks.ManagedTasks;
import com.avast.bc.policy.tasks.exception.TaskTemplatePopulationException;
import com.avast.bc.policy.tasks.model.TaskTemplate;
import com.avast.bc.policy.tasks.model.TaskTemplateScheduling;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "Endpoint allowing working with task templates.")
@SpringTransactional
@RestController
public class TaskTemplatesController {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(TaskTemplatesController.class);
	
	/**
	 * Store of task templates: the source for queries, the builder used by populate, and the
	 * target of deletion.
	 */
	private final ManagedTasks managedTasks;
	
	/**
	 * Converts between web resources and model objects in both directions, including parameter
	 * values that depend on origin and brand.
	 */
	private final TaskConverter converter;
	
	private final AccountService accountService;
	
	/**
	 * Maps an account id to the company id that templates are queried and built by.
	 */
	private final AvmAccountCompanyProvider avmAccountCompanyProvider;
	
	@Inject
	public TaskTemplatesController(ManagedTasks managedTasks, TaskConverter converter, AccountService accountService,
	                               AvmAccountCompanyProvider avmAccountCompanyProvider) {
		this.managedTasks = managedTasks;
		this.converter = converter;
		this.accountService = accountService;
		this.avmAccountCompanyProvider = avmAccountCompanyProvider;
	}
	
	@ApiResponses(value = {
		@ApiResponse(code = 200, message = "OK.", response = TaskTemplateResource.class),
		@ApiResponse(code = 400, message = "Bad request.")
	})
	@ApiOperation(
		value = "Provides a collection of available task templates - basic information about them.",
		httpMethod = "GET")
	@RequestMapping(value = "/accounts/{accountId}/task-templates", method = RequestMethod.GET)
	public ResponseEntity<Collection<TaskTemplateResource>> getTasks(
			@PathVariable("accountId")
			@ShardAwareId
			@ApiParam(value = "Id of an account.", required = true)
			@AccountId
			ByteString accountId) {
		
		// Templates are queried by company, so the account id from the path is first mapped to its
		// company id.
		ByteString companyId = this.avmAccountCompanyProvider.companyIdByAvmAccountId(accountId);
		Collection<TaskTemplate> templates = this.managedTasks.query().allTemplates(companyId);
		Collection<TaskTemplateResource> resources = converter.convertTemplates(templates);
		
		return ResponseEntity.ok(resources);
		
	}
	
	@ApiResponses(value = {
		@ApiResponse(code = 200, message = "OK.", response = TaskTemplateResource.class),
		@ApiResponse(code = 400, message = "Bad request.")
	})
	@ApiOperation(
		value = "Creates a new task templates.",
		httpMethod = "POST")
	@RequestMapping(value = "/accounts/{accountId}/task-templates-list", method = RequestMethod.POST)
	public ResponseEntity<List<TaskTemplateResource>> createTasks(
			@PathVariable("accountId")
			@ShardAwareId
			@ApiParam(value = "Id of an account.", required = true)
			@AccountId
			ByteString accountId,
			@RequestBody
			@ApiParam(value = "A definition of a template. JSON object having name, description, type, scheduling info and parameters.", required = true)
			List<TaskTemplateResource> resources) {
		
		// Collects one response resource per request item, in request order.
		List<TaskTemplateResource> taskTemplateResources = Lists.newArrayList();
		// Origin, brand and company id are resolved once for the whole list, since every item
		// belongs to the same account.
		CompanyOrigin cloudOrigin = this.accountService.getCompanyOriginByAccountId(accountId).getCompanyOrigin();
		Brand brand = this.accountService.getBrandByAccountId(accountId);
		ByteString companyId = this.avmAccountCompanyProvider.companyIdByAvmAccountId(accountId);
		
		try {
            // Items are populated one at a time. The first TaskTemplatePopulationException stops
            // the loop, so items after it are not attempted and no list is returned.
            for (TaskTemplateResource resource: resources) {
                TaskTemplateScheduling scheduling = converter.convertToScheduling(resource.getScheduling());
        
                Collection<PolicyValue> parameters = converter.convertToPolicyValues(cloudOrigin, brand,
                        resource.getParameters());
        
                TaskTemplate newTemplate = populate(companyId, resource, parameters, scheduling);
                // The response item is built from the stored template, with its parameters read
                // back from the store rather than taken from the request.
                TaskTemplateResource taskTemplateResource = taskTemplateResource(newTemplate);
                taskTemplateResources.add(taskTemplateResource);
            }
		} catch (TaskTemplatePopulationException exc) {
			// The exception's reasons are joined into the message of a 400 response.
			throw new BadRequestException(exc.concatenatedReasons());
		}
        
        return ResponseEntity.ok(taskTemplateResources);
	}
	
	@ApiResponses(value = {
		@ApiResponse(code = 201, message = "Created."),
		@ApiResponse(code = 400, message = "Bad request.")
	})
	@ResponseStatus(HttpStatus.CREATED)
	@ApiOperation(
		value = "Creates a new task template.",
		httpMethod = "POST")
	@RequestMapping(value = "/accounts/{accountId}/task-templates", method = RequestMethod.POST)
	public ResponseEntity<String> createTask(
			@PathVariable("accountId")
			@ShardAwareId
			@ApiParam(value = "Id of an account.", required = true)
			@AccountId
			ByteString accountId,
			@RequestBody
			@ApiParam(value = "A definition of a template. JSON object having name, description, type, scheduling info and parameters.", required = true)
			TaskTemplateResource resource) {
		
		LOGGER.info("A new task template '{}' is about to be created.", resource.getName());
		
		CompanyOrigin cloudOrigin = this.accountService.getCompanyOriginByAccountId(accountId).getCompanyOrigin();
		Brand brand = this.accountService.getBrandByAccountId(accountId);
		ByteString companyId = this.avmAccountCompanyProvider.companyIdByAvmAccountId(accountId);
		// Scheduling and parameter conversion run before the try block, so an exception they throw
		// is not turned into BadRequestException here.
		TaskTemplateScheduling scheduling = this.converter.convertToScheduling(resource.getScheduling());
		
		Collection<PolicyValue> parameters = this.converter.convertToPolicyValues(cloudOrigin, brand, resource.getParameters());
		
		try {
			TaskTemplate newTemplate = populate(companyId, resource, parameters, scheduling);
			// Only the new template's id is returned, in the shard-aware web form produced by
			// TaskConverter, with status 201.
			String templateId = TaskConverter.convertToShardAwareWebId(newTemplate.id());
			return new ResponseEntity<>(templateId, HttpStatus.CREATED);
		} catch (TaskTemplatePopulationException exc) {
			throw new BadRequestException(exc.concatenatedReasons());
		}
	}
	
	/**
	 * Builds and stores one template through the ManagedTasks builder in the order company, name,
	 * description, type, scheduling, values, then populate. Both callers pass the company id
	 * resolved from the account as the first argument. Throws TaskTemplatePopulationException when
	 * the builder rejects the data.
	 */
	private TaskTemplate populate(ByteString accountId, TaskTemplateResource resource, Collection<PolicyValue> parameters,
	                              TaskTemplateScheduling scheduling) throws TaskTemplatePopulationException {
		
		return managedTasks.newTemplate()
				.forCompany(accountId)
				.named(resource.getName())
				.described(resource.getDescription())
				.ofType(resource.getType())
				.occurring(scheduling)
				.withValues(parameters)
				.populate();
	}
	
	@ApiResponses(value = {
		@ApiResponse(code = 200, message = "OK.", response = TaskTemplateResource.class),
		@ApiResponse(code = 400, message = "Bad request.")
	})
	@ApiOperation(
		value = "Provides a detailed information about task template (name, description, type, scheduling info, parameters).",
		httpMethod = "GET")
	@RequestMapping(value = "/task-templates/{templateId}", method = RequestMethod.GET)
	public ResponseEntity<TaskTemplateResource> getTaskDetail(
			@PathVariable("templateId")
			@ShardAwareId
			@ApiParam(value = "Id of an account.", required = true)
			ByteString templateId) {
		
		// The id is logged in its shard-aware web form.
		LOGGER.debug("A detail of a task template {} is being returned.", TaskConverter.convertToShardAwareWebId(templateId));
		
		// An unknown id ends in NotFoundException before any conversion.
		TaskTemplate template = retrieveTaskTampleOrThrowException(templateId);
		TaskTemplateResource resource = taskTemplateResource(template);
		
		return ResponseEntity.ok(resource);
	}
	
	/**
	 * Returns the stored template, or throws NotFoundException whose message carries the id
	 * converted to its shard-aware web form.
	 */
	private TaskTemplate retrieveTaskTampleOrThrowException(ByteString templateId) {
		Optional<TaskTemplate> maybeTemplate = this.managedTasks.query().templateById(templateId);
		
		if (!maybeTemplate.isPresent()) {
			String id = TaskConverter.convertToShardAwareWebId(templateId);
			throw new NotFoundException("No task template of id '" + id + "' has been found.");
		}
		
		return maybeTemplate.get();
	}
	
	/**
	 * Reads the template's parameters from the store by its id, so the resource shows persisted
	 * values. Used by both create paths and the detail endpoint.
	 */
	private TaskTemplateResource taskTemplateResource(TaskTemplate template) {
		Collection<PolicyValue> parameters = this.managedTasks.query().allParameters(template.id());
		return taskTemplateResource(template, parameters);
	}
	
	/**
	 * Assembles the resource from an explicit parameter collection: id in web form, name,
	 * description, type, converted scheduling and converted parameters.
	 */
	private TaskTemplateResource taskTemplateResource(TaskTemplate template, Collection<PolicyValue> parameters) {
		String id = TaskConverter.convertToShardAwareWebId(template.id());
		TaskSchedulingResource schedulingResource = this.converter.convertToSchedulingResource(template.scheduling());
		Collection<PolicyItemResource> parametersResources = this.converter.convertToParameterResources(parameters);
		
		return new TaskTemplateResource(id, template.name(), template.description(), template.type(), schedulingResource, parametersResources);
	}
	
	@ApiResponses(value = {
		@ApiResponse(code = 200, message = "Deleted."),
		@ApiResponse(code = 400, message = "Bad request.")
	})
	@ApiOperation(
		value = "Deletes an existing task template.",
		httpMethod = "DELETE")
	@RequestMapping(value = "/task-templates/{templateId}", method = RequestMethod.DELETE)
	public ResponseEntity<Void> deleteTask(
			@PathVariable("templateId")
			@ShardAwareId
			@ApiParam(value = "Id of an account.", required = true)
			ByteString templateId) {
		
		LOGGER.info("An existing task template {} is being deleted.", TaskConverter.convertToShardAwareWebId(templateId));
		
		// Looking the template up first makes a missing id fail with NotFoundException instead of
		// reaching deleteTemplate.
		TaskTemplate template = retrieveTaskTampleOrThrowException(templateId);
		
		this.managedTasks.deleteTemplate(template.id());
		
		// Responds 200 with an empty body.
		return ResponseEntity.ok(null);
	}
	
}
