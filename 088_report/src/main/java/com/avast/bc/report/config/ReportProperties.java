/*
 * Binds settings under the "reports" prefix into a mutable bean, which defaults to async use and
 * one million events.
 */
package com.avast.bc.report.config;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Named
@Configuration
@ConfigurationProperties("reports")
public class ReportProperties {

	boolean useAsync = true;
	long eventsCount = 1_000_000L;

	public long getEventsCount() {
		return eventsCount;
	}

	/**
	 * Spring Boot's binder needs the setters to replace the defaults.
	 */
	public void setEventsCount(long eventsCount) {
		this.eventsCount = eventsCount;
	}

	public boolean isUseAsync() {
		return useAsync;
	}

	public void setUseAsync(boolean useAsync) {
		this.useAsync = useAsync;
	}
}
