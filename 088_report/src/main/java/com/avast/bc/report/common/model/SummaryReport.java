/*
 * Collects reports for one time zone and time frame, keyed by report id. The constructor requires
 * both the zone and the interval. Reports are added one at a time or in bulk, and a later report
 * with the same id replaces the earlier one.
 */
package com.avast.bc.report.common.model;

import com.avast.bc.time.TimeFrameInterval;
import com.avast.bc.timezone.TimeZone;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"timeZone", "timeFrameInterval", "reports"})
public class SummaryReport {

	private final TimeZone timeZone;
	private final TimeFrameInterval timeFrameInterval;
	// A HashMap, so the order of reports is not the order they were added.
	private final Map<String, ReportDto> reports = Maps.newHashMap();

	@JsonCreator
	public SummaryReport(@JsonProperty("timeZone") TimeZone timeZone,
		@JsonProperty("timeFrameInterval") TimeFrameInterval timeFrameInterval) {
		ArgumentAssertion.mustNotBeNull(timeZone, "timeZone");
		ArgumentAssertion.mustNotBeNull(timeFrameInterval, "timeFrameInterval");

		this.timeZone = timeZone;
		this.timeFrameInterval = timeFrameInterval;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public TimeFrameInterval getTimeFrameInterval() {
		return timeFrameInterval;
	}

	@JsonAnySetter
	public void addReport(ReportDto reportDto) {
		ArgumentAssertion.mustNotBeNull(reportDto, "reportDto");

		// Replaces any report already stored under the same id.
		this.reports.put(reportDto.getReportId(), reportDto);
	}

	public void addReports(Collection<ReportDto> reportDtos) {
		ArgumentAssertion.mustNotBeNull(reportDtos, "reportDto");

		// Only the collection is null-checked here; a null element throws NullPointerException at
		// getReportId.
		reportDtos.forEach(reportDto -> this.reports.put(reportDto.getReportId(), reportDto));
	}

	// Returns the live map, so changes made by the caller alter this report.
	public Map<String, ReportDto> getReports() {
		return this.reports;
	}

	// Returns null for an unknown id. A wrong T fails with ClassCastException where the caller
	// assigns the result.
	public <T extends ReportDto> T getReport(String reportId) {
		return (T) this.reports.get(reportId);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
			.add("timeZone", timeZone)
			.add("timeFrameInterval", timeFrameInterval)
			.add("reports", reports)
			.toString();
	}
}
