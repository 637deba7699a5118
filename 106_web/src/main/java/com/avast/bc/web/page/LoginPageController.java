/*
 * Serves the login page: a GET on /login builds an authenticated page model for a fixed
 * application id from the current servlet request and renders it with the shared app view.
 */
package com.avast.bc.web.page;

import com.avast.bc.web.apppage.spring.PageFactory;
import com.avast.bc.web.apppage.spring.model.AuthenticatedPage;
import com.avast.business.web.ui.servlet.ServletRequest;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@com.avast.business.web.ui.controller.LoginPageController
public class LoginPageController
{
	public static final String PATH = "/login";

	private static final String VIEW_NAME = "app";
	private static final String APPLICATION_ID = "AvastMC.OnPremiseLogin";

	private final PageFactory pageFactory;


	@Inject
	public LoginPageController(PageFactory pageFactory)
	{
		this.pageFactory = pageFactory;
	}


	@RequestMapping(value = PATH, method = RequestMethod.GET)
	public ModelAndView loginPage(HttpServletRequest request)
	{
		// The servlet request is wrapped so the page factory can work with the framework's request
		// type, and the resulting model is exposed to the view under the name page.
		AuthenticatedPage authenticatedPage = pageFactory.newAuthenticatedPage(new ServletRequest(request), APPLICATION_ID);
		ModelAndView modelAndView = new ModelAndView(VIEW_NAME);
		modelAndView.addObject("page", authenticatedPage);

		return modelAndView;
	}
}
