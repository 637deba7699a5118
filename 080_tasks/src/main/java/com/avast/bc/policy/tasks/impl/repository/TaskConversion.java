/*
 * Converts between the repository's task-template types and the task core's command, draft and
 * instance models. A fixed one-to-one table pairs each TaskCommand with a TaskTemplateType, and
 * lookups from a template type to a command go through its inverse view. Scheduling is handed to a
 * SchedulingConversion this class creates itself, and license features come from the injected
 * FeatureTasksProvider.
 */
package com.avast.bc.policy.tasks.impl.repository;

import com.avast.bc.policy.tasks.core.impl.feature.FeatureTasksProvider;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.client.TaskSchedule;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.policy.tasks.core.model.web.TaskDraft;
import com.avast.bc.policy.tasks.model.TaskTemplate;
import com.avast.bc.policy.tasks.model.TaskTemplateScheduling;
import com.avast.bc.policy.tasks.model.TaskTemplateType;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.collect.BiMap;
import com.google.common.collect.EnumBiMap;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class TaskConversion {

	/**
	 * EnumBiMap keeps keys and values unique, so inverse() gives the template-type-to-command
	 * lookup used below. A type with no pair in the table looks up to null.
	 */
	private static final BiMap<TaskCommand, TaskTemplateType> TASK_TYPE_MAPPING = EnumBiMap.create( TaskCommand.class, TaskTemplateType.class );

	private final FeatureTasksProvider featureProvider;

	private final SchedulingConversion schedulingConversion;

	@Inject
	public TaskConversion( FeatureTasksProvider featureProvider) {
		this.featureProvider = featureProvider;
		// The scheduling converter is built here rather than injected, so each TaskConversion
		// holds its own.
		this.schedulingConversion = new SchedulingConversion();
	}

	static {
		// Runs once at class load, before any instance exists. A BiMap put throws if the value is
		// already bound to another key, so each template type may appear only once in this table.
		TASK_TYPE_MAPPING.put( TaskCommand.operating_system_shutdown, TaskTemplateType.SYSTEM_SHUTDOWN );
		TASK_TYPE_MAPPING.put( TaskCommand.operating_system_reboot, TaskTemplateType.SYSTEM_REBOOT );
		TASK_TYPE_MAPPING.put( TaskCommand.avast_business_scan_quick, TaskTemplateType.AV_SCAN_QUICK );
		TASK_TYPE_MAPPING.put( TaskCommand.avast_business_scan_full, TaskTemplateType.AV_SCAN_FULL );
		TASK_TYPE_MAPPING.put( TaskCommand.avast_business_scan_media, TaskTemplateType.AV_SCAN_MEDIA );
		TASK_TYPE_MAPPING.put( TaskCommand.avast_business_scan_custom, TaskTemplateType.AV_SCAN_CUSTOM );
		TASK_TYPE_MAPPING.put( TaskCommand.avast_business_scan_boot, TaskTemplateType.AV_SCAN_BOOT );
		TASK_TYPE_MAPPING.put( TaskCommand.avast_business_update_vps, TaskTemplateType.AV_UPDATE_VPS );
		TASK_TYPE_MAPPING.put( TaskCommand.avast_business_update_prg, TaskTemplateType.AV_UPDATE_PRG );
		TASK_TYPE_MAPPING.put( TaskCommand.avast_business_show_user_msg, TaskTemplateType.AV_SHOW_MESSAGE );
	}

	/**
	 * Copies company id, name and description, and maps the template type to a command through the
	 * inverse table. The feature is then looked up for that command. The template's id and
	 * scheduling are not carried over.
	 */
	public TaskInstance convertToTaskInstance( TaskTemplate template ) {
		TaskInstance result = new TaskInstance();
		TaskCommand command = TASK_TYPE_MAPPING.inverse().get( template.type() );
		result.setCompanyId( template.companyId() );
		result.setName( template.name() );
		result.setDescription( template.description() );
		result.setCommand( command );
		result.setFeature( featureProvider.getFeatureForCommand( command ) );

		return result;
	}

	public BCLicenseFeature toFeature( TaskCommand command ) {
		return featureProvider.getFeatureForCommand( command );
	}

	/**
	 * The schedule is always converted but only attached when the scheduling is not "now". A "now"
	 * scheduling therefore yields a draft whose schedule stays null.
	 */
	public TaskDraft convertToTaskDraft( TaskTemplateScheduling scheduling, List<TaskParameters> parameters ) {
		TaskSchedule schedule = schedulingConversion.convertTaskSchedule( scheduling );
		TaskDraft result = new TaskDraft();

		if ( !scheduling.isScheduledForNow() ) {
			result.setSchedule( schedule );
		}
		result.setParameters( parameters );

		return result;
	}

	public TaskTemplateScheduling convertToTemplateScheduling( TaskSchedule schedule ) {
		return schedulingConversion.convertToTemplateScheduling( schedule );
	}

	/**
	 * Returns null for a type that has no pair in the table.
	 */
	public TaskCommand convertToTaskCommand( TaskTemplateType type ) {
		return TASK_TYPE_MAPPING.inverse().get( type );
	}
}
