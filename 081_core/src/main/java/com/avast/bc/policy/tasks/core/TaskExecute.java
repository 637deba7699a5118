/*
 * Runs a task either on one station's chest, with a settings file name and chest items, or as a
 * custom task built from a base instance and a draft. Both return a TaskInstance.
 */
package com.avast.bc.policy.tasks.core;

import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessChestItem;
import com.avast.bc.policy.tasks.core.model.web.TaskDraft;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.google.protobuf.ByteString;

import java.util.List;

public interface TaskExecute {

    TaskInstance executeTaskOnStationChest(Station station, String settingsFileName, List<AvastBusinessChestItem> tmpItems);

    /**
     * The signature matches executeTaskCustom in TaskExecuteService.
     */
    TaskInstance executeTaskCustom(TaskInstance baseTaskInstance, TaskDraft taskDraft,
            List<ByteString> targetGroupIds, List<ByteString> targetStationIds,
            ConstrainedQuery targetQuery, boolean inheritSubGroupsWithTriggers);

}
