/*
 * Forwards errors reported by the user interface to UIErrorReporter, tagging each report with the
 * user of the current session.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.model.internal.UIErrorReport;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.service.main.feedback.UIErrorReporter;
import com.avast.bc.web.jsonrpc.ApplicationService;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
public class FeedbackWS {

    private final UIErrorReporter uiErrorReporter;
    private final CurrentSession currentSession;

    @Inject
    public FeedbackWS(UIErrorReporter uiErrorReporter, CurrentSession currentSession) {
        this.uiErrorReporter = uiErrorReporter;
        this.currentSession = currentSession;
    }

    public void reportError(int errorCode, String errorMessage, String location, String detailMessage) {
        // The four arguments are wrapped unchanged, together with currentSession.user(), into one
        // UIErrorReport before being handed on.
        uiErrorReporter.reportError(UIErrorReport.newInstance(currentSession.user(), errorCode, errorMessage, location, detailMessage));
    }
}
