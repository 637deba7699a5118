/*
 * Serves read-only metadata for task templates under /task-templates: the list of template types,
 * default parameter values, and parameter descriptions. The defaults and metadata endpoints handle
 * input the same way. An origin or brand that does not resolve falls back to AVAST_BUSINESS and
 * AVAST, and the os parameter is turned into a platform set by platform. They differ in how they
 * handle type: defaults need exactly one type via templateType, while metadata accepts none and
 * then covers every type via templateTypesOrAll. The chosen values go to ManagedTasks, and the
 * results go through TaskConverter.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.task;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResourceList;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.task.converter.TaskConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.task.resource.TaskTemplateMetadataResource;
import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;
import com.avast.bc.policy.tasks.ManagedTasks;
import com.avast.bc.policy.tasks.model.TaskTemplateMetadata;
import com.avast.bc.policy.tasks.model.TaskTemplateType;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(description = "An endpoint providing metadata of task templates - description of parameters and their default values.")
@RestController
@RequestMapping(value = "/task-templates")
public class TaskTemplatesMetadataController {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(TaskTemplatesMetadataController.class);
	
	private ManagedTasks managedTasks;
	
	private TaskConverter converter;
	
	@Inject
	public TaskTemplatesMetadataController(ManagedTasks managedTasks, TaskConverter converter) {
		this.managedTasks = managedTasks;
		this.converter = converter;
	}
	
	@ApiResponses(value = {
		@ApiResponse(code = 200, message = "OK.", response = TaskTemplateType.class),
		@ApiResponse(code = 400, message = "Bad request.")
	})
	@ApiOperation(
		value = "Provides a collection of available task template types.",
		httpMethod = "GET")
	@RequestMapping(value = "/types", method = RequestMethod.GET)
	public ResponseEntity<Collection<TaskTemplateType>> getTaskTypes() {
		// Returns every TaskTemplateType constant in declaration order; no account or store is
		// involved.
		Collection<TaskTemplateType> types = Arrays.asList(TaskTemplateType.values());
		return ResponseEntity.ok(types);
	}
	
	@ApiResponses(value = {
		@ApiResponse(code = 200, message = "OK.", response = PolicyItemResource.class),
		@ApiResponse(code = 400, message = "Bad request.")
	})
	@ApiOperation(
		value = "Provides a collection of default parameter values for given task template type and os.",
		httpMethod = "GET")
	@RequestMapping(value = "/defaults", method = RequestMethod.GET)
	public ResponseEntity<Collection<PolicyItemResource>> getDefaults(
			@RequestParam(value = "type", required = false)
			@ApiParam("type of task template")
			String type,
			@RequestParam(value = "os", required = false)
			@ApiParam("Operating system (WIN_WKS, WIN_SRV, MAC)")
			String platformParam,
			@ApiParam("Account origin") @RequestParam(value = "origin", required = false)
			String origin,
			@ApiParam("Account brand") @RequestParam(value = "brand", required = false)
			String brand) {
		
		LOGGER.debug("Retrieving defaults for origin {} and brand {}", origin, brand);
		
		// Whenever fromString yields null, the request is served as AVAST_BUSINESS.
		CompanyOrigin companyOrigin = CompanyOrigin.fromString(origin);
		
		if (companyOrigin == null) {
			companyOrigin = CompanyOrigin.AVAST_BUSINESS;
		}
		
		// Brand follows the same rule: a null from Brand.from falls back to AVAST.
		Brand companyBrand = Brand.from(brand);
		if (companyBrand == null) {
			companyBrand = Brand.AVAST;
		}
		
		// Type is mandatory here: templateType rejects a missing or unknown value with a 400
		// before any store call.
		TaskTemplateType command = templateType(type);
		Collection<StationPlatform> platforms = platform(platformParam);
		
		Collection<PolicyValue> values = managedTasks.defaults(companyOrigin, companyBrand, command, platforms);
		Collection<PolicyItemResource> resources = converter.convertToParameterResources(values);
		
		// The resources are wrapped by PolicyItemResourceList.of before being returned.
		return ResponseEntity.ok(PolicyItemResourceList.of(resources));
	}
	
	/**
	 * Maps the os parameter to platforms. Null or the exact string "ALL" selects every
	 * StationPlatform constant. Any other value must match one constant name exactly, since
	 * valueOf is case-sensitive, and gives a one-element set. A non-matching value ends in
	 * BadRequestException.
	 */
	private Collection<StationPlatform> platform(String platformParameter) {
		// "ALL".equals is evaluated first and returns false for null, so the order of the two
		// checks cannot cause a NullPointerException.
		if ("ALL".equals(platformParameter) || platformParameter == null) {
			return Arrays.asList(StationPlatform.values());
		}
		
		try {
			StationPlatform platform = StationPlatform.valueOf(platformParameter);
			return Collections.singleton(platform);
		} catch (IllegalArgumentException exc) {
			throw new BadRequestException("Platform ");
		}
	}
	
	/**
	 * Resolves exactly one template type. Null and unknown names both become BadRequestException,
	 * with messages listing all TaskTemplateType values.
	 */
	private TaskTemplateType templateType(String typeAsString) {
		if (typeAsString == null) {
			throw new BadRequestException("Task type must be specified. Possible values are " + Arrays.toString(TaskTemplateType.values()));
		}
		
		try {
			return TaskTemplateType.valueOf(typeAsString);
		} catch (IllegalArgumentException exc) {
			throw new BadRequestException("Task type must be any of following values: " + Arrays.toString(TaskTemplateType.values()));
		}
	}
	
	@ApiResponses(value = {
		@ApiResponse(code = 200, message = "OK.", response = TaskTemplateMetadataResource.class),
		@ApiResponse(code = 400, message = "Bad request.")
	})
	@ApiOperation(
		value = "Provides a description of task template parameters.",
		httpMethod = "GET")
	@RequestMapping(value = "/metadata", method = RequestMethod.GET)
	public ResponseEntity<Collection<TaskTemplateMetadataResource>> getMetadata(
			@RequestParam(value = "type", required = false)
			@ApiParam("Task template type")
			String type,
			@RequestParam(value = "os", required = false)
			@ApiParam("Operating system (WIN_WKS, WIN_SRV, MAC)")
			String platformParam,
			@ApiParam("Account origin") @RequestParam(value = "origin", required = false)
			String origin,
			@ApiParam("Account brand") @RequestParam(value = "brand", required = false)
			String brand) {
		
		LOGGER.debug("Retrieving defaults for origin {} and brand {}", origin, brand);
		
		CompanyOrigin companyOrigin = CompanyOrigin.fromString(origin);
		
		if (companyOrigin == null) {
			companyOrigin = CompanyOrigin.AVAST_BUSINESS;
		}
		
		Brand companyBrand = Brand.from(brand);
		if (companyBrand == null) {
			companyBrand = Brand.AVAST;
		}
		
		// Platform is resolved before type here, the reverse of getDefaults, so when both are
		// invalid the error reports the platform.
		Collection<StationPlatform> platforms = platform(platformParam);
		// Unlike getDefaults, a missing type is allowed and means every type.
		Collection<TaskTemplateType> types = templateTypesOrAll(type);
		
		Collection<TaskTemplateMetadata> metadata = this.managedTasks.metadata(companyOrigin, companyBrand, types, platforms);
		Collection<TaskTemplateMetadataResource> result = this.converter.convertMetadata(metadata);
		
		return ResponseEntity.ok(result);
	}
	
	/**
	 * Null selects all TaskTemplateType constants; any other string must match a constant name
	 * exactly and yields a one-element set. There is no "ALL" keyword as in platform, so that
	 * string goes through valueOf like any other.
	 */
	private Collection<TaskTemplateType> templateTypesOrAll(String typeAsString) {
		if (typeAsString == null) {
			return Arrays.asList(TaskTemplateType.values());
		}
		
		try {
			TaskTemplateType type = TaskTemplateType.valueOf(typeAsString);
			return Collections.singleton(type);
		} catch (IllegalArgumentException exc) {
			throw new BadRequestException("Task type must be any of following values: " + Arrays.toString(TaskTemplateType.values()));
		}
	}
	
}
