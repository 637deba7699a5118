/*
 * Maps a TaskInstance to the settings view of a task detail page. Identity, validity, company,
 * command, name and the executed and stopped times are copied as they are. The draft is rebuilt by
 * decoding the instance meta with TaskDraftConverter.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.view;

import com.avast.bc.policy.tasks.core.impl.mapper.gpb.TaskDraftConverter;
import com.avast.bc.policy.tasks.core.impl.repository.TaskProvider;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.web.TaskDetailSettings;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TaskDetailSettingsModelMapper extends AbstractTaskModelMapper {



	@Inject
	public TaskDetailSettingsModelMapper(TaskProvider taskProvider) {
		super(taskProvider);
	}

	public TaskDetailSettings fromInstance(TaskInstance instance) {
		return new TaskDetailSettings(
				instance.getId(),
				instance.getVersion(),
				instance.isValid(),
				instance.getCompanyId(),
				instance.getCommand(),
				instance.getName(),
				instance.getTimeExecuted(),
				instance.getTimeStopped(),
				new TaskDraftConverter().toModel(instance.getMeta())
		);
	}

}
