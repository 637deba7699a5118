/*
 * Converts a task draft's assignment targets between protobuf and model: group ids, station ids, a
 * sub-group inheritance flag and an optional station filter query. The filter can arrive in either
 * of two fields, as a structured ConstrainedQuery message or as JSON bytes in the query field.
 * Writing back uses only the JSON form.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.impl.mapper.json.ConstrainedQueryJsonConverter;
import com.avast.bc.policy.tasks.core.impl.mapper.json.JsonByteStringMapper;
import com.avast.bc.policy.tasks.core.model.web.TaskAssignments;
import com.avast.bc.proto.Tasks;

public class TaskAssignmentsConverter implements GpbModelConverter<Tasks.TaskDraft.TaskAssignments, TaskAssignments> {
    @Override
    public TaskAssignments toModel(Tasks.TaskDraft.TaskAssignments gpb) {
        TaskAssignments.Builder modelBuilder = TaskAssignments.newBuilder()
                .withGroupId(gpb.getGroupIdList())
                .withStationId(gpb.getStationIdList())
                .withInheritSubGroupsWithTriggers(gpb.getInheritSubGroupsWithTriggers())
                .withStationFilter((gpb.hasStationFilter()) ? new ConstrainedQueryConverter().toModel(gpb.getStationFilter())
                        // falls back to the JSON-encoded query
                        : (gpb.hasQuery()) ? new ConstrainedQueryJsonConverter().toModel(JsonByteStringMapper.byteStringToJson(gpb.getQuery()))
                        : null)
                ;
        return modelBuilder.build();
    }

    @Override
    public Tasks.TaskDraft.TaskAssignments toGpb(TaskAssignments model) {
        Tasks.TaskDraft.TaskAssignments.Builder gpbBuilder = Tasks.TaskDraft.TaskAssignments.newBuilder();
        if (model.getGroupId() != null)
            gpbBuilder.addAllGroupId(model.getGroupId());
        if (model.getStationId() != null)
            gpbBuilder.addAllStationId(model.getStationId());
        if (model.getInheritSubGroupsWithTriggers() != null)
            gpbBuilder.setInheritSubGroupsWithTriggers(model.getInheritSubGroupsWithTriggers());
        // stationFilter is never set on output, so a model converted to protobuf and back comes
        // through the query branch above.
        if (model.getStationFilter() != null)
            gpbBuilder.setQuery(JsonByteStringMapper.jsonToByteString(new ConstrainedQueryJsonConverter().toJson(model.getStationFilter())));
        return gpbBuilder.build();
    }
}
