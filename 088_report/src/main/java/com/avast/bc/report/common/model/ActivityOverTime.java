/*
 * Holds one time-series report: its id, its granularity and a timeline of values per period, with
 * the timeline exposed as a list of pairs. One constructor takes a timeline that is already built.
 * The JSON creator rebuilds the timeline from the deserialized list, in which each entry is a map
 * with a "key" map for the period and a "value" map of shield counts. That path always stores
 * ShieldsActivity values, whatever T is.
 */
package com.avast.bc.report.common.model;

import com.avast.bc.report.common.Timeline;
import com.avast.bc.report.common.granularity.Granularity;
import com.avast.bc.report.infection.model.ShieldsActivity;
import com.avast.bc.report.infection.model.TimelinePoint;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ActivityOverTime<T> implements ReportDto {

	public static final String SHIELDS_ID = "ShieldActivityOverTime";
	public static final String PATCHES_ID = "PatchesOverTime";

	private final Granularity granularity;
	private final Timeline<T> timeline;
	private final String reportId;

	public ActivityOverTime(String reportId, Granularity granularity, Timeline<T> timeline) {
		this.granularity = granularity;
		this.timeline = timeline;
		this.reportId = reportId;
	}

	@SuppressWarnings("unchecked")
	@JsonCreator
	public ActivityOverTime(
		@JsonProperty("reportId") String reportId,
		@JsonProperty("granularity") Granularity granularity,
		@JsonProperty("timeline") List<Object> serializedTimeline) {

		this.granularity = granularity;
		// The empty timeline is created with the same granularity first, so the loop below has
		// somewhere to put entries.
		this.timeline = new Timeline<>(granularity);

		Iterator<Object> itr = serializedTimeline.iterator();

		while (itr.hasNext()) {
			LinkedHashMap<String, Object> i = (LinkedHashMap) itr.next();
			LinkedHashMap<String, Object> tmHashmap = (LinkedHashMap) i.get("key"); //temporal unit hashmap
			LinkedHashMap<String, Integer> valueHashmap = (LinkedHashMap) i.get("value"); //value hashmap

			// Epoch millis are too large for an int, so Jackson yields Long for them, while the
			// small period name comes back as Integer.
			TimelinePoint tmPoint = new TimelinePoint((Integer) tmHashmap.get("name"), (Long) tmHashmap.get("startEpochMillis"),
				(Long) tmHashmap.get("endEpochMillis"));
			ShieldsActivity shieldsActivity = new ShieldsActivity(valueHashmap.get("webShieldCount"),
				valueHashmap.get("fileShieldCount"), valueHashmap.get("mailShieldCount"), valueHashmap.get("behaviorShieldCount"));

			// The unchecked cast to T always succeeds at runtime because of erasure, and entries
			// go in the order of the serialized list.
			this.timeline.put(tmPoint, (T) shieldsActivity);
		}

		this.reportId = reportId;
	}

	public Granularity getGranularity() {
		return granularity;
	}

	public List<Pair<TimelinePoint, T>> getTimeline() {
		return timeline.asList();
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
			.add("granularity", granularity)
			.add("timeline", timeline)
			.toString();
	}

	@Override
	public String getReportId() {
		return this.reportId;
	}
}
