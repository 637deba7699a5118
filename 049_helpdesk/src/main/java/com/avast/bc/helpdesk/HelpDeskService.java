package com.avast.bc.helpdesk;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.internal.CompanyClosedReport;
import com.avast.bc.common.model.internal.UIErrorReport;
import com.avast.bc.helpdesk.model.AuthenticationRequest;
import com.avast.bc.helpdesk.model.AuthenticationResponse;
import com.avast.bc.helpdesk.model.LogoutRequest;

import java.util.List;
import java.util.Map;

/**
 * Service with methods related to help desk.
 */
@Intercept
public interface HelpDeskService {

    /**
     * Creates help desk authentication url.
     *
     * @param autheticationRequest Request. Must not be null.
     * @return Authentication response with help desk url.
     */
    @Transactional
    AuthenticationResponse authenticationHelpDeskUrl(AuthenticationRequest autheticationRequest);

    /**
     * Create help desk authentication url for {@link User}.
     *
     * @param bcIdUser User. Must not be null.
     * @return Valid authentication response
     */
    @Transactional
    AuthenticationResponse authenticationHelpDeskUrl(User bcIdUser);

    /**
     * Creates a Logout request
     *
     * @param headers all headers for which we create a Logout request
     * @return information about the state of the logout
     */
    LogoutRequest createLogoutRequest(Map<String, List<String>> headers);

    /**
     * Report UI error from UI to the help desk service.
     *
     * @param uiErrorReport error report data
     */
    @Transactional
    void reportUIError(UIErrorReport uiErrorReport);

    /**
     * Report a company to be closed.
     *
     * @param companyClosedReport closed company report data
     */
    @Transactional
    void reportCloseCompany(CompanyClosedReport companyClosedReport);
}
