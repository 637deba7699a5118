/*
 * Builds the threat detection widgets for 7, 14 or 30 days. The widget name sets the number of
 * days. generateDaysList builds one DateStatCounter range per day, with the current day first. The
 * DAO fills in a count for each range, and the counts are summed into a total. The same name then
 * selects which widget class wraps the list and the total.
 */
package com.avast.bc.service.component.dashboard;

import com.avast.bc.common.api.datastorage.dao.InfectedItemDao;
import com.avast.bc.product.antivirus.model.DateStatCounter;
import com.avast.bc.common.model.web.dashboard.DashboardWidget;
import com.avast.bc.common.model.web.dashboard.DashboardWidgetThreadDetectionsDays14;
import com.avast.bc.common.model.web.dashboard.DashboardWidgetThreadDetectionsDays30;
import com.avast.bc.common.model.web.dashboard.DashboardWidgetThreadDetectionsDays7;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DashboardWidgetThreadDetectionsProvider extends DashboardWidgetAbstractProvider
{
	private final InfectedItemDao infectedItemDao;

	@Inject
	public DashboardWidgetThreadDetectionsProvider(InfectedItemDao infectedItemDao)
	{
		this.infectedItemDao = infectedItemDao;
	}

	@Override
	public DashboardWidget getWidget(String widget, ByteString companyId)
	{
		List<DateStatCounter> resultList = null;
		long total = 0L;

		int days;
		// Any name not listed, including an unknown one, falls back to 7 days. The second switch
		// below uses the same fallback, so the day count and the widget type always match.
		switch (widget) {
			case "dashboard_widget_thread_detections_days14":
				days = 14;
				break;

			case "dashboard_widget_thread_detections_days30":
				days = 30;
				break;

			case "dashboard_widget_thread_detections_days7":
			default:
				days = 7;
				break;
		}

		List<DateStatCounter> daysList = generateDaysList(days);
		if ( daysList != null && !daysList.isEmpty() ) {
			resultList = infectedItemDao.getDailyStatisticOverview(companyId, daysList);
		}

		// If the DAO returns null, the total stays 0 and the widget receives a null list.
		if ( resultList != null ) {
			for ( DateStatCounter item: resultList ) {
				total += item.getCount();
			}
		}

		switch (widget) {
			case "dashboard_widget_thread_detections_days14":
				return new DashboardWidgetThreadDetectionsDays14(resultList, total);

			case "dashboard_widget_thread_detections_days30":
				return new DashboardWidgetThreadDetectionsDays30(resultList, total);

			case "dashboard_widget_thread_detections_days7":
			default:
				return new DashboardWidgetThreadDetectionsDays7(resultList, total);
		}
	}

	public Set<String> getWidgetNames()
	{
		return Sets.newHashSet(
				"dashboard_widget_thread_detections_days7",
				"dashboard_widget_thread_detections_days14",
				"dashboard_widget_thread_detections_days30"
		);
	}

	public Set<String> getWidgetByDateNames()
	{
		return Collections.emptySet();
	}

	/**
	 * Day boundaries come from epoch milliseconds modulo one day, so days are UTC days. Example:
	 * for now = D*day + 5h, the first range is D*day+1 to (D+1)*day and the next is (D-1)*day+1 to
	 * D*day. The current day's range therefore reaches the coming midnight. The list is ordered
	 * newest first.
	 */
	private List<DateStatCounter> generateDaysList(int days) {
		List<DateStatCounter> result = new ArrayList<>();
		long currentTime = System.currentTimeMillis();
		long oneDay = TimeUnit.DAYS.toMillis(1);
		long currentMidnightOffset = currentTime % oneDay;
		if (currentMidnightOffset == 0) {
			//Handle currentTime == midnight - move current time back, so range is always something like 24h (not 24h+1ms)
			currentTime--;
			currentMidnightOffset = currentTime % oneDay;
		}
		long lastMidnight = (currentTime - currentMidnightOffset);
		long currentMidnight = lastMidnight + oneDay;
		lastMidnight =  lastMidnight + 1; //so the days are separated (and not overlapping in midnight)
		result.add(new DateStatCounter(lastMidnight, currentMidnight));

		// Each earlier range is the previous one moved back by exactly one day, so the list always
		// holds exactly the requested number of ranges.
		for (int i=1; i<days; i++) {
			lastMidnight = lastMidnight - oneDay;
			currentMidnight = currentMidnight - oneDay;
			result.add(new DateStatCounter(lastMidnight, currentMidnight));
		}

		return result;
	}
}
