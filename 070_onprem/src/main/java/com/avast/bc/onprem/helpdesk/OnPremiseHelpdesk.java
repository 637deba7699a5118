/*
 * Implements the help-desk service with five methods that each throw
 * UnsupportedOperationException. They cover help-desk login URLs, logout parsing, and UI-error and
 * company-closure reports. No profile annotation restricts the bean, so any call to these methods
 * fails at run time.
 */
package com.avast.bc.onprem.helpdesk;

import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.internal.CompanyClosedReport;
import com.avast.bc.common.model.internal.UIErrorReport;
import com.avast.bc.helpdesk.HelpDeskService;
import com.avast.bc.helpdesk.model.AuthenticationRequest;
import com.avast.bc.helpdesk.model.AuthenticationResponse;
import com.avast.bc.helpdesk.model.LogoutRequest;

import java.util.List;
import java.util.Map;

import javax.inject.Named;

@Named
public class OnPremiseHelpdesk implements HelpDeskService {

    @Override
    public AuthenticationResponse authenticationHelpDeskUrl(AuthenticationRequest request) {
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

    /**
     * The overload taking a User fails the same way as the request-based one.
     */
    @Override
    public AuthenticationResponse authenticationHelpDeskUrl(User user) {
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

    @Override
    public LogoutRequest createLogoutRequest(Map<String, List<String>> parameters) {
        // The parameter map is never parsed, so no LogoutRequest is built for any input.
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

    @Override
    public void reportUIError(UIErrorReport errorReport) {
        // The report is not recorded anywhere; the call throws before errorReport is read, even
        // when it is null.
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

    @Override
    public void reportCloseCompany(CompanyClosedReport companyClosedReport) {
        throw new UnsupportedOperationException("Not implemented for on-premise.");
    }

}
