package com.avast.bc.notification.config.setting;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Provides and sets the settings of the module
 */
@Configuration
@ConfigurationProperties( prefix = "notification" )
public class ModuleSetting {

	/**
	 * Defaults apply when the property is absent. The "notification" prefix is shared with
	 * BillingSetting, so a new field here must not reuse a name bound there.
	 */
	private int deviceAwaitingActivationDisplayCount = 20;

	/**
	 * Passed to the QueryExecutor that DatabaseNotificationRepository builds.
	 */
	private int queryResultLimit = 100;

	private int notificationExpirationInDays = 30;

	/**
	 * Notifications shall only be reported to Analytics when they are
	 * older than this value, i.e. "15:00:00 09 February 2019" the
	 * notification shall only be reported when he now is "15:00:00 10 February 2019"
	 * if the {@link ModuleSetting#notificationAgeForReportInDays} is set to 1 day
	 */
	private int notificationAgeForReportInDays = 1;

	/**
	 * The no-argument constructor lets property binding create the instance and then fill fields
	 * through the setters.
	 */
	public ModuleSetting() {
	}

	public int getQueryResultLimit() {
		return queryResultLimit;
	}

	public void setQueryResultLimit( int queryResultLimit ) {
		this.queryResultLimit = queryResultLimit;
	}

	public int getNotificationExpirationInDays() {
		return notificationExpirationInDays;
	}

	public void setNotificationExpirationInDays( int notificationExpirationInDays ) {
		this.notificationExpirationInDays = notificationExpirationInDays;
	}

	public int getNotificationAgeForReportInDays() {
		return notificationAgeForReportInDays;
	}

	public void setNotificationAgeForReportInDays( int notificationAgeForReportInDays ) {
		this.notificationAgeForReportInDays = notificationAgeForReportInDays;
	}

	public int getDeviceAwaitingActivationDisplayCount() {
		return deviceAwaitingActivationDisplayCount;
	}

	public void setDeviceAwaitingActivationDisplayCount( int deviceAwaitingActivationDisplayCount ) {
		this.deviceAwaitingActivationDisplayCount = deviceAwaitingActivationDisplayCount;
	}
}
