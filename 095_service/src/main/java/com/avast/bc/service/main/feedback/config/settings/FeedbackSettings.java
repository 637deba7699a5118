/*
 * Binds connector.helpdesk.* properties into the two values the async helpdesk error reporter
 * reads once at startup: whether reporting starts enabled (default true) and the capacity of its
 * pending-report queue (default 1000).
 */
package com.avast.bc.service.main.feedback.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "connector.helpdesk")
public class FeedbackSettings {

    private boolean reportErrorsToHelpdesk = true;

    /**
     * Used as an ArrayBlockingQueue capacity, so values below 1 make that constructor throw
     * IllegalArgumentException.
     */
    private int errorQueueSize = 1000;

    public boolean isReportErrorsToHelpdesk() {
        return reportErrorsToHelpdesk;
    }

    public void setReportErrorsToHelpdesk(boolean reportErrorsToHelpdesk) {
        this.reportErrorsToHelpdesk = reportErrorsToHelpdesk;
    }

    public int getErrorQueueSize() {
        return errorQueueSize;
    }

    public void setErrorQueueSize(int errorQueueSize) {
        this.errorQueueSize = errorQueueSize;
    }

}
