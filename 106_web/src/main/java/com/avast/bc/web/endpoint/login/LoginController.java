/*
 * Handles the JSON login: a POST to PATH with username and password calls doLogin, and when that
 * returns without throwing, it answers with the main page link. Suspended, unknown and
 * too-often-failed logins are caught and turned into failure ResponseData with their own error
 * codes. Requests pass through LoginServiceIdentityInterceptor, and WebSecurityConfiguration
 * requires a CSRF token only for this path.
 */
package com.avast.bc.web.endpoint.login;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.link.BusinessConsoleLinkGenerator;
import com.avast.bc.web.jsonrpc.ResponseData;
import com.avast.bc.web.security.credentials.TooManyInvalidCredentialsException;
import com.avast.bc.web.security.credentials.service.LoginService;
import com.avast.business.web.ui.controller.LoginServiceController;
import com.avast.bc.common.exception.auth.SuspendedAccountException;
import com.avast.business.web.ui.interceptor.identity.UserNotFoundException;

import javax.inject.Inject;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@LoginServiceController
public class LoginController {

    /**
     * WebSecurityConfiguration compares this with the request URI for exact equality, so changing
     * it also changes which requests must carry a CSRF token.
     */
    public static final String PATH = "/login/form";

    private final LoginService loginService;

    private final BusinessConsoleLinkGenerator businessConsoleLinkGenerator;

    @Inject
    public LoginController(LoginService loginService,
                           BusinessConsoleLinkGenerator businessConsoleLinkGenerator) {
        this.loginService = loginService;
        this.businessConsoleLinkGenerator = businessConsoleLinkGenerator;
    }

    @ExceptionHandler(value = SuspendedAccountException.class)
    public ResponseData handleSuspendedUser() {
        return ResponseDataFactory.failure(BusinessConsoleErrorCodeCommon.USER_ACCOUNT_SUSPENDED);
    }


    /**
     * An unknown username answers with PASSWORD_VALIDATION instead of a code of its own.
     */
    @ExceptionHandler(value = UserNotFoundException.class)
    public ResponseData handleUnknownAccount() {
        return ResponseDataFactory.failure(BusinessConsoleErrorCodeCommon.PASSWORD_VALIDATION);
    }

    @ExceptionHandler(value = TooManyInvalidCredentialsException.class)
    public ResponseData handleTooManyLgoinAttempts() {
        return ResponseDataFactory.failure(BusinessConsoleErrorCodeCommon.TOO_MANY_LOGIN_ATTEMPTS);
    }

    @RequestMapping(
            value = PATH,
            method = RequestMethod.POST
    )
    public ResponseData login(
        @RequestParam("username") String name,
        @RequestParam("password") String pwd) {

        // A failed login surfaces only as an exception, which the handlers above map to error
        // codes.
        loginService.doLogin(name, pwd);

        // returning link to the default page
        return ResponseDataFactory.success(businessConsoleLinkGenerator.mainPage());
    }
}
