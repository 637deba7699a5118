// Small replacement written for this project: the /logout page, which signs the user out and sends the browser to the login page.
package com.avast.business.web.ui.logout;

import com.avast.business.platform.user.connector.UserProvider;
import com.avast.business.web.ui.servlet.ServletRequest;
import com.avast.business.web.ui.servlet.ServletResponse;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class LogoutController {

    private final LogoutService logoutService;
    private final UserProvider userProvider;

    @Inject
    public LogoutController(LogoutService logoutService, UserProvider userProvider) {
        this.logoutService = logoutService;
        this.userProvider = userProvider;
    }

    @RequestMapping(value = "/logout", method = {RequestMethod.GET, RequestMethod.POST})
    public String logout(HttpServletRequest request, HttpServletResponse response) {
        ServletRequest servletRequest = new ServletRequest(request);
        logoutService.logout(servletRequest, new ServletResponse(response));
        return "redirect:" + userProvider.loginUrl(servletRequest);
    }
}
