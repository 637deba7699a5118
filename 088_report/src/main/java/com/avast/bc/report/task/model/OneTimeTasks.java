/*
 * Immutable one-time task report result carrying the total, failed and failing-station counts from
 * TasksCount under the OneTimeTasks report id. It is built through OneTimeTasksBuilder or read
 * from JSON via the annotated constructor.
 */
package com.avast.bc.report.task.model;

import com.avast.bc.report.common.model.ReportDto;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class OneTimeTasks extends TasksCount implements ReportDto {

    public static final String REPORT_ID = "OneTimeTasks";

    public static OneTimeTasksBuilder newBuilder() {
        return new OneTimeTasksBuilder();
    }

    @JsonCreator
    public OneTimeTasks(@JsonProperty("count") int count,
                        @JsonProperty("failed") int failed,
                        @JsonProperty("stationWithFailedTaskCount") int stationsWithFailedTaskCount) {
        super(count, failed, stationsWithFailedTaskCount);
    }

    @Override
    public String getReportId() {
        return REPORT_ID;
    }

}
