/*
 * Serves the root path as the HTML application page. A request is wrapped in ServletRequest and
 * handed to the injected PageFactory, which builds the authenticated page model under the main
 * application id. That model is bound as "page" for the "app" view. Only when the "local" profile
 * is active does the response also get permissive CORS headers.
 */
package com.avast.bc.web.apppage.spring;

import com.avast.bc.web.apppage.spring.model.AuthenticatedPage;
import com.avast.business.web.ui.controller.AuthenticatedController;
import com.avast.business.web.ui.servlet.ServletRequest;

import java.util.Arrays;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.env.Environment;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller to generate the (authenticated) application page.
 */
@AuthenticatedController(filterParameters = true)
public class AuthenticatedPageController
{
	private static final String VIEW_NAME = "app";
	private static final String APPLICATION_ID = "AvastMC.Application";
	private final PageFactory pageFactory;
	private final Environment environment;

	@Inject
	public AuthenticatedPageController(PageFactory pageFactory, final Environment environment)
	{
		this.pageFactory = pageFactory;
		this.environment = environment;
	}

	/**
	 * Only GET requests that accept text/html reach this method; other methods or media types on
	 * "/" are not matched here.
	 */
	@RequestMapping(value = {"/"}, method = RequestMethod.GET, produces = MediaType.TEXT_HTML_VALUE)
	public ModelAndView index(final HttpServletResponse httpServletResponse, final HttpServletRequest httpServletRequest)
	{
		AuthenticatedPage page = pageFactory.newAuthenticatedPage(new ServletRequest(httpServletRequest), APPLICATION_ID);
		ModelAndView modelAndView = new ModelAndView(VIEW_NAME);
		modelAndView.addObject("page", page);

		// Active profiles are read from the Environment on every request, so in any environment
		// without "local" the response carries no CORS headers at all.
		if (Arrays.asList(environment.getActiveProfiles()).contains("local"))
		{
			// allow cors calls when running locally
			httpServletResponse.addHeader("Access-Control-Allow-Origin", "*");
			httpServletResponse.addHeader("Access-Control-Allow-Methods", "POST, GET, PUT, OPTIONS, DELETE, PATCH");
			// setHeader replaces any earlier Access-Control-Allow-Headers value, while the two
			// addHeader calls above append to whatever is already set.
			httpServletResponse.setHeader("Access-Control-Allow-Headers", "Origin, Content-Type, Accept");
		}
		return modelAndView;
	}
}
