/*
 * Round-trips a SummaryReport holding two sub-reports through JsonMapper and checks that the
 * reports are keyed by the id each was given. The interval and the single timeline point both span
 * 86,400,000 ms, one day.
 */
package com.avast.bc.report.common.model;

import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.JsonMapper;
import com.avast.bc.report.common.Timeline;
import com.avast.bc.report.common.granularity.Granularity;
import com.avast.bc.report.device.model.DeviceOverview;
import com.avast.bc.report.infection.model.ShieldsActivity;
import com.avast.bc.report.infection.model.TimelinePoint;
import com.avast.bc.time.TimeFrame;
import com.avast.bc.time.TimeFrameInterval;
import com.avast.bc.timezone.TimeZone;

import org.junit.jupiter.api.Test;

class ReportDtoTest {

    @Test
    void summaryReportWithPatchesOverTimeIsTaggedByReportIdAndReadsBack() {
        JsonMapper jsonMapper = new JsonMapper();
        Timeline<ShieldsActivity> timeline = new Timeline<>(Granularity.DAYS);
        timeline.put(new TimelinePoint(1, 1_700_000_000_000L, 1_700_086_400_000L), new ShieldsActivity(1, 2, 3, 4));
        SummaryReport summaryReport = new SummaryReport(new TimeZone("UTC", 0L),
                TimeFrameInterval.fromMillis(TimeFrame.THIS_MONTH, 1_700_000_000_000L, 1_700_086_400_000L));
        // Given PATCHES_ID although its values are ShieldsActivity, so the key comes from the id
        // passed, not from the value type.
        summaryReport.addReport(new ActivityOverTime<>(ActivityOverTime.PATCHES_ID, Granularity.DAYS, timeline));
        summaryReport.addReport(new DeviceOverview(1, 2));

        String json = jsonMapper.map(summaryReport);

        assertThat(json).doesNotContain(ActivityOverTime.SHIELDS_ID);
        // Reading back must restore exactly these two keys and no others.
        assertThat(jsonMapper.map(json, SummaryReport.class).getReports())
                .containsOnlyKeys(ActivityOverTime.PATCHES_ID, DeviceOverview.REPORT_ID);
    }
}
