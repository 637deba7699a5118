package com.avast.bc.service.main;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.model.web.dashboard.DashboardWidgetContainer;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Calls are intercepted and transactional. Plain widgets and by-date widgets are separate name
 * sets, each listed by its own getAvailable method.
 */
@Intercept
@Transactional
public interface DashboardService {

    /**
     * Gets the data for the provided dashboard widgets.
     *
     * @param companyId the id of the company
     * @param requestedWidgets the list of requested widgets
     * @return the requested dashboard widgets
     */
    DashboardWidgetContainer getDashboardWidgets(ByteString companyId, List<String> requestedWidgets);

    /**
     * Gets a list of all the available dashboard widgets.
     *
     * @param companyId the id of the company
     * @return a list of available dashboard widget names
     */
    List<String> getAvailableDashboardWidgets(ByteString companyId);

    /**
     * Gets the data for the provided dashboard widgets from provided date.
     *
     * @param companyId the id of the company
     * @param requestedWidgets the list of requested widgets
     * @param byDate date from when the data will be collected
     * @return the requested dashboard widgets
     */
    DashboardWidgetContainer getDashboardWidgetsByDate(ByteString companyId, List<String> requestedWidgets, long byDate);

    /**
     * Gets a list of all the available dashboard widgets that can be requested by date.
     *
     * @param companyId the id of the company
     * @return a list of available dashboard widget names
     */
    List<String> getAvailableDashboardWidgetsByDate(ByteString companyId);
}
