/*
 * Common type for all report payloads, which Jackson serializes and deserializes polymorphically
 * through the reportId property. Several ids map to one class: two to ActivityOverTime and five to
 * PatchTable. For those classes the id, not the class, tells the variants apart. Each
 * implementation must therefore return its own id from getReportId.
 */
package com.avast.bc.report.common.model;

import com.avast.bc.report.device.model.DeviceOverview;
import com.avast.bc.report.infection.model.ThreatActionTypes;
import com.avast.bc.report.infection.model.ThreatTypes;
import com.avast.bc.report.infection.model.ThreatsOverview;
import com.avast.bc.report.infection.model.TopInfectedDevices;
import com.avast.bc.report.infection.model.TopThreats;
import com.avast.bc.report.patch.model.PatchTable;
import com.avast.bc.report.patch.model.PatchesInNumbers;
import com.avast.bc.report.task.model.OneTimeTasks;
import com.avast.bc.report.task.model.RecurringTasks;
import com.avast.bc.report.task.model.TaskTypes;
import com.avast.bc.report.task.model.TopStationsWithFailedTasks;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * With EXISTING_PROPERTY, Jackson writes no extra type field and relies on the getReportId value
 * already in the output. On reading, it uses that value to choose the subtype.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "reportId")
@JsonSubTypes({
	// Names here must match the ids that implementations return, for example
	// ActivityOverTime.SHIELDS_ID. By default, an id not listed fails deserialization.
	@JsonSubTypes.Type(value = ActivityOverTime.class, name = "ShieldActivityOverTime"),
	@JsonSubTypes.Type(value = ActivityOverTime.class, name = "PatchesOverTime"),
	@JsonSubTypes.Type(value = DeviceOverview.class, name = "DeviceOverview"),
	@JsonSubTypes.Type(value = OneTimeTasks.class, name = "OneTimeTasks"),
	@JsonSubTypes.Type(value = PatchTable.class, name = "TopDevicesDeployedPatches"),
	@JsonSubTypes.Type(value = PatchTable.class, name = "TopDevicesFailedPatches"),
	@JsonSubTypes.Type(value = PatchTable.class, name = "TopDevicesMissingPatches"),
	@JsonSubTypes.Type(value = PatchTable.class, name = "TopPatchedApplications"),
	@JsonSubTypes.Type(value = PatchTable.class, name = "TopPatchedVendors"),
	@JsonSubTypes.Type(value = PatchesInNumbers.class, name = "PatchesInNumbers"),
	@JsonSubTypes.Type(value = RecurringTasks.class, name = "RecurringTasks"),
	@JsonSubTypes.Type(value = TaskTypes.class, name = "TaskTypes"),
	@JsonSubTypes.Type(value = ThreatActionTypes.class, name = "ThreatActionTypes"),
	@JsonSubTypes.Type(value = ThreatTypes.class, name = "ThreatTypes"),
	@JsonSubTypes.Type(value = ThreatsOverview.class, name = "ThreatsOverview"),
	@JsonSubTypes.Type(value = TopInfectedDevices.class, name = "TopInfectedDevices"),
	@JsonSubTypes.Type(value = TopStationsWithFailedTasks.class, name = "TopStationsWithFailedTasks"),
	@JsonSubTypes.Type(value = TopThreats.class, name = "TopThreats")
})
@JsonInclude(JsonInclude.Include.NON_NULL)
public interface ReportDto {

	// Serves as the type discriminator and as the key under which SummaryReport stores the report.
	String getReportId();
}
